package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BootCampPlansModel implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("subtitle")
    String subtitle;

    @SerializedName("description")
    String description;

    @SerializedName("buttonText")
    String buttonText;

    @SerializedName("gradientColor")
    int[] gradientColor;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int[] getGradientColor() {
        return gradientColor;
    }
}
