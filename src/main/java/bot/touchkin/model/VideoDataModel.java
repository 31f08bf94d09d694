/*
 * Holds the reply of an assessment post: a video URL, a subtitle URL and the next screen. All
 * three are plain strings that stay null when the JSON omits them.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoDataModel implements Serializable {

    @SerializedName("videoUrl")
    String videoUrl;

    @SerializedName("subTitleUrl")
    String subTitleUrl;

    @SerializedName("nextScreen")
    String nextScreen;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getSubTitleUrl() {
        return subTitleUrl;
    }

    public String getNextScreen() {
        return nextScreen;
    }
}
