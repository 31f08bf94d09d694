/*
 * Holds one credential value, mapped by Gson to and from the JSON key "credential".
 */
package bot.touchkin.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Credential(
        @SerializedName("credential")
        @Expose
        var credential: CharSequence
) : Serializable
