package bot.touchkin.model

import java.io.Serializable
import json.JsonKey

/**
 * Property names differ from JSON keys: lang reads "key", hasVersion reads "hashVersion".
 */
data class TranslationsModel(
        @field:JsonKey("key") val lang: String,
        @field:JsonKey("values") val values: Map<String, String>,
        @field:JsonKey("hashVersion") val hasVersion: String) : Serializable
