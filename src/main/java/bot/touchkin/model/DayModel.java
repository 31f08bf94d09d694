/*
 * Gson-mapped day entry with a display letter and text; only selected can change after parsing, so
 * a screen can toggle the day in place, and a missing selected key reads as false.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DayModel implements Serializable {

    @SerializedName("displayLetter")
    String displayLetter;

    @SerializedName("text")
    String text;

    @SerializedName("selected")
    boolean selected;

    public String getDisplayLetter() {
        return displayLetter;
    }

    public String getText() {
        return text;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
