/*
 * Carries a one-time-code response, with its token, message, expiry time and the number or email
 * address it went to, and builds the subtitle shown to the user.
 */
package bot.touchkin.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON key "message" is stored as statusMessage.
 */
data class MobileNumberModel(
        @SerializedName("otp_token")
        @Expose
        var otpToken: String?,
        @SerializedName("message")
        @Expose
        var statusMessage: String?,
        @SerializedName("expiry_time")
        @Expose
        var expiryTime: String?,
        @SerializedName("mobileNumber")
        @Expose
        var mobileNumber: String?,
        @SerializedName("emailAddress")
        @Expose
        var emailAddress: String?
) : Serializable {
    /**
     * Both builders return the same sentence, and a null contact is inserted as the text "null".
     */
    fun getSubtitleText(contact: String?): CharSequence = "Please enter the code we've sent to $contact"
    fun getEmailSubtitleText(contact: String?): CharSequence = "Please enter the code we've sent to $contact"
}
