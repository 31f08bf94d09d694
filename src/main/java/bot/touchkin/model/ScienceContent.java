/*
 * Pairs a URL with a list of title and message entries. Content here is the nested
 * ScienceContent.Content, whose fields callers can rewrite through its setters.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScienceContent implements Serializable {

    @SerializedName("url")
    String url;

    /**
     * Starts as an empty ArrayList, so when the "contents" key is missing the getter returns an
     * empty list. An explicit JSON null still replaces it with null.
     */
    @SerializedName("contents")
    List<Content> contents = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    public List<Content> getContents() {
        return contents;
    }

    public static class Content implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("message")
        String message;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
