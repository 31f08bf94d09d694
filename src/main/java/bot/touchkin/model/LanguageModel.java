/*
 * Gson-mapped language picker: a type string and a list of options, each with a title, a value and
 * an isSelected flag. Options have a setter for every field, so the app can mark the chosen option
 * in place. Nothing here keeps the selection to a single option; unmarking the others is up to
 * callers.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LanguageModel implements Serializable {

    @SerializedName("languageOptionsList")
    List<LanguageOptions> languageOptionsList;

    @SerializedName("type")
    String type;

    public List<LanguageOptions> getLanguageOptionsList() {
        return languageOptionsList;
    }

    public String getType() {
        return type;
    }

    public static class LanguageOptions implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("value")
        String value;

        /**
         * The JSON key is 'isSelected'; a missing key reads as false.
         */
        @SerializedName("isSelected")
        boolean isSelected;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }
}
