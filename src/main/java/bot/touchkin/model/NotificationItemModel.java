/*
 * Describes one notification entry that Gson parses from title, type, categories and status keys.
 * Only status can change after parsing, and setStatus edits the shared instance in place.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationItemModel implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("type")
    String type;

    /**
     * This is a boxed Boolean, like status below, so a missing key leaves null rather than false.
     * Unboxing it without a null check throws NullPointerException.
     */
    @SerializedName("categories")
    Boolean categories;

    @SerializedName("status")
    Boolean status;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public Boolean getCategories() {
        return categories;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
