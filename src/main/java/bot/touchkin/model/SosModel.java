/*
 * Describes an SOS payload: a type, a two-line header and a list of SosContent actions. Each
 * SosContent holds display text plus target fields (uri, host, tokenType, targetUrl, body, value,
 * payload) and may nest further SosContent entries under multipleActions, forming a tree of
 * actions. Only uri can be changed after parsing, through setUri.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SosModel implements Serializable {

    @SerializedName("type")
    String type;

    @SerializedName("header")
    HeaderTitle header;

    @SerializedName("content")
    List<SosContent> content;

    public String getType() {
        return type;
    }

    public HeaderTitle getHeader() {
        return header;
    }

    public List<SosContent> getContent() {
        return content;
    }

    public static class HeaderTitle implements Serializable {

        @SerializedName("headerMainTitle")
        String headerMainTitle;

        @SerializedName("headerSubTitle")
        String headerSubTitle;

        public String getHeaderMainTitle() {
            return headerMainTitle;
        }

        public String getHeaderSubTitle() {
            return headerSubTitle;
        }
    }

    public static class SosContent implements Serializable {

        @SerializedName("text")
        String text;

        @SerializedName("action")
        String action;

        @SerializedName("body")
        String body;

        /**
         * A single string, unlike SosModel's "content" list, so the same key holds different
         * shapes at the two levels.
         */
        @SerializedName("content")
        String content;

        @SerializedName("value")
        String value;

        @SerializedName("uri")
        String uri;

        @SerializedName("host")
        String host;

        @SerializedName("tokenType")
        String tokenType;

        @SerializedName("targetUrl")
        String targetUrl;

        /**
         * Primitive boolean, false when the key is missing.
         */
        @SerializedName("crossButton")
        boolean crossButton;

        @SerializedName("payload")
        Map<String,Object> payload;

        /**
         * A recursive list of the same type: each nested entry can hold its own multipleActions.
         * The list is null, not empty, when the key is absent.
         */
        @SerializedName("multipleActions")
        List<SosContent> multipleActions;

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }

        public String getBody() {
            return body;
        }

        public String getContent() {
            return content;
        }

        public String getValue() {
            return value;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        /**
         * Named gethost with a lower-case h; it returns the value read from the "host" key.
         */
        public String gethost() {
            return host;
        }

        public String getTokenType() {
            return tokenType;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public boolean isCrossButton() {
            return crossButton;
        }

        public Map<String,Object> getPayload() {
            return payload;
        }

        public List<SosContent> getMultipleActions() {
            return multipleActions;
        }
    }
}
