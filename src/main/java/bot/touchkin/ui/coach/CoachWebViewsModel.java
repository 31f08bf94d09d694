/*
 * A Gson-mapped menu entry whose JSON keys match its field names. It has getters but no setters,
 * so after parsing it is only read. Any key missing from the JSON leaves its field null.
 */
package bot.touchkin.ui.coach;

import com.google.gson.annotations.SerializedName;
import inapp.wysa.InAppModel;

import java.io.Serializable;

/**
 * One entry of the coach menu: a web page, a popup or a screen to open.
 */
public class CoachWebViewsModel implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("icon")
    String icon;

    @SerializedName("action")
    String action;

    @SerializedName("url")
    String url;

    @SerializedName("hostType")
    String hostType;

    @SerializedName("tokenType")
    String tokenType;

    /**
     * A nested JSON object that Gson parses into an InAppModel. It is null when the entry has no
     * popup.
     */
    @SerializedName("popup")
    InAppModel popup;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public String getHostType() {
        return hostType;
    }

    public String getTokenType() {
        return tokenType;
    }

    public InAppModel getPopup() {
        return popup;
    }
}
