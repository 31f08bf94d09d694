/*
 * A review pairing a reviewer name with review text, both strings parsed by Gson and null when
 * absent.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoachReviewModel implements Serializable {

    @SerializedName("name")
    String name;

    @SerializedName("review")
    String review;

    public String getName() {
        return name;
    }

    public String getReview() {
        return review;
    }
}
