/*
 * Pairs a nullable "elementId" with its nullable "text", one entry of the options list in
 * GenericPopup.
 */
package bot.touchkin.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FeedbackCategory(
        @SerializedName("elementId")
        @Expose
        var elementID: String?,
        @SerializedName("text")
        @Expose
        var text: String?
) : Serializable
