package bot.touchkin.model

import hb.a_2
import hb.c_2
import java.io.Serializable

/**
 * Serializing this succeeds only if the assigned CharSequence is itself Serializable.
 */
data class Credential(
        @c_2("credential")
        @a_2
        var credential: CharSequence
) : Serializable
