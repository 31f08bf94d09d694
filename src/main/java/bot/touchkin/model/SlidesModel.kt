/*
 * Models a slide set from JSON: a type, a call to action and a list of cards, each with a title
 * and a background image taken from "background_image".
 */
package bot.touchkin.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of this object succeeds only if Cta and every Cards entry are Serializable
 * too.
 */
data class SlidesModel(
        @SerializedName("type")
        @Expose
        var type: String,
        @SerializedName("cta")
        @Expose
        var cta: Cta,
        @SerializedName("cards")
        @Expose
        var sliderList: List<Cards>
) : Serializable {
    // Cards model class
    data class Cards(
            @SerializedName("title")
            @Expose
            var title: String?,
            @SerializedName("background_image")
            @Expose
            var bgImage: String?
    ) : Serializable
}
