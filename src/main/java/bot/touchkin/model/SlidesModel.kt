package bot.touchkin.model

import hb.a_2
import hb.c_2
import java.io.Serializable

/**
 * All three fields are non-null. Serializing also needs Cta to be Serializable, or
 * NotSerializableException is thrown.
 */
data class SlidesModel(
        @c_2("type")
        @a_2
        var type: String,
        @c_2("cta")
        @a_2
        var cta: Cta,
        @c_2("cards")
        @a_2
        var sliderList: List<Cards>
) : Serializable {
    // Cards model class
    data class Cards(
            @c_2("title")
            @a_2
            var title: String?,
            @c_2("background_image")
            @a_2
            var bgImage: String?
    ) : Serializable
}
