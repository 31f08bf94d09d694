package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;
import inapp.wysa.InAppModel;

import java.io.Serializable;
import java.util.List;

public class InAppPurchase implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("description")
    String description;

    @SerializedName("style")
    InAppModel.Style style;

    @SerializedName("dismiss")
    InAppModel.Dismiss dismiss;

    @SerializedName("buttons")
    List<InAppModel.Button> buttons;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public InAppModel.Style getStyle() {
        return style;
    }

    public InAppModel.Dismiss getDismiss() {
        return dismiss;
    }

    public List<InAppModel.Button> getButtons() {
        return buttons;
    }
}
