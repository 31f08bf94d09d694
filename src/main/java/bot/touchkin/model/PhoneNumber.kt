/*
 * Bundles a phone number, a country code, an email and a referral code under the JSON keys Gson
 * uses for them.
 */
package bot.touchkin.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * countryCode defaults to "44" only in Kotlin constructor calls that leave it out, and the other
 * three values must be given.
 */
data class PhoneNumber(
        @SerializedName("phoneNumber")
        @Expose
        var mobile: String,
        @SerializedName("countryCode")
        @Expose
        var countryCode: String? = "44",
        @SerializedName("email")
        @Expose
        var email: CharSequence,
        @SerializedName("referralCode")
        @Expose
        var referralCode: String
) : Serializable
