/*
 * Describes one slide parsed by Gson: display text, an image, a background colour, a target URL,
 * an unlock mode, a duration, a locked flag and a list of ActionButtons. PlansModel.Item uses
 * ActionButtons as its button type too, so any change to its keys affects both payloads. Nothing
 * here has a setter, so every value stays as parsed.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SliderModel implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("subtitle")
    String subtitle;

    @SerializedName("imageUrl")
    String imageUrl;

    @SerializedName("backgroundColor")
    String backgroundColor;

    @SerializedName("targetUrl")
    String targetUrl;

    @SerializedName("unlockMode")
    String unlockMode;

    @SerializedName("duration")
    String duration;

    /**
     * The key is "locked" here, unlike "isLocked" in PlansModel.Item; the flag is false when
     * absent.
     */
    @SerializedName("locked")
    boolean locked;

    @SerializedName("buttons")
    List<ActionButtons> buttons;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getUnlockMode() {
        return unlockMode;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isLocked() {
        return locked;
    }

    public List<ActionButtons> getButtons() {
        return buttons;
    }

    /**
     * A button carries only string fields plus a free-form payload. Nothing here enforces which
     * fields must be set together for a given type.
     */
    public static class ActionButtons implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("type")
        String type;

        @SerializedName("url")
        String url;

        @SerializedName("uri")
        String uri;

        @SerializedName("hostType")
        String hostType;

        @SerializedName("tokenType")
        String tokenType;

        /**
         * number and value stay strings, so callers convert them if they need numeric values.
         */
        @SerializedName("number")
        String number;

        @SerializedName("value")
        String value;

        @SerializedName("body")
        String body;

        /**
         * Under Gson's default settings, numbers inside this map arrive as Double, so 3 becomes
         * 3.0, and nested objects arrive as maps.
         */
        @SerializedName("payload")
        Map<String,Object> payload;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getUri() {
            return uri;
        }

        public String getHostType() {
            return hostType;
        }

        public String getTokenType() {
            return tokenType;
        }

        public String getNumber() {
            return number;
        }

        public String getValue() {
            return value;
        }

        public String getBody() {
            return body;
        }

        public Map<String,Object> getPayload() {
            return payload;
        }
    }
}
