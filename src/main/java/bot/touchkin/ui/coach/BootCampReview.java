/*
 * Gson-serializable holder for a list of coach reviews and a title, read from the JSON keys
 * "reviews" and "title".
 */
package bot.touchkin.ui.coach;

import bot.touchkin.model.CoachReviewModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BootCampReview implements Serializable {
    @Expose
    @SerializedName("reviews")
    List<CoachReviewModel> reviews;
    @Expose
    @SerializedName("title")
    String title;

    /**
     * The header accessors read and write the title field, so setHeader changes what maps to
     * "title".
     */
    public String getHeader() {
        return title;
    }

    public List<CoachReviewModel> getReviews() {
        return reviews;
    }

    public void setHeader(String header) {
        this.title = header;
    }

    public void setReviews(List<CoachReviewModel> reviews) {
        this.reviews = reviews;
    }
}
