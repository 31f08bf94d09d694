/*
 * Gson-mapped chat message with its text, sender, time, read, starred and deleted flags, and
 * optional attached plan item, card, buttons, documents and next steps. Time comes from sentAt
 * when it is present and otherwise from timeStamp. getParsedTime caches its formatted text, and
 * getDateFormattedTime recomputes its text on every call. Transient fields hold device-side state
 * that never goes through Gson. getJsonObject builds the small outgoing form of a message from six
 * of the fields.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataItem implements Serializable {

    @SerializedName("id")
    String id;

    @SerializedName("type")
    String type;

    @SerializedName("senderType")
    String senderType;

    @SerializedName("message")
    String message;

    @SerializedName("user")
    String user;

    @SerializedName("title")
    String title;

    @SerializedName("imageUrl")
    String imageUrl;

    @SerializedName("scaleType")
    String scaleType;

    @SerializedName("sentAt")
    String sentAt;

    /**
     * Read as epoch milliseconds by getTime, and only when sentAt is null. A missing key leaves it
     * 0.
     */
    @SerializedName("timeStamp")
    long timeStamp;

    @SerializedName("isRead")
    boolean isRead;

    @SerializedName("starred")
    boolean starred;

    @SerializedName("deleted")
    boolean deleted;

    @SerializedName("automated")
    boolean automated;

    @SerializedName("disableCoachMessaging")
    boolean disableCoachMessaging;

    /**
     * Gson skips transient fields by default, and Java serialization skips them too. After either
     * round trip these flags read false and parsedTime reads null.
     */
    transient boolean selected;

    transient boolean notSend;

    transient boolean retryVisible;

    transient boolean local;

    transient boolean animate;

    transient String parsedTime;

    @SerializedName("item")
    PlansModel.Item item;

    @SerializedName("cardsItem")
    CardsItem cardsItem;

    @SerializedName("buttons")
    List<CardsItem.Buttons> buttons;

    @SerializedName("content")
    List<Document> content;

    @SerializedName("nextSteps")
    List<Steps> nextSteps;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getScaleType() {
        return scaleType;
    }

    public String getSentAt() {
        return sentAt;
    }

    public void setSentAt(String sentAt) {
        this.sentAt = sentAt;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isAutomated() {
        return automated;
    }

    public boolean isDisableCoachMessaging() {
        return disableCoachMessaging;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isNotSend() {
        return notSend;
    }

    public void setNotSend(boolean notSend) {
        this.notSend = notSend;
    }

    public boolean isRetryVisible() {
        return retryVisible;
    }

    public void setRetryVisible(boolean retryVisible) {
        this.retryVisible = retryVisible;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isAnimate() {
        return animate;
    }

    /**
     * Setter for the animate flag; it has no 'set' prefix.
     */
    public void animate(boolean animate) {
        this.animate = animate;
    }

    public PlansModel.Item getItem() {
        return item;
    }

    public CardsItem getCardsItem() {
        return cardsItem;
    }

    public List<CardsItem.Buttons> getButtons() {
        return buttons;
    }

    public List<Document> getContent() {
        return content;
    }

    public List<Steps> getNextSteps() {
        return nextSteps;
    }

    /**
     * The constant is on the left of equals, so a null senderType gives false instead of throwing.
     */
    public boolean isCoach() {
        return "coach".equals(senderType);
    }

    /**
     * Message time as "h:mm a", worked out once from sentAt, or from timeStamp when sentAt is
     * missing; resetParsedTime drops it after the server sends the real time.
     */
    public String getParsedTime() {
        // The text is cached per instance, so setSentAt or setTimeStamp alone leaves the old text;
        // call resetParsedTime after changing either one. Formatting uses the default zone and
        // locale.
        if (parsedTime == null)
            parsedTime = DateTimeFormat.forPattern("h:mm a").print(getTime());
        return parsedTime;
    }

    public void resetParsedTime() {
        parsedTime = null;
    }

    /**
     * Unlike getParsedTime, nothing is cached here; the text is rebuilt from getTime on each call.
     */
    public String getDateFormattedTime() {
        return DateTimeFormat.forPattern("dd MMM yyyy, h:mm a").print(getTime());
    }

    public DateTime getTime() {
        // Joda parses sentAt as an ISO-8601 string and throws IllegalArgumentException if the text
        // does not parse. With sentAt null and timeStamp 90000, the result is 90 seconds after the
        // epoch; with timeStamp 0 it is the epoch itself.
        return sentAt != null ? new DateTime(sentAt) : new DateTime(timeStamp);
    }

    /**
     * The fields the coach service takes for a new message.
     */
    public JSONObject getJsonObject() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("message", message);
        map.put("senderType", senderType);
        map.put("user", user);
        map.put("sentAt", sentAt);
        // The primitive long is boxed to Long and is always included, even when it is 0.
        map.put("timeStamp", timeStamp);
        return new JSONObject(map);
    }

    /**
     * Because Document extends DataItem, Gson fills every inherited message field from the same
     * JSON object as name and url.
     */
    public static class Document extends DataItem {

        @SerializedName("name")
        String name;

        @SerializedName("url")
        String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * One follow-up option shown under a message. Only action and mSource can be changed after
     * parsing.
     */
    public static class Steps implements Serializable {

        @SerializedName("text")
        String text;

        @SerializedName("action")
        String action;

        @SerializedName("mSource")
        String mSource;

        @SerializedName("iconUrl")
        String iconUrl;

        @SerializedName("iconState")
        String iconState;

        @SerializedName("underlinedText")
        String underlinedText;

        @SerializedName("highlighted")
        boolean highlighted;

        @SerializedName("underline")
        boolean underline;

        /**
         * The nested Cta is parsed by the same key-per-field rules as Cta itself, and is null when
         * the key is absent.
         */
        @SerializedName("cta")
        Cta cta;

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getmSource() {
            return mSource;
        }

        public void setmSource(String mSource) {
            this.mSource = mSource;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getIconState() {
            return iconState;
        }

        /**
         * Getter for underlinedText; its name has no 'get' prefix.
         */
        public String underlinedText() {
            return underlinedText;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public boolean isUnderline() {
            return underline;
        }

        public Cta getCta() {
            return cta;
        }
    }
}
