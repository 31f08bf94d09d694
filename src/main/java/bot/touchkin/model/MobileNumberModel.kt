package bot.touchkin.model

import hb.a_2
import hb.c_2
import java.io.Serializable

data class MobileNumberModel(
        @c_2("otp_token")
        @a_2
        var otpToken: String?,
        @c_2("message")
        @a_2
        var statusMessage: String?,
        @c_2("expiry_time")
        @a_2
        var expiryTime: String?,
        @c_2("mobileNumber")
        @a_2
        var mobileNumber: String?,
        @c_2("emailAddress")
        @a_2
        var emailAddress: String?
) : Serializable {
    /**
     * A null contact is rendered as the literal text "null" by the string template.
     */
    fun getSubtitleText(contact: String?): CharSequence = "Please enter the code we've sent to $contact"
    /**
     * Produces exactly the same text as getSubtitleText.
     */
    fun getEmailSubtitleText(contact: String?): CharSequence = "Please enter the code we've sent to $contact"
}
