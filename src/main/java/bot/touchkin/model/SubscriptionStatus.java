package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;
import inapp.wysa.InAppModel;

import java.io.Serializable;
import java.util.Map;

public class SubscriptionStatus implements Serializable {

    @SerializedName("nextScreen")
    String nextScreen;

    @SerializedName("language")
    String language;

    @SerializedName("coach")
    boolean coach;

    @SerializedName("resetOnbData")
    boolean resetOnbData;

    @SerializedName("flavorDetails")
    Map<String,Object> flavorDetails;

    @SerializedName("inAppModel")
    InAppModel inAppModel;

    // Kept so BillingManager, which reads its flags from this model stored as JSON, still finds them.
    @SerializedName("isGenAiEnabled")
    boolean genAiEnabled;

    @SerializedName("canRevokeConsent")
    boolean canRevokeConsent;

    public String getNextScreen() {
        return nextScreen;
    }

    public String getLanguage() {
        return language;
    }

    public boolean hasCoach() {
        return coach;
    }

    public boolean isResetOnbData() {
        return resetOnbData;
    }

    public Map<String,Object> getFlavorDetails() {
        return flavorDetails;
    }

    public InAppModel getInAppModel() {
        return inAppModel;
    }

    public static class SettingOptions implements Serializable {

        @SerializedName("text")
        String text;

        @SerializedName("iconUrl")
        String iconUrl;

        @SerializedName("url")
        String url;

        @SerializedName("confirmationText")
        String confirmationText;

        @SerializedName("visible")
        boolean visible;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getConfirmationText() {
            return confirmationText;
        }

        public boolean isVisible() {
            return visible;
        }
    }
}
