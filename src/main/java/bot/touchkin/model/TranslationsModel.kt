/*
 * Holds one language's translations as a string-to-string map plus a version string, mapped from
 * JSON by Gson and Serializable.
 */
package bot.touchkin.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TranslationsModel(
        @field:SerializedName("key") val lang: String,
        @field:SerializedName("values") val values: Map<String, String>,
        @field:SerializedName("hashVersion") val hasVersion: String) : Serializable
