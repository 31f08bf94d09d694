/*
 * Gson-mapped image details tied to a question by questionId, with an image URL and description
 * text. All three fields have setters, so an instance can be built in code as well as parsed, and
 * any field missing from the JSON stays null.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageMetaData implements Serializable {

    @SerializedName("questionId")
    String questionId;

    @SerializedName("imageUrl")
    String imageUrl;

    @SerializedName("contentDescription")
    String contentDescription;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }
}
