package bot.touchkin.model

import hb.a_2
import hb.c_2
import java.io.Serializable

/**
 * The countryCode default applies only when a Kotlin caller omits it.
 */
data class PhoneNumber(
        @c_2("phoneNumber")
        @a_2
        var mobile: String,
        @c_2("countryCode")
        @a_2
        var countryCode: String? = "44",
        @c_2("email")
        @a_2
        var email: CharSequence,
        @c_2("referralCode")
        @a_2
        var referralCode: String
) : Serializable
