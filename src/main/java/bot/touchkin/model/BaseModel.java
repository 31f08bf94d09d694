/*
 * Gson-mapped content card with display text, image and action strings, display flags, day and
 * night backgrounds, and a list of shareable items. Two methods go beyond the JSON: getBackground
 * reads the stored IS_DAY preference, and getMonthDate formats an ISO instant for display. The
 * nested types describe the backgrounds and share entries a card refers to. ShareModel is the only
 * one with setters, so it can be filled in code rather than only parsed.
 */
package bot.touchkin.model;

import base.wysa.db.ContentPreference;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

public class BaseModel implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("subTitle")
    String subTitle;

    @SerializedName("text")
    String text;

    @SerializedName("body")
    String body;

    @SerializedName("date")
    String date;

    @SerializedName("type")
    String type;

    @SerializedName("cardType")
    String cardType;

    @SerializedName("cardImage")
    String cardImage;

    @SerializedName("imageUrl")
    String imageUrl;

    @SerializedName("action")
    String action;

    @SerializedName("uri")
    String uri;

    @SerializedName("hostType")
    String hostType;

    @SerializedName("token_type")
    String token_type;

    @SerializedName("summaryId")
    String summaryId;

    @SerializedName("popupName")
    String popupName;

    /**
     * Stays 0 when the JSON has no delay key.
     */
    @SerializedName("delay")
    long delay;

    @SerializedName("crossEnabled")
    boolean crossEnabled;

    @SerializedName("hasGratitude")
    boolean hasGratitude;

    @SerializedName("sensitive")
    boolean sensitive;

    @SerializedName("dayNightModel")
    DayNightModel dayNightModel;

    /**
     * A second DayNightModel, of the same shape as dayNightModel, read from its own key.
     */
    @SerializedName("shareModelBg")
    DayNightModel shareModelBg;

    /**
     * Each entry is a ShareDataModel with its own title, text, date and background.
     */
    @SerializedName("list")
    List<ShareDataModel> list;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getText() {
        return text;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardImage() {
        return cardImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAction() {
        return action;
    }

    public String getUri() {
        return uri;
    }

    public String getHostType() {
        return hostType;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getSummaryId() {
        return summaryId;
    }

    public String getPopupName() {
        return popupName;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isCrossEnabled() {
        return crossEnabled;
    }

    public boolean isHasGratitude() {
        return hasGratitude;
    }

    public boolean isSensitive() {
        return sensitive;
    }

    public DayNightModel getDayNightModel() {
        return dayNightModel;
    }

    public DayNightModel getShareModelBg() {
        return shareModelBg;
    }

    public List<ShareDataModel> getList() {
        return list;
    }

    /**
     * The parameter is a raw List, so the compiler does not check element types. Pass only
     * ShareDataModel items, because getList hands them out typed as such.
     */
    public void setList(List list) {
        this.list = list;
    }

    /**
     * True for the day background; follows the same IS_DAY preference as the journal cards.
     */
    public boolean getBackground() {
        // Read from preferences on every call and never stored in the model, so the result follows
        // the preference at the moment of the call.
        return ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY);
    }

    /**
     * The ISO date as month and day, e.g. "Mar 4", in the device zone.
     */
    public String getMonthDate(String date) {
        // A null date gives null instead of throwing, so a card without a date can still be shown.
        if (date == null)
            return null;
        // Instant.parse needs both a date and a time in ISO instant form; a date alone throws
        // DateTimeParseException. Because the zone is the device's, an instant at 23:30Z shown in
        // a zone at UTC+5:30 falls on the next calendar day.
        return DateTimeFormatter.ofPattern("MMM d", Locale.getDefault()).withZone(ZoneId.systemDefault()).format(Instant.parse(date));
    }

    /**
     * Pairs the background for day mode with the one for night mode; the boolean from
     * getBackground can choose between the two getters.
     */
    public static class DayNightModel implements Serializable {

        @SerializedName("backgroundDay")
        CardsItem.Background backgroundDay;

        @SerializedName("backgroundNight")
        CardsItem.Background backgroundNight;

        public CardsItem.Background getBackgroundDay() {
            return backgroundDay;
        }

        public CardsItem.Background getBackgroundNight() {
            return backgroundNight;
        }
    }

    /**
     * One shareable entry. It has no setters, so its values come only from parsed JSON.
     */
    public static class ShareDataModel implements Serializable {

        @SerializedName("title")
        public String title;

        @SerializedName("text")
        String text;

        @SerializedName("date")
        String date;

        @SerializedName("shareModelBg")
        DayNightModel shareModelBg;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getDate() {
            return date;
        }

        public DayNightModel getShareModelBg() {
            return shareModelBg;
        }
    }

    /**
     * Unlike the other nested types it has setters, so a share payload can be built in code. It
     * holds a single background, not a day and night pair.
     */
    public static class ShareModel implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("text")
        String text;

        @SerializedName("type")
        String type;

        @SerializedName("background")
        CardsItem.Background background;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public CardsItem.Background getBackground() {
            return background;
        }

        public void setBackground(CardsItem.Background background) {
            this.background = background;
        }
    }
}
