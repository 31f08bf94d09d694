/*
 * Holds two strings Gson parses, one under "rawLink" and one under "shareIntent"; each is null if
 * its key is absent.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareIntent implements Serializable {

    @SerializedName("rawLink")
    String rawLink;

    @SerializedName("shareIntent")
    String shareIntent;

    public String getRawLink() {
        return rawLink;
    }

    public String getShareIntent() {
        return shareIntent;
    }
}
