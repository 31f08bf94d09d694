/*
 * Gson-mapped emergency contact form: a title, a Cta, an optional Banner and a list of Details,
 * each describing one input field. A Details entry says how to draw and check its field (type,
 * inputType, regex, errorText, isMandatory). It keeps the user's answer in value, selectedOption
 * or selectedOptions, which together with isSelected are its only settable parts. Choices for a
 * selection field come from options as CountryCode entries. A chosen entry is stored by reference
 * in selectedOption or selectedOptions, and setDetails swaps in a whole new field list.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EmergencyContactModel implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("cta")
    Cta cta;

    @SerializedName("banner")
    Banner banner;

    @SerializedName("details")
    List<Details> details;

    public String getTitle() {
        return title;
    }

    public Cta getCta() {
        return cta;
    }

    public Banner getBanner() {
        return banner;
    }

    public List<Details> getDetails() {
        return details;
    }

    /**
     * Replaces the list reference outright, so later changes to the passed list show through this
     * model.
     */
    public void setDetails(List<Details> details) {
        this.details = details;
    }

    public static class Banner implements Serializable {

        @SerializedName("text")
        String text;

        @SerializedName("imageUrl")
        String imageUrl;

        public String getText() {
            return text;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * Despite its name, this is the element type of every options list and of both selection
     * fields in Details.
     */
    public static class CountryCode implements Serializable {

        @SerializedName("name")
        String name;

        @SerializedName("value")
        String value;

        @SerializedName("title")
        String title;

        @SerializedName("imageUrl")
        String imageUrl;

        @SerializedName("details")
        String details;

        @SerializedName("elementId")
        String elementId;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getDetails() {
            return details;
        }

        public String getElementId() {
            return elementId;
        }
    }

    public static class Details implements Serializable {

        @SerializedName("elementId")
        String elementId;

        @SerializedName("type")
        String type;

        @SerializedName("title")
        String title;

        @SerializedName("value")
        String value;

        @SerializedName("placeHolder")
        String placeHolder;

        @SerializedName("inputType")
        String inputType;

        /**
         * Pattern kept as text; nothing in this class compiles or applies it, and a missing key
         * leaves null.
         */
        @SerializedName("regex")
        String regex;

        @SerializedName("errorText")
        String errorText;

        @SerializedName("selectionType")
        String selectionType;

        @SerializedName("host")
        String host;

        @SerializedName("url")
        String url;

        /**
         * A missing key gives false, which makes the field optional.
         */
        @SerializedName("isMandatory")
        boolean isMandatory;

        @SerializedName("isSelected")
        boolean isSelected;

        /**
         * Single and multiple selections are separate fields. This class does not tie either one
         * to selectionType, which is only a string.
         */
        @SerializedName("selectedOption")
        CountryCode selectedOption;

        @SerializedName("selectedOptions")
        List<CountryCode> selectedOptions;

        @SerializedName("options")
        List<CountryCode> options;

        public String getElementId() {
            return elementId;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        /**
         * Overwrites the value parsed from JSON with what the user entered.
         */
        public void setValue(String value) {
            this.value = value;
        }

        public String getPlaceHolder() {
            return placeHolder;
        }

        public String getInputType() {
            return inputType;
        }

        public String getRegex() {
            return regex;
        }

        public String getErrorText() {
            return errorText;
        }

        public String getSelectionType() {
            return selectionType;
        }

        public String getHost() {
            return host;
        }

        public String getUrl() {
            return url;
        }

        public boolean isMandatory() {
            return isMandatory;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public CountryCode getSelectedOption() {
            return selectedOption;
        }

        public void setSelectedOption(CountryCode selectedOption) {
            this.selectedOption = selectedOption;
        }

        public List<CountryCode> getSelectedOptions() {
            return selectedOptions;
        }

        public void setSelectedOptions(List<CountryCode> selectedOptions) {
            this.selectedOptions = selectedOptions;
        }

        public List<CountryCode> getOptions() {
            return options;
        }
    }
}
