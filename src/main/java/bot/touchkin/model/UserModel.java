/*
 * Holds sign-up and onboarding data read by Gson. UserModel is the reply of the account sign-up
 * and OTP calls: the id, tokens, bot host, variant, next screen and a list of onboarding screens
 * that can be looked up by type. OnboardingScreen is one screen's full content (texts, images,
 * CTAs, options, assessments, country codes and content blocks) plus the user's answers. The same
 * OnboardingScreen object is posted back to screens/{type}, and ConversionResponse carries the
 * next screen type the server returns.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class UserModel implements Serializable {

    @SerializedName("id")
    String id;

    @SerializedName("token")
    String token;

    @SerializedName("chatToken")
    String chatToken;

    @SerializedName("botHost")
    String botHost;

    @SerializedName("newDesign")
    boolean newDesign;

    @SerializedName("nextScreen")
    String nextScreen;

    @SerializedName("variant")
    String variant;

    /**
     * Null when the reply has no onBoardingScreen key. The lookup by type below handles that case.
     */
    @SerializedName("onBoardingScreen")
    List<OnboardingScreen> onBoardingScreen;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getChatToken() {
        return chatToken;
    }

    public String getBotHost() {
        return botHost;
    }

    public boolean isNewDesign() {
        return newDesign;
    }

    public String getNextScreen() {
        return nextScreen;
    }

    public String getVariant() {
        return variant;
    }

    /**
     * Returns the field itself with no copy, so a caller's changes to the list show in this model.
     */
    public List<OnboardingScreen> getOnBoardingScreen() {
        return onBoardingScreen;
    }

    /**
     * The screen of the given type from this model, or null when it has none.
     */
    public OnboardingScreen getOnBoardingScreen(String type) {
        // A missing list gives null, not an exception. An empty list also gives null, because the
        // loop runs zero times.
        if (onBoardingScreen != null) {
            // Scans in list order. If two screens share a type, the first one wins.
            for (OnboardingScreen screen : onBoardingScreen) {
                // Calls type.equals instead of screen.getType().equals, so a screen with a null
                // type is skipped rather than throwing. A null argument, though, throws
                // NullPointerException as soon as the list has one screen. Example: with types
                // ["name", "goals"], passing "goals" returns the second screen.
                if (type.equals(screen.getType()))
                    return screen;
            }
        }
        return null;
    }

    /**
     * One onboarding screen as the bot host sends it and takes it back. It is read from
     * screens/{type} and posted whole as the body of postSpaceBuilder, so any field changed
     * through a setter goes out in that request.
     */
    public static class OnboardingScreen implements Serializable {

        @SerializedName("type")
        String type;

        @SerializedName("title")
        String title;

        @SerializedName("subtitle")
        String subtitle;

        @SerializedName("header")
        String header;

        @SerializedName("icon")
        String icon;

        @SerializedName("imageUrl")
        String imageUrl;

        @SerializedName("backgroundImage")
        String backgroundImage;

        @SerializedName("titleTag")
        String titleTag;

        @SerializedName("itemStyle")
        String itemStyle;

        @SerializedName("selectionType")
        String selectionType;

        @SerializedName("credentialType")
        String credentialType;

        /**
         * Boxed, so a reply without the key leaves this null, and unboxing it then throws
         * NullPointerException. This differs from atLeastCount below, which reads as 0 when
         * absent.
         */
        @SerializedName("completionPercentage")
        Integer completionPercentage;

        /**
         * Reads 0 when the key is absent, which a reader cannot tell apart from an explicit 0.
         */
        @SerializedName("atLeastCount")
        int atLeastCount;

        @SerializedName("enabled")
        boolean enabled;

        @SerializedName("lottie")
        Lottie lottie;

        @SerializedName("cta")
        Cta cta;

        @SerializedName("selectedCta")
        Cta selectedCta;

        @SerializedName("accessoryCta")
        Cta accessoryCta;

        @SerializedName("slidesList")
        List<SlidesModel.Cards> slidesList;

        @SerializedName("options")
        List<CardsItem> options;

        @SerializedName("assessmentData")
        List<AssessmentModel> assessmentData;

        @SerializedName("countryCodes")
        List<EmergencyContactModel.CountryCode> countryCodes;

        @SerializedName("screenContent")
        List<ScreenContent> screenContent;

        /**
         * Untyped answers. Gson reads numbers in this map as Double, so an answer of 5 comes back
         * as 5.0. setUserResponse replaces the whole map rather than merging into it.
         */
        @SerializedName("userResponse")
        Map<String,Object> userResponse;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getHeader() {
            return header;
        }

        public String getIcon() {
            return icon;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public String getTitleTag() {
            return titleTag;
        }

        public String getItemStyle() {
            return itemStyle;
        }

        public String getSelectionType() {
            return selectionType;
        }

        public String getCredentialType() {
            return credentialType;
        }

        public Integer getCompletionPercentage() {
            return completionPercentage;
        }

        public int getAtLeastCount() {
            return atLeastCount;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public Lottie getLottie() {
            return lottie;
        }

        public Cta getCta() {
            return cta;
        }

        public Cta getSelectedCta() {
            return selectedCta;
        }

        public Cta getAccessoryCta() {
            return accessoryCta;
        }

        public List<SlidesModel.Cards> getSlidesList() {
            return slidesList;
        }

        public List<CardsItem> getOptions() {
            return options;
        }

        public void setOptions(List<CardsItem> options) {
            this.options = options;
        }

        public List<AssessmentModel> getAssessmentData() {
            return assessmentData;
        }

        public List<EmergencyContactModel.CountryCode> getCountryCodes() {
            return countryCodes;
        }

        public List<ScreenContent> getScreenContent() {
            return screenContent;
        }

        public Map<String,Object> getUserResponse() {
            return userResponse;
        }

        public void setUserResponse(Map<String,Object> userResponse) {
            this.userResponse = userResponse;
        }
    }

    public static class Lottie implements Serializable {

        @SerializedName("url")
        String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * One block of screen content: a type with text, style and alignment, an image URL and bullet
     * points. Nothing here checks which fields a given type fills.
     */
    public static class ScreenContent implements Serializable {

        @SerializedName("type")
        String type;

        @SerializedName("text")
        String text;

        @SerializedName("textStyle")
        String textStyle;

        @SerializedName("textAlignment")
        String textAlignment;

        @SerializedName("imgUrl")
        String imgUrl;

        @SerializedName("points")
        List<Points> points;

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getTextStyle() {
            return textStyle;
        }

        public String getTextAlignment() {
            return textAlignment;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public List<Points> getPoints() {
            return points;
        }
    }

    public static class Points implements Serializable {

        @SerializedName("text")
        String text;

        public String getText() {
            return text;
        }
    }

    /**
     * Reply of the onboarding post, OTP validate and onboarding assessment calls. It holds only
     * the type of the screen to show next.
     */
    public static class ConversionResponse implements Serializable {

        @SerializedName("nextScreenType")
        String nextScreenType;

        public String getNextScreenType() {
            return nextScreenType;
        }
    }
}
