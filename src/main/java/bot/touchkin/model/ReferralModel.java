/*
 * Describes referral details from one Gson payload: the code and its share text, an ordered list
 * of instructions, reward progress as a list of state strings, an optional celebration and an
 * animation reference. Cta, Instruction, RewardDetails, Progress and Celebration are nested here,
 * so these fields resolve to the nested types rather than to any same-named class elsewhere in the
 * package. Celebration is fully mutable and can also be swapped as a whole through setCelebration;
 * everything else stays as parsed.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReferralModel implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("referralCode")
    String referralCode;

    @SerializedName("shareText")
    String shareText;

    /**
     * Resolves to ReferralModel.Cta below, whose keys are title, type and alternativeTitle; other
     * keys in the payload are not read into it.
     */
    @SerializedName("cta")
    Cta cta;

    @SerializedName("instructions")
    List<Instruction> instructions;

    @SerializedName("rewardDetails")
    RewardDetails rewardDetails;

    @SerializedName("celebration")
    Celebration celebration;

    @SerializedName("lottie")
    String lottie;

    public String getTitle() {
        return title;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getShareText() {
        return shareText;
    }

    public Cta getCta() {
        return cta;
    }

    public List<Instruction> getInstructions() {
        return instructions;
    }

    public RewardDetails getRewardDetails() {
        return rewardDetails;
    }

    public String getLottie() {
        return lottie;
    }

    public Celebration getCelebration() {
        return celebration;
    }

    /**
     * Replaces the whole object, whereas the setters inside Celebration each edit one field of an
     * instance callers already hold.
     */
    public void setCelebration(Celebration celebration) {
        this.celebration = celebration;
    }

    public static class Celebration implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("description")
        String description;

        @SerializedName("animation")
        String animation;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getAnimation() {
            return animation;
        }

        public void setAnimation(String animation) {
            this.animation = animation;
        }
    }

    public static class Cta implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("type")
        String type;

        @SerializedName("alternativeTitle")
        String alternativeTitle;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public String getAlternativeTitle() {
            return alternativeTitle;
        }
    }

    public static class Instruction implements Serializable {

        @SerializedName("message")
        String message;

        @SerializedName("subtitle")
        String subtitle;

        public String getMessage() {
            return message;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    public static class RewardDetails implements Serializable {

        @SerializedName("message")
        String message;

        /**
         * Each Progress carries only a state string, and the list keeps the order given in the
         * JSON.
         */
        @SerializedName("progress")
        List<Progress> progress;

        public String getMessage() {
            return message;
        }

        public List<Progress> getProgress() {
            return progress;
        }
    }

    /**
     * state is an uninterpreted string; this class checks it against no fixed set of values.
     */
    public static class Progress implements Serializable {

        @SerializedName("state")
        String state;

        public String getState() {
            return state;
        }
    }
}
