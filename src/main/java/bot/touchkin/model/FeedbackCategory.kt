package bot.touchkin.model

import hb.a_2
import hb.c_2
import java.io.Serializable

/**
 * Both fields are nullable, so callers must handle missing values.
 */
data class FeedbackCategory(
        @c_2("elementId")
        @a_2
        var elementID: String?,
        @c_2("text")
        @a_2
        var text: String?
) : Serializable
