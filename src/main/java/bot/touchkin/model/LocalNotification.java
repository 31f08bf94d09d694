/*
 * Gson-mapped list of notifications, each with a collapseId, title, description, time text and a
 * free-form payload map. All fields are read-only after parsing, and a missing notifications key
 * leaves the list null rather than empty.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LocalNotification implements Serializable {

    @SerializedName("notifications")
    List<NotificationContent> notifications;

    public List<NotificationContent> getNotifications() {
        return notifications;
    }

    public static class NotificationContent implements Serializable {

        @SerializedName("collapseId")
        String collapseId;

        @SerializedName("title")
        String title;

        @SerializedName("description")
        String description;

        /**
         * Kept as raw text; no parsing or time zone handling happens in this class.
         */
        @SerializedName("time")
        String time;

        /**
         * Gson fills this with its own map types, and JSON numbers arrive as Double.
         */
        @SerializedName("notificationPayload")
        Map<String,Object> notificationPayload;

        public String getCollapseId() {
            return collapseId;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getTime() {
            return time;
        }

        public Map<String,Object> getNotificationPayload() {
            return notificationPayload;
        }
    }
}
