package bot.touchkin.model

import hb.a_2
import hb.c_2
import java.io.Serializable

/**
 * options may be null or empty, and callers must handle both.
 */
data class GenericPopup(
        @c_2("title")
        @a_2
        var title: String?,
        @c_2("cta_title")
        @a_2
        var ctaTitle: String?,
        @c_2("options")
        @a_2
        var options: List<FeedbackCategory>?,
        @c_2("feedback_placeholder")
        @a_2
        var hint: String?
) : Serializable
