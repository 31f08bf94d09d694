/*
 * Top level of the notification payload: a header, a status and a list of NotificationItem groups
 * that each hold NotificationItemModel entries. Status is the only field callers can overwrite.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NotificationModel implements Serializable {

    @SerializedName("header")
    String header;

    /**
     * Null rather than false when the key is absent, since this is a boxed Boolean.
     */
    @SerializedName("status")
    Boolean status;

    @SerializedName("notifications")
    List<NotificationItem> notifications;

    public String getHeader() {
        return header;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public List<NotificationItem> getNotifications() {
        return notifications;
    }
}
