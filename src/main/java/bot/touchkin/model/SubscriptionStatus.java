/*
 * Holds the Gson-read reply of the subscription status, purchase-verify and access-code calls. It
 * carries the next screen, the language, entitlement flags and a set of untyped configuration
 * maps. Only a few values have getters here. The other flags and maps stay on as JSON keys
 * whenever the object is written back out with Gson.
 */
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

    /**
     * Read through hasCoach(). The JSON key is "coach", which is a separate flag from the
     * "hasCoach" key further down.
     */
    @SerializedName("coach")
    boolean coach;

    @SerializedName("resetOnbData")
    boolean resetOnbData;

    /**
     * Untyped map. Gson turns JSON objects into maps, arrays into lists and every number into a
     * Double, so a value of 2 reads back as 2.0 and callers must cast.
     */
    @SerializedName("flavorDetails")
    Map<String,Object> flavorDetails;

    @SerializedName("inAppModel")
    InAppModel inAppModel;

    // What the user has and may do, as the server says; BillingManager keeps this object as JSON and reads these
    // keys from it, so each must survive the round trip.
    @SerializedName("isSubscribed")
    boolean isSubscribed;

    @SerializedName("isPremium")
    boolean isPremium;

    @SerializedName("isPremiumEnabled")
    boolean isPremiumEnabled;

    @SerializedName("hasPurchase")
    boolean hasPurchase;

    @SerializedName("hasCoach")
    boolean hasCoach;

    @SerializedName("hasCoachAccess")
    boolean hasCoachAccess;

    @SerializedName("hasCoachSubscription")
    boolean hasCoachSubscription;

    @SerializedName("hasToolsAccess")
    boolean hasToolsAccess;

    @SerializedName("isCoachChatEnabled")
    boolean isCoachChatEnabled;

    @SerializedName("isGenAiEnabled")
    boolean isGenAiEnabled;

    @SerializedName("isLockHidden")
    boolean isLockHidden;

    @SerializedName("isOptOutLocked")
    boolean isOptOutLocked;

    @SerializedName("isRenewalHidden")
    boolean isRenewalHidden;

    @SerializedName("isSearchEnabled")
    boolean isSearchEnabled;

    @SerializedName("isShareEligible")
    boolean isShareEligible;

    @SerializedName("canManageSubscription")
    boolean canManageSubscription;

    @SerializedName("canRevokeConsent")
    boolean canRevokeConsent;

    @SerializedName("shouldTriggerBot")
    boolean shouldTriggerBot;

    @SerializedName("defaultProductId")
    String defaultProductId;

    @SerializedName("paymentModeOverride")
    String paymentModeOverride;

    @SerializedName("premiumPriceText")
    String premiumPriceText;

    /**
     * A key missing from the reply leaves its map field null rather than empty, so every map here
     * needs a null check before get.
     */
    @SerializedName("settingOptions")
    Map<String, Object> settingOptions;

    @SerializedName("tabConfig")
    Map<String, Object> tabConfig;

    @SerializedName("featureMap")
    Map<String, Object> featureMap;

    @SerializedName("features")
    Map<String, Object> features;

    @SerializedName("profileMap")
    Map<String, Object> profileMap;

    @SerializedName("appConfig")
    Map<String, Object> appConfig;

    @SerializedName("config")
    Map<String, Object> config;

    @SerializedName("coachConfig")
    Map<String, Object> coachConfig;

    @SerializedName("coachShortcut")
    Map<String, Object> coachShortcut;

    @SerializedName("ctaMap")
    Map<String, Object> ctaMap;

    @SerializedName("flags")
    Map<String, Object> flags;

    @SerializedName("attributionParams")
    Map<String, Object> attributionParams;

    @SerializedName("params")
    Map<String, Object> params;

    public String getNextScreen() {
        return nextScreen;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Named after the hasCoach key but returns the coach field. A reply with hasCoach true and
     * coach false gives false here.
     */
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

    /**
     * One settings row: text, icon, link, confirmation prompt and visibility. setText is the only
     * setter, so the row text can be replaced after parsing while the other fields keep the
     * server's values.
     */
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
