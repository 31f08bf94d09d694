/*
 * Represents one question and the answer recorded for it. Gson fills the question text, hint,
 * types and optional slider settings, while response and value are the two fields callers write
 * back through setters. A slider question carries a SliderContent with label strings, a numeric
 * range and a default position that setDef_value can move.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuesAnsModel implements Serializable {

    @SerializedName("questionId")
    String questionId;

    @SerializedName("question")
    String question;

    @SerializedName("questionHint")
    String questionHint;

    @SerializedName("questionType")
    String questionType;

    @SerializedName("type")
    String type;

    @SerializedName("subtitle")
    String subtitle;

    @SerializedName("response")
    String response;

    /**
     * Primitive int, so a missing value reads as 0. Nothing here checks it against the slider's
     * minimum and maximum.
     */
    @SerializedName("value")
    int value;

    /**
     * False when the key is absent, so a question is not editable unless the payload says so.
     */
    @SerializedName("editable")
    boolean editable;

    @SerializedName("doneText")
    String doneText;

    @SerializedName("sliderContent")
    SliderContent sliderContent;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionHint() {
        return questionHint;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getType() {
        return type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Has no get prefix; it returns doneText unchanged.
     */
    public String doneText() {
        return doneText;
    }

    public SliderContent getSliderContent() {
        return sliderContent;
    }

    public static class SliderContent implements Serializable {

        @SerializedName("title")
        String title;

        /**
         * min and max are strings, separate from the int minimum and maximum below. Nothing here
         * derives one from the other or checks that def_value lies between minimum and maximum.
         * For example, with no "def_value" key and minimum 1, getDef_value returns 0.
         */
        @SerializedName("min")
        String min;

        @SerializedName("max")
        String max;

        @SerializedName("minimum")
        int minimum;

        @SerializedName("maximum")
        int maximum;

        @SerializedName("def_value")
        int def_value;

        public String getTitle() {
            return title;
        }

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }

        public int getMinimum() {
            return minimum;
        }

        public int getMaximum() {
            return maximum;
        }

        public int getDef_value() {
            return def_value;
        }

        public void setDef_value(int def_value) {
            this.def_value = def_value;
        }
    }
}
