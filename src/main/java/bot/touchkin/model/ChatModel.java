/*
 * Holds one chat question parsed by Gson: its id and type, a target URL, numeric settings kept as
 * strings, an optional count, content items and answer options. Each Option describes one choice,
 * with its text, action target, payload and background. An Option also carries a bitmap that
 * exists only in memory.
 */
package bot.touchkin.model;

import android.graphics.Bitmap;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatModel implements Serializable {

    @SerializedName("questionId")
    String questionId;

    @SerializedName("questionType")
    String questionType;

    @SerializedName("targetUrl")
    String targetUrl;

    /**
     * magnitude and minimum arrive as strings, so any arithmetic needs an explicit parse, which
     * can fail on non-numeric text.
     */
    @SerializedName("magnitude")
    String magnitude;

    @SerializedName("minimum")
    String minimum;

    @SerializedName("units")
    String units;

    /**
     * count is an Integer, so an absent key gives null rather than 0; unboxing that null into an
     * int throws NullPointerException.
     */
    @SerializedName("count")
    Integer count;

    @SerializedName("content")
    List<Content> content;

    /**
     * The initializer makes options an empty list, so a response without the key yields an empty
     * list; an explicit JSON null still replaces it with null.
     */
    @SerializedName("options")
    List<Option> options = new ArrayList<>();

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getMagnitude() {
        return magnitude;
    }

    public String getMinimum() {
        return minimum;
    }

    public String getUnits() {
        return units;
    }

    public Integer getCount() {
        return count;
    }

    public List<Content> getContent() {
        return content;
    }

    public List<Option> getOptions() {
        return options;
    }

    public static class Option implements Serializable {

        @SerializedName("content")
        String content;

        @SerializedName("type")
        String type;

        @SerializedName("action")
        String action;

        @SerializedName("uri")
        String uri;

        @SerializedName("url")
        String url;

        @SerializedName("hostType")
        String hostType;

        @SerializedName("tokenType")
        String tokenType;

        @SerializedName("number")
        String number;

        @SerializedName("value")
        String value;

        @SerializedName("body")
        String body;

        @SerializedName("listType")
        String listType;

        /**
         * With Gson's default settings, numbers in this map read back as Double.
         */
        @SerializedName("payload")
        Map<String,Object> payload;

        /**
         * background reuses CardsItem.Background, so option and card backgrounds parse the same
         * way.
         */
        @SerializedName("background")
        CardsItem.Background background;

        /**
         * transient keeps the bitmap out of both Gson and Java serialization; Bitmap does not
         * implement Serializable, so without it writing an Option would throw
         * NotSerializableException. A deserialized Option has a null bitmap.
         */
        transient Bitmap bitmap;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getUri() {
            return uri;
        }

        public String getUrl() {
            return url;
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

        public String getListType() {
            return listType;
        }

        public Map<String,Object> getPayload() {
            return payload;
        }

        public void setPayload(Map<String,Object> payload) {
            this.payload = payload;
        }

        public CardsItem.Background getBackground() {
            return background;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
