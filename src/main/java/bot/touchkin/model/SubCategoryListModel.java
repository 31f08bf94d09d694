/*
 * Holds one reminder setting from the notifications/categories/{type} reply: its texts, an on/off
 * status, a time string, optional nicknames and a day list. Screens change the time, status and
 * day list through setters. getDateTimeObj parses the stored time, and isEqual compares two
 * settings by their Gson JSON.
 */
package bot.touchkin.model;

import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import org.joda.time.DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubCategoryListModel implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("category")
    String category;

    @SerializedName("description")
    String description;

    @SerializedName("prefix")
    String prefix;

    @SerializedName("format")
    String format;

    /**
     * Raw reminder time text. setTime stores it without any check, and only getDateTimeObj parses
     * it.
     */
    @SerializedName("time")
    String time;

    @SerializedName("status")
    boolean status;

    @SerializedName("forceTitle")
    boolean forceTitle;

    @SerializedName("notificationTitleHint")
    String notificationTitleHint;

    @SerializedName("nickNames")
    List<NotificationTitles> nickNames;

    @SerializedName("dayModel")
    ArrayList<DayModel> dayModel;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getFormat() {
        return format;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isForceTitle() {
        return forceTitle;
    }

    public String getNotificationTitleHint() {
        return notificationTitleHint;
    }

    public List<NotificationTitles> getNickNames() {
        return nickNames;
    }

    public ArrayList<DayModel> getDayModel() {
        return dayModel;
    }

    public void setDayModel(ArrayList<DayModel> dayModel) {
        this.dayModel = dayModel;
    }

    /**
     * The reminder time as a date-time, or null before one is set.
     */
    public DateTime getDateTimeObj() {
        // TextUtils.isEmpty catches both null and an empty string. Any other text goes to the Joda
        // DateTime(Object) constructor, which accepts ISO 8601 text and throws
        // IllegalArgumentException on anything else.
        return TextUtils.isEmpty(time) ? null : new DateTime(time);
    }

    /**
     * Same settings as the other model, compared field by field through their JSON form.
     */
    public boolean isEqual(SubCategoryListModel other) {
        // Every serialized field counts, including the nested nickname and day lists. Gson leaves
        // null fields out, so a null dayModel and an empty one compare unequal: the first writes
        // nothing, the second writes "dayModel":[]. Two settings that differ only because one has
        // a time and the other has a null time are also unequal.
        Gson gson = new Gson();
        return other != null && gson.toJson(this).equals(gson.toJson(other));
    }

    public static class NotificationTitles implements Serializable {

        @SerializedName("nickname")
        String nickname;

        @SerializedName("selected")
        boolean selected;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
