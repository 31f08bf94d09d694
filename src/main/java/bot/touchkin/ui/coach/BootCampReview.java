package bot.touchkin.ui.coach;

import bot.touchkin.model.CoachReviewModel;

import hb.a_2;
import hb.c_2;

import java.io.Serializable;
import java.util.List;

public class BootCampReview implements Serializable {
    @a_2
    @c_2("reviews")
    List<CoachReviewModel> reviews;
    @a_2
    @c_2("title")
    String title;

    /**
     * The header accessors read and write the field serialized as "title"; no separate header
     * field exists.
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
