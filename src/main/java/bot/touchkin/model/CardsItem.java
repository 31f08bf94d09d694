/*
 * Holds one card parsed by Gson from a server response: texts, colours, images, an action target
 * with host and token types, display flags, and nested lists of buttons, tools and pills. Nested
 * static classes carry the structured parts (background, icons, expandable text, buttons,
 * social-proof counts), and ChatModel reuses Background. Primitive flags read as false or 0 when
 * their key is missing; every object, list and string field reads as null. Getters return the
 * stored objects, and a few setters (selection, tag, style, action target) let callers change a
 * card after parsing.
 */
package bot.touchkin.model;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;
import inapp.wysa.InAppModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardsItem implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("subtitle")
    String subtitle;

    @SerializedName("subtitleHtml")
    String subtitleHtml;

    @SerializedName("text")
    String text;

    @SerializedName("type")
    String type;

    @SerializedName("cardType")
    String cardType;

    /**
     * action, uri, host, hostType and tokenType together describe one target; action, uri,
     * hostType and tokenType have setters here, while host has none and keeps its parsed value.
     */
    @SerializedName("action")
    String action;

    @SerializedName("uri")
    String uri;

    @SerializedName("host")
    String host;

    @SerializedName("hostType")
    String hostType;

    @SerializedName("tokenType")
    String tokenType;

    @SerializedName("targetUrl")
    String targetUrl;

    @SerializedName("elementId")
    String elementId;

    @SerializedName("imageUrl")
    String imageUrl;

    @SerializedName("bannerImage")
    String bannerImage;

    @SerializedName("categoryTitle")
    String categoryTitle;

    @SerializedName("coachName")
    String coachName;

    @SerializedName("ctaId")
    String ctaId;

    @SerializedName("ctaType")
    String ctaType;

    @SerializedName("tag")
    String tag;

    /**
     * tags is a list while tag is a single string; each parses on its own, so a card may carry
     * either, both or neither.
     */
    @SerializedName("tags")
    ArrayList<String> tags;

    @SerializedName("style")
    String style;

    /**
     * fontStyle is a primitive int, so a missing key and an explicit 0 both read as 0 and cannot
     * be told apart.
     */
    @SerializedName("fontStyle")
    int fontStyle;

    @SerializedName("separator")
    String separator;

    @SerializedName("sessionTime")
    String sessionTime;

    @SerializedName("validity")
    String validity;

    @SerializedName("source")
    String source;

    @SerializedName("subTitleUrl")
    String subTitleUrl;

    @SerializedName("textColor")
    String textColor;

    @SerializedName("titleTextColor")
    String titleTextColor;

    @SerializedName("subtitleTextColor")
    String subtitleTextColor;

    @SerializedName("titleTheme")
    String titleTheme;

    @SerializedName("value")
    String value;

    @SerializedName("header")
    String header;

    /**
     * These flags are primitives, so each is false unless the response sends true.
     */
    @SerializedName("crown")
    boolean crown;

    @SerializedName("hideCmCount")
    boolean hideCmCount;

    /**
     * The JSON key is "isSelected" while the setter is setSelected; the field is first set from
     * the response and may then be flipped locally, and getters see the latest value.
     */
    @SerializedName("isSelected")
    boolean isSelected;

    /**
     * With Gson's default settings, values in an Object map keep their JSON shapes: numbers become
     * Double, objects become maps and arrays become lists, so a payload entry sent as 3 reads back
     * as 3.0.
     */
    @SerializedName("payload")
    Map<String,Object> payload;

    @SerializedName("background")
    Background background;

    @SerializedName("iconUrl")
    IconUrl iconUrl;

    @SerializedName("cta")
    String cta;

    @SerializedName("lottieUrl")
    String lottieUrl;

    /**
     * disabled is false when absent, so a card counts as enabled unless the response says
     * otherwise.
     */
    @SerializedName("disabled")
    boolean disabled;

    @SerializedName("popup")
    InAppModel popup;

    /**
     * miniCardElements and toolPacks share one element type but come from separate keys; neither
     * falls back to the other.
     */
    @SerializedName("miniCardElements")
    List<ToolPackModel.ToolPackBaseModel> miniCardElements;

    @SerializedName("toolPacks")
    List<ToolPackModel.ToolPackBaseModel> toolPacks;

    /**
     * Each Buttons entry may nest its own buttons list, so the whole button tree arrives in one
     * parse.
     */
    @SerializedName("buttons")
    List<Buttons> buttons;

    @SerializedName("expandableContent")
    ExpandableContent expandableContent;

    @SerializedName("audioContent")
    Content audioContent;

    /**
     * shieldList and feedTools both hold PlansModel.Item; setShieldList lets a caller replace the
     * parsed list wholesale.
     */
    @SerializedName("shieldList")
    List<PlansModel.Item> shieldList;

    @SerializedName("expiry")
    String expiry;

    @SerializedName("expiryTime")
    String expiryTime;

    /**
     * socialProof stays null when the card has no such object.
     */
    @SerializedName("socialProof")
    SocialProof socialProof;

    @SerializedName("feedTools")
    List<PlansModel.Item> feedTools;

    @SerializedName("feedPills")
    List<HomeScreen.ButtonOption> feedPills;

    /**
     * expiry and expiryTime are kept as raw strings; no date parsing happens in this class.
     */
    public String getExpiry() {
        return expiry;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public SocialProof getSocialProof() {
        return socialProof;
    }

    public List<PlansModel.Item> getFeedTools() {
        return feedTools;
    }

    public List<HomeScreen.ButtonOption> getFeedPills() {
        return feedPills;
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

    public String getSubtitleHtml() {
        return subtitleHtml;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String gethost() {
        return host;
    }

    public String getHostType() {
        return hostType;
    }

    public void setHostType(String hostType) {
        this.hostType = hostType;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getElementId() {
        return elementId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getCoachName() {
        return coachName;
    }

    public String getCtaId() {
        return ctaId;
    }

    public String getCtaType() {
        return ctaType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public String getSeparator() {
        return separator;
    }

    public String getSessionTime() {
        return sessionTime;
    }

    public String getValidity() {
        return validity;
    }

    public String getSource() {
        return source;
    }

    public String getSubTitleUrl() {
        return subTitleUrl;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getSubtitleTextColor() {
        return subtitleTextColor;
    }

    public String getTitleTheme() {
        return titleTheme;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public boolean isCrown() {
        return crown;
    }

    public boolean hideCmCount() {
        return hideCmCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * getPayload returns the stored map itself, so entries a caller adds or removes stay on this
     * card.
     */
    public Map<String,Object> getPayload() {
        return payload;
    }

    public void setPayload(Map<String,Object> payload) {
        this.payload = payload;
    }

    public Background getBackground() {
        return background;
    }

    public IconUrl getIconUrl() {
        return iconUrl;
    }

    public String getCta() {
        return cta;
    }

    public String getLottieUrl() {
        return lottieUrl;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public InAppModel getPopup() {
        return popup;
    }

    public List<ToolPackModel.ToolPackBaseModel> getMiniCardElements() {
        return miniCardElements;
    }

    public List<ToolPackModel.ToolPackBaseModel> getToolPacks() {
        return toolPacks;
    }

    public List<Buttons> getButtons() {
        return buttons;
    }

    public ExpandableContent getExpandableContent() {
        return expandableContent;
    }

    public Content getAudioContent() {
        return audioContent;
    }

    public List<PlansModel.Item> getShieldList() {
        return shieldList;
    }

    public void setShieldList(List<PlansModel.Item> shieldList) {
        this.shieldList = shieldList;
    }

    /**
     * TextUtils.isEmpty treats only null and zero length as empty, so a subtitle of a single space
     * still counts; subtitleHtml is not consulted.
     */
    public boolean hasSubtitle() {
        return !TextUtils.isEmpty(subtitle);
    }

    /**
     * ChatModel.Option also uses this type, so a field added here is read from both places.
     */
    public static class Background implements Serializable {

        @SerializedName("imageUrl")
        String imageUrl;

        @SerializedName("coachAvatar")
        String coachAvatar;

        @SerializedName("iconUrl")
        String iconUrl;

        /**
         * gradient is an object holding a colors list, not a bare array; it is null when absent.
         */
        @SerializedName("gradient")
        GradientColor gradient;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getCoachAvatar() {
            return coachAvatar;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public GradientColor getGradient() {
            return gradient;
        }
    }

    /**
     * Colours stay as the strings sent; nothing here parses or checks them, so their format is up
     * to the reader.
     */
    public static class GradientColor implements Serializable {

        @SerializedName("colors")
        List<String> colors;

        public List<String> getColors() {
            return colors;
        }
    }

    /**
     * Three icon strings parsed side by side; this class stores all three and picks none.
     */
    public static class IconUrl implements Serializable {

        @SerializedName("icon")
        String icon;

        @SerializedName("darkModeIcon")
        String darkModeIcon;

        @SerializedName("lightModeIcon")
        String lightModeIcon;

        public String getIcon() {
            return icon;
        }

        public String getDarkModeIcon() {
            return darkModeIcon;
        }

        public String getLightModeIcon() {
            return lightModeIcon;
        }
    }

    /**
     * Text plus a background colour string, both null when absent.
     */
    public static class ExpandableContent implements Serializable {

        @SerializedName("text")
        String text;

        @SerializedName("bgColor")
        String bgColor;

        public String getText() {
            return text;
        }

        public String getBgColor() {
            return bgColor;
        }
    }

    /**
     * CoachSlider carries only a cta string.
     */
    public static class CoachSlider implements Serializable {

        @SerializedName("cta")
        String cta;

        public String getCta() {
            return cta;
        }
    }

    /**
     * Describes one button, with its action, navigation target, host and token types, payload and
     * data; its own buttons key lets a button hold child buttons to whatever depth the JSON gives.
     */
    public static class Buttons implements Serializable {

        @SerializedName("id")
        String id;

        @SerializedName("title")
        String title;

        @SerializedName("type")
        String type;

        @SerializedName("buttonAction")
        String buttonAction;

        @SerializedName("nextScreenAction")
        String nextScreenAction;

        @SerializedName("uri")
        String uri;

        @SerializedName("hostType")
        String hostType;

        @SerializedName("tokenType")
        String tokenType;

        @SerializedName("elementId")
        String elementId;

        /**
         * deleted and local default to false when the response omits them.
         */
        @SerializedName("deleted")
        boolean deleted;

        @SerializedName("local")
        boolean local;

        /**
         * Parsed like the card payload: with Gson's defaults, numbers arrive as Double.
         */
        @SerializedName("payload")
        Map<String,Object> payload;

        @SerializedName("data")
        ButtonData data;

        @SerializedName("buttons")
        List<Buttons> buttons;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getButtonAction() {
            return buttonAction;
        }

        public String getNextScreenAction() {
            return nextScreenAction;
        }

        /**
         * nextScreenAction and uri are the only button fields with setters, so a caller can
         * redirect a parsed button without rebuilding it.
         */
        public void setNextScreenAction(String nextScreenAction) {
            this.nextScreenAction = nextScreenAction;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getHostType() {
            return hostType;
        }

        public String getTokenType() {
            return tokenType;
        }

        public String getElementId() {
            return elementId;
        }

        public boolean getDeleted() {
            return deleted;
        }

        public boolean isLocal() {
            return local;
        }

        public Map<String,Object> getPayload() {
            return payload;
        }

        public ButtonData getData() {
            return data;
        }

        public List<Buttons> getButtons() {
            return buttons;
        }
    }

    /**
     * Pairs a url with a type string, both null when absent.
     */
    public static class ButtonData implements Serializable {

        @SerializedName("url")
        String url;

        @SerializedName("type")
        String type;

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * startNumber and endNumber are stored exactly as received, each 0 when absent; canAnimate is
     * false until the response or setCanAnimate sets it.
     */
    public static class SocialProof implements Serializable {

        @SerializedName("startNumber")
        int startNumber;

        @SerializedName("endNumber")
        int endNumber;

        @SerializedName("canAnimate")
        boolean canAnimate;

        public int getStartNumber() {
            return startNumber;
        }

        public int getEndNumber() {
            return endNumber;
        }

        public void setCanAnimate(boolean canAnimate) {
            this.canAnimate = canAnimate;
        }
    }
}
