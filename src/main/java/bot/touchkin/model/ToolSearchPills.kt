/*
 * Wraps a nullable list of pills read from JSON, each pill giving a display name, a value and a
 * source.
 */
package bot.touchkin.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class ToolSearchPills(
        @SerializedName("pills")
        @Expose
        var pills: ArrayList<Pills>?
) : Serializable {
    /**
     * As a nested class it is named ToolSearchPills.Pills, and all three of its fields are
     * nullable, so callers must check them before use.
     */
    data class Pills(
            @SerializedName("displayName")
            @Expose
            var displayName: String?,
            @SerializedName("value")
            @Expose
            var value: String?,
            @SerializedName("source")
            @Expose
            var source: String?
    ) : Serializable
}
