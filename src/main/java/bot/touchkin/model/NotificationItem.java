/*
 * Wraps one Gson-parsed "items" array of notification entries, the middle level between
 * NotificationModel and NotificationItemModel.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NotificationItem implements Serializable {

    @SerializedName("items")
    List<NotificationItemModel> items;

    public List<NotificationItemModel> getItems() {
        return items;
    }
}
