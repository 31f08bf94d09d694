/*
 * Parses a list of selectable cards under "selected". Each card is an Item that bundles display
 * text, navigation targets, flags, an optional popup, audio content, requirements and nested
 * Detail entries. Detail extends CardsItem, so each detail adds media fields on top of the card
 * fields it inherits, and shieldList nests further Items of the same shape. Only webUrl,
 * itemPosition, favorite, payload, backgroundDetails, and a detail's expiry and cookies have
 * setters; those are the values callers may change after parsing.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;
import inapp.wysa.InAppModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PlansModel implements Serializable {

    @SerializedName("selected")
    List<Item> selected;

    public List<Item> getSelected() {
        return selected;
    }

    /**
     * One card entry. Within this file Item always means PlansModel.Item, including as the element
     * type of shieldList.
     */
    public static class Item implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("subtitle")
        String subtitle;

        @SerializedName("description")
        String description;

        @SerializedName("shortDescription")
        String shortDescription;

        @SerializedName("cardType")
        String cardType;

        @SerializedName("action")
        String action;

        @SerializedName("uri")
        String uri;

        @SerializedName("host")
        String host;

        @SerializedName("tokenType")
        String tokenType;

        @SerializedName("targetUrl")
        String targetUrl;

        @SerializedName("elementId")
        String elementId;

        @SerializedName("errorText")
        String errorText;

        @SerializedName("group")
        String group;

        @SerializedName("icon")
        String icon;

        @SerializedName("imageUrl")
        String imageUrl;

        @SerializedName("abstractImage")
        String abstractImage;

        @SerializedName("source")
        String source;

        @SerializedName("sellScreenType")
        String sellScreenType;

        @SerializedName("toolPackId")
        String toolPackId;

        @SerializedName("duration")
        String duration;

        @SerializedName("webUrl")
        String webUrl;

        /**
         * level and itemPosition are primitive ints, so absent keys read as 0. setItemPosition
         * lets a caller store a position that differs from the parsed one.
         */
        @SerializedName("level")
        int level;

        @SerializedName("itemPosition")
        int itemPosition;

        /**
         * This flag and the five after it are primitive booleans that default to false when their
         * keys are missing. For example, isLocked() returns false for an item with no "isLocked"
         * key.
         */
        @SerializedName("favorite")
        boolean favorite;

        @SerializedName("isLocked")
        boolean isLocked;

        @SerializedName("available")
        boolean available;

        @SerializedName("disabled")
        boolean disabled;

        @SerializedName("highlight")
        boolean highlight;

        @SerializedName("isAudioAction")
        boolean isAudioAction;

        /**
         * Gson fills the Object values with its generic types. Under default settings a JSON
         * number such as 5 becomes the Double 5.0 and a nested object becomes a Map, so readers
         * must cast to match.
         */
        @SerializedName("payload")
        Map<String,Object> payload;

        /**
         * Uses InAppModel, the same type that PlanDetailsModel holds under "inAppModel".
         */
        @SerializedName("popup")
        InAppModel popup;

        @SerializedName("audioContent")
        Content audioContent;

        @SerializedName("requirement")
        Requirement requirement;

        /**
         * The shape comes from CardsItem.Background, the same type a Detail returns from
         * getBackground.
         */
        @SerializedName("backgroundDetails")
        CardsItem.Background backgroundDetails;

        /**
         * Buttons use SliderModel.ActionButtons, so an item's button JSON has the same keys as a
         * slide's buttons.
         */
        @SerializedName("buttons")
        List<SliderModel.ActionButtons> buttons;

        @SerializedName("details")
        List<Detail> details;

        /**
         * Recursive: each entry is a full Item and may hold its own shieldList, so walking the
         * list can nest as deep as the payload does. The list is null, not empty, when the key is
         * absent.
         */
        @SerializedName("shieldList")
        List<Item> shieldList;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getDescription() {
            return description;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        public String getCardType() {
            return cardType;
        }

        public String getAction() {
            return action;
        }

        public String getUri() {
            return uri;
        }

        /**
         * Reads the same host field as getHost further down; both accessors return identical
         * values.
         */
        public String gethost() {
            return host;
        }

        public String getTokenType() {
            return tokenType;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getElementId() {
            return elementId;
        }

        public String getErrorText() {
            return errorText;
        }

        public String getGroup() {
            return group;
        }

        public String getIcon() {
            return icon;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getAbstractImage() {
            return abstractImage;
        }

        public String getSource() {
            return source;
        }

        public String getSellScreenType() {
            return sellScreenType;
        }

        public String getToolPackId() {
            return toolPackId;
        }

        public String getDuration() {
            return duration;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public int getLevel() {
            return level;
        }

        public int getItemPosition() {
            return itemPosition;
        }

        public void setItemPosition(int itemPosition) {
            this.itemPosition = itemPosition;
        }

        /**
         * Returns the parsed value until setFavorite overwrites it on this instance.
         */
        public boolean getFavorite() {
            return favorite;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        /**
         * Returns the field parsed from the "isLocked" key, unlike SliderModel, which reads
         * "locked".
         */
        public boolean isLocked() {
            return isLocked;
        }

        public boolean isAvailable() {
            return available;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public boolean isHighlight() {
            return highlight;
        }

        public boolean isAudioAction() {
            return isAudioAction;
        }

        public Map<String,Object> getPayload() {
            return payload;
        }

        public void setPayload(Map<String,Object> payload) {
            this.payload = payload;
        }

        public InAppModel getPopup() {
            return popup;
        }

        public Content getAudioContent() {
            return audioContent;
        }

        public Requirement getRequirement() {
            return requirement;
        }

        public CardsItem.Background getBackgroundDetails() {
            return backgroundDetails;
        }

        public void setBackgroundDetails(CardsItem.Background backgroundDetails) {
            this.backgroundDetails = backgroundDetails;
        }

        public List<SliderModel.ActionButtons> getButtons() {
            return buttons;
        }

        public List<Detail> getDetails() {
            return details;
        }

        public List<Item> getShieldList() {
            return shieldList;
        }

        public String getHost() {
            return host;
        }
    }

    // A detail is also the card the chat opens with (the thought box passes it as "cardItem"): its title, type,
    // background, lottieUrl, host and expiry are the card's own fields.
    public static class Detail extends CardsItem {

        /**
         * A detail's own fields start here; the JSON object for a detail also supplies the fields
         * it inherits from CardsItem.
         */
        @SerializedName("description")
        String description;

        @SerializedName("buttonTitle")
        String buttonTitle;

        @SerializedName("audioUrl")
        String audioUrl;

        @SerializedName("scaleType")
        String scaleType;

        @SerializedName("signedUrl")
        String signedUrl;

        @SerializedName("srt")
        String srt;

        /**
         * Typed as Content.Cookies; setCookies can replace the parsed value in place.
         */
        @SerializedName("cookies")
        Content.Cookies cookies;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getType() {
            return type;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getLottieUrl() {
            return lottieUrl;
        }

        public String getScaleType() {
            return scaleType;
        }

        public String getSignedUrl() {
            return signedUrl;
        }

        public String getSrt() {
            return srt;
        }

        public String gethost() {
            return host;
        }

        public String getExpiry() {
            return expiry;
        }

        /**
         * Overwrites the inherited expiry field, so the change is visible through any CardsItem
         * reference to the same object.
         */
        public void setExpiry(String expiry) {
            this.expiry = expiry;
        }

        public CardsItem.Background getBackground() {
            return background;
        }

        public Content.Cookies getCookies() {
            return cookies;
        }

        public void setCookies(Content.Cookies cookies) {
            this.cookies = cookies;
        }
    }

    /**
     * Two conditions that a card can require. A payload without "requirement" leaves the Item's
     * field null, while an empty object yields false for both flags.
     */
    public static class Requirement implements Serializable {

        @SerializedName("activity")
        boolean activity;

        @SerializedName("headphone")
        boolean headphone;

        public boolean isActivity() {
            return activity;
        }

        public boolean isHeadphone() {
            return headphone;
        }
    }
}
