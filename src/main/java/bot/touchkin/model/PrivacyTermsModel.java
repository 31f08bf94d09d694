/*
 * Holds the text, link, call to action and FAQ list that Gson parses for one page. Each Faq pairs
 * a question title with its text, and only the CTA can be replaced after parsing, through setCta.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PrivacyTermsModel implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("subtitle")
    String subtitle;

    @SerializedName("link")
    String link;

    @SerializedName("linkText")
    String linkText;

    @SerializedName("cta")
    Cta cta;

    /**
     * Null rather than empty when the "faq" key is absent, so check for null before iterating.
     */
    @SerializedName("faq")
    List<Faq> faq;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLink() {
        return link;
    }

    public String getLinkText() {
        return linkText;
    }

    public Cta getCta() {
        return cta;
    }

    public void setCta(Cta cta) {
        this.cta = cta;
    }

    public List<Faq> getFaq() {
        return faq;
    }

    public static class Faq implements Serializable {

        @SerializedName("questionTitle")
        String questionTitle;

        @SerializedName("text")
        String text;

        public String getQuestionTitle() {
            return questionTitle;
        }

        public String getText() {
            return text;
        }
    }
}
