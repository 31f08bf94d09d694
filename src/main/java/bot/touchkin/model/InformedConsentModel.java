/*
 * Gson-mapped consent screen: a title, consent text and version, a banner with its own Cta, and a
 * footer. The footer holds a signature, a text input with its check rule and a list of Cta
 * buttons. Every part is read-only after parsing. consentVersion and signatureBase64 also appear
 * on Cta, where they do have setters.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InformedConsentModel implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("consentText")
    String consentText;

    @SerializedName("consentVersion")
    String consentVersion;

    @SerializedName("consentBanner")
    ConsentBanner consentBanner;

    @SerializedName("consentFooter")
    ConsentFooter consentFooter;

    public String getTitle() {
        return title;
    }

    public String getConsentText() {
        return consentText;
    }

    public String getConsentVersion() {
        return consentVersion;
    }

    public ConsentBanner getConsentBanner() {
        return consentBanner;
    }

    public ConsentFooter getConsentFooter() {
        return consentFooter;
    }

    public static class ConsentBanner implements Serializable {

        @SerializedName("text")
        String text;

        @SerializedName("iconUrl")
        String iconUrl;

        @SerializedName("cta")
        Cta cta;

        public String getText() {
            return text;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public Cta getCta() {
            return cta;
        }
    }

    public static class ConsentFooter implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("disclaimer")
        String disclaimer;

        @SerializedName("signatureBase64")
        String signatureBase64;

        @SerializedName("textInput")
        TextInput textInput;

        /**
         * A missing key leaves null rather than an empty list, so callers must check it before
         * iterating.
         */
        @SerializedName("ctaList")
        List<Cta> ctaList;

        public String getTitle() {
            return title;
        }

        public String getDisclaimer() {
            return disclaimer;
        }

        public String getSignatureBase64() {
            return signatureBase64;
        }

        public TextInput getTextInput() {
            return textInput;
        }

        public List<Cta> getCtaList() {
            return ctaList;
        }
    }

    public static class TextInput implements Serializable {

        @SerializedName("placeHolder")
        String placeHolder;

        /**
         * Pattern kept as text for the footer input; TextInput only carries it and checks nothing
         * itself.
         */
        @SerializedName("regex")
        String regex;

        @SerializedName("errorText")
        String errorText;

        public String getPlaceHolder() {
            return placeHolder;
        }

        public String getRegex() {
            return regex;
        }

        public String getErrorText() {
            return errorText;
        }
    }
}
