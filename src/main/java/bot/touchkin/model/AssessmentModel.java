/*
 * Gson-mapped assessment question: its text in a short and a long form, type strings, position and
 * navigation flags, and a list of answer options, each Option with its own level and selected
 * flag. Fields missing from the JSON stay at Java defaults, so numbers read as 0, flags as false,
 * and lists or maps as null. Setters for level and selection let a screen record the user's choice
 * on the same object that was parsed.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AssessmentModel implements Serializable {

    @SerializedName("question")
    public String question;

    @SerializedName("longQuestion")
    public String longQuestion;

    @SerializedName("questionType")
    public String questionType;

    @SerializedName("action")
    String action;

    @SerializedName("type")
    String type;

    /**
     * A long, so large numeric JSON values fit without truncation; it stays 0 when the key is
     * absent.
     */
    @SerializedName("signature")
    long signature;

    @SerializedName("index")
    int index;

    @SerializedName("level")
    public int level;

    /**
     * Public and also reachable through getSelected and setSelected, so a direct write and the
     * setter change the same value.
     */
    @SerializedName("selected")
    public boolean selected;

    @SerializedName("applicable")
    boolean applicable;

    @SerializedName("enablePrevNextButton")
    boolean enablePrevNextButton;

    /**
     * isFirst and isLast are public and have no getters, so callers read them directly.
     */
    @SerializedName("isFirst")
    public boolean isFirst;

    @SerializedName("isLast")
    public boolean isLast;

    /**
     * Values are whatever Gson builds for an Object target: JSON numbers become Double and nested
     * objects become maps, so callers must cast accordingly.
     */
    @SerializedName("payload")
    Map<String,Object> payload;

    /**
     * Null when the JSON has no options key. getOptions returns this same list, so edits made
     * through it change the model.
     */
    @SerializedName("options")
    List<Option> options;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getLongQuestion() {
        return longQuestion;
    }

    public void setLongQuestion(String longQuestion) {
        this.longQuestion = longQuestion;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSignature() {
        return signature;
    }

    public void setSignature(long signature) {
        this.signature = signature;
    }

    public int getIndex() {
        return index;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isApplicable() {
        return applicable;
    }

    public boolean isEnablePrevNextButton() {
        return enablePrevNextButton;
    }

    public void setEnablePrevNextButton(boolean enablePrevNextButton) {
        this.enablePrevNextButton = enablePrevNextButton;
    }

    public Map<String,Object> getPayload() {
        return payload;
    }

    public List<Option> getOptions() {
        return options;
    }

    /**
     * One answer choice. setSelected changes only this option, so clearing the other options when
     * a new choice is made is up to the caller.
     */
    public static class Option implements Serializable {

        @SerializedName("content")
        String content;

        @SerializedName("level")
        int level;

        @SerializedName("selected")
        boolean selected;

        public String getContent() {
            return content;
        }

        public int getLevel() {
            return level;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
