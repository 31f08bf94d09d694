/*
 * Read-only content that Gson parses for PlanDetailsModel's "promoCard": title, subtitle,
 * description, animation and image strings.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScratchCardModel implements Serializable {

    @SerializedName("title")
    String title;

    /**
     * The JSON key is "subTitle" with a capital T, so a payload that uses "subtitle" leaves this
     * field null.
     */
    @SerializedName("subTitle")
    String subTitle;

    @SerializedName("description")
    String description;

    @SerializedName("animation")
    String animation;

    @SerializedName("image")
    String image;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getAnimation() {
        return animation;
    }

    public String getImage() {
        return image;
    }
}
