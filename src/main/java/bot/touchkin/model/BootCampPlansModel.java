/*
 * A plan card: the fields of PlanDetailsModel plus button text and an int array of gradient
 * colours, null when absent.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

public class BootCampPlansModel extends PlanDetailsModel {

    @SerializedName("buttonText")
    String buttonText;

    @SerializedName("gradientColor")
    int[] gradientColor;

    public String getButtonText() {
        return buttonText;
    }

    public int[] getGradientColor() {
        return gradientColor;
    }
}
