package bot.touchkin.model

import hb.a_2
import hb.c_2
import java.io.Serializable
import java.util.ArrayList

/**
 * pills may be null. ArrayList is Serializable, unlike the plain List interface.
 */
data class ToolSearchPills(
        @c_2("pills")
        @a_2
        var pills: ArrayList<Pills>?
) : Serializable {
    data class Pills(
            @c_2("displayName")
            @a_2
            var displayName: String?,
            @c_2("value")
            @a_2
            var value: String?,
            @c_2("source")
            @a_2
            var source: String?
    ) : Serializable
}
