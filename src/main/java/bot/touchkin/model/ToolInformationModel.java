/*
 * Holds the reply of tools/information/v3: the tool as a plan item, its science-behind content and
 * the button label. Each is null when the JSON omits it.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ToolInformationModel implements Serializable {

    @SerializedName("toolsInformation")
    PlansModel.Item toolsInformation;

    @SerializedName("scienceBehind")
    ScienceContent scienceBehind;

    @SerializedName("buttonText")
    String buttonText;

    public PlansModel.Item getToolsInformation() {
        return toolsInformation;
    }

    public ScienceContent getScienceBehind() {
        return scienceBehind;
    }

    public String getButtonText() {
        return buttonText;
    }
}
