/*
 * Two read-only strings that Gson fills from "planDescription" and "disclaimerText"; either one is
 * null when its key is missing.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlanInfoModel implements Serializable {

    @SerializedName("planDescription")
    String planDescription;

    @SerializedName("disclaimerText")
    String disclaimerText;

    public String getPlanDescription() {
        return planDescription;
    }

    public String getDisclaimerText() {
        return disclaimerText;
    }
}
