/*
 * A reply parsed by Gson: a message, a popup title, a numeric status and a logged-out flag. An
 * absent status reads as 0, and an absent loggedOut reads as false through shouldLoggedOut.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseModel implements Serializable {

    @SerializedName("message")
    String message;

    @SerializedName("status")
    int status;

    @SerializedName("popupTitle")
    String popupTitle;

    @SerializedName("loggedOut")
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
