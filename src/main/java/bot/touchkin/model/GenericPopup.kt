/*
 * Describes a popup read from JSON: a title, a button label from "cta_title", a list of
 * FeedbackCategory options, and placeholder text from "feedback_placeholder" kept as hint.
 */
package bot.touchkin.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GenericPopup(
        @SerializedName("title")
        @Expose
        var title: String?,
        @SerializedName("cta_title")
        @Expose
        var ctaTitle: String?,
        @SerializedName("options")
        @Expose
        var options: List<FeedbackCategory>?,
        @SerializedName("feedback_placeholder")
        @Expose
        var hint: String?
) : Serializable
