package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseModel implements Serializable {

    @SerializedName("message")
    String message;

    @SerializedName("status")
    int status;

    @SerializedName("popup_title")
    String popupTitle;

    @SerializedName("logged_out")
    boolean loggedOut;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public String getPopupTitle() {
        return popupTitle;
    }

    public boolean shouldLoggedOut() {
        return loggedOut;
    }
}
