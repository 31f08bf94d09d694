/*
 * Describes one popup as Gson reads it from the popup response: texts, colors, background, dismiss
 * rules, buttons, links and rating options, each bound to its JSON key by @SerializedName. A key
 * missing from the JSON leaves its field null, or false for the one primitive boolean, so readers
 * must check for null. The whole object graph implements Serializable, so it can travel in a
 * Bundle or an Intent. Any nested type added as a field must also be Serializable, or writing
 * fails with NotSerializableException.
 */
package inapp.wysa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class InAppModel implements Serializable {

    @SerializedName("id")
    String id;

    @SerializedName("title")
    String title;

    @SerializedName("feedbackCtaTitle")
    String feedbackCtaTitle;

    @SerializedName("subTitle")
    String subTitle;

    @SerializedName("description")
    String description;

    /**
     * InAppManager.trigger copies this into the result bundle as POPUP_NAME when the popup is
     * shown.
     */
    @SerializedName("popupName")
    String popupName;

    @SerializedName("ctaTitle")
    String ctaTitle;

    @SerializedName("ctaAction")
    String ctaAction;

    @SerializedName("defaultText")
    String defaultText;

    @SerializedName("optionStyle")
    String optionStyle;

    /**
     * This is passed as the source argument of the rating feedback dialog; the JSON key keeps its
     * m prefix, and Gson matches it exactly.
     */
    @SerializedName("mSource")
    String mSource;

    /**
     * Style and background bind different JSON keys, and Style carries its own background string
     * rather than a DayNightModel.
     */
    @SerializedName("style")
    Style style;

    /**
     * In the JSON this is nested as background.backGround; Gson matches names case-sensitively, so
     * backGround and background are different keys.
     */
    @SerializedName("background")
    DayNightModel background;

    @SerializedName("dismiss")
    Dismiss dismiss;

    /**
     * Buttons keep the server's order, and the list is null rather than empty when the key is
     * absent.
     */
    @SerializedName("buttons")
    List<Button> buttons;

    @SerializedName("links")
    List<Links> links;

    /**
     * InAppManager.show opens the rating dialog when this list has at least one entry and a bottom
     * sheet otherwise.
     */
    @SerializedName("options")
    List<RatingModel> options;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The setters for title, description and mSource let callers change a parsed popup before it
     * is shown.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getFeedbackCtaTitle() {
        return feedbackCtaTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPopupName() {
        return popupName;
    }

    public String getCtaTitle() {
        return ctaTitle;
    }

    public String getCtaAction() {
        return ctaAction;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public String getOptionStyle() {
        return optionStyle;
    }

    public String getmSource() {
        return mSource;
    }

    public void setmSource(String mSource) {
        this.mSource = mSource;
    }

    public Style getStyle() {
        return style;
    }

    public DayNightModel getBackground() {
        return background;
    }

    public Dismiss getDismiss() {
        return dismiss;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public List<Links> getLinks() {
        return links;
    }

    public List<RatingModel> getOptions() {
        return options;
    }

    /**
     * Colors are kept as the raw strings from the JSON, with no parsing or checking here.
     */
    public static class Style implements Serializable {

        @SerializedName("background")
        String background;

        @SerializedName("titleColor")
        String titleColor;

        @SerializedName("subtitleColor")
        String subtitleColor;

        public String getBackground() {
            return background;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getSubtitleColor() {
            return subtitleColor;
        }
    }

    public static class DayNightModel implements Serializable {

        @SerializedName("backGround")
        Background backGround;

        public Background getBackGround() {
            return backGround;
        }
    }

    /**
     * Image, icon, solid color and gradient are held side by side; nothing here picks one, so any
     * combination can arrive.
     */
    public static class Background implements Serializable {

        @SerializedName("imageUrl")
        String imageUrl;

        @SerializedName("iconUrl")
        String iconUrl;

        @SerializedName("solidColor")
        String solidColor;

        @SerializedName("gradient")
        GradientColor gradient;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getSolidColor() {
            return solidColor;
        }

        public GradientColor getGradient() {
            return gradient;
        }
    }

    public static class GradientColor implements Serializable {

        /**
         * Gson keeps the JSON array order, so the colors stay in the order the server sent them.
         */
        @SerializedName("colors")
        List<String> colors;

        public List<String> getColors() {
            return colors;
        }
    }

    public static class Dismiss implements Serializable {

        @SerializedName("cross")
        String cross;

        /**
         * This is a boxed Long, so an absent key gives null, which is distinct from 0; unboxing it
         * without a check throws NullPointerException.
         */
        @SerializedName("cross_delay")
        Long cross_delay;

        @SerializedName("auto_expire_after")
        Long auto_expire_after;

        /**
         * This is a primitive boolean, so an absent key reads as false.
         */
        @SerializedName("aggressive")
        boolean aggressive;

        public String getCross() {
            return cross;
        }

        public Long getCross_delay() {
            return cross_delay;
        }

        public Long getAuto_expire_after() {
            return auto_expire_after;
        }

        public boolean isAggressive() {
            return aggressive;
        }
    }

    public static class Button implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("type")
        String type;

        @SerializedName("action")
        String action;

        @SerializedName("uri")
        String uri;

        @SerializedName("hostType")
        String hostType;

        @SerializedName("tokenType")
        String tokenType;

        @SerializedName("productId")
        String productId;

        @SerializedName("productType")
        String productType;

        @SerializedName("shareImage")
        String shareImage;

        @SerializedName("shareLink")
        String shareLink;

        @SerializedName("shareMessage")
        String shareMessage;

        @SerializedName("mSource")
        String mSource;

        /**
         * With Object values Gson turns JSON numbers into Double and nested objects into maps, so
         * {"n": 3} reads back as 3.0.
         */
        @SerializedName("payload")
        Map<String,Object> payload;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getAction() {
            return action;
        }

        public String getUri() {
            return uri;
        }

        public String getHostType() {
            return hostType;
        }

        public String getTokenType() {
            return tokenType;
        }

        public String getProductId() {
            return productId;
        }

        /**
         * productId and productType can be set after parsing, so a caller can fill in or replace
         * the product a button refers to.
         */
        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getShareImage() {
            return shareImage;
        }

        public String getShareLink() {
            return shareLink;
        }

        public String getShareMessage() {
            return shareMessage;
        }

        public String getmSource() {
            return mSource;
        }

        public void setmSource(String mSource) {
            this.mSource = mSource;
        }

        public Map<String,Object> getPayload() {
            return payload;
        }
    }

    /**
     * A text and a URL pair, both kept exactly as received.
     */
    public static class Links implements Serializable {

        @SerializedName("text")
        String text;

        @SerializedName("url")
        String url;

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Plain text fields for one option entry; unlike RatingModel, it has no action or payload.
     */
    public static class Options implements Serializable {

        @SerializedName("type")
        String type;

        @SerializedName("title")
        String title;

        @SerializedName("imageUrl")
        String imageUrl;

        @SerializedName("hint")
        String hint;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getHint() {
            return hint;
        }
    }

    /**
     * One entry of the options list, carrying its own action and payload together with an Images
     * object that holds three strings.
     */
    public static class RatingModel implements Serializable {

        @SerializedName("text")
        String text;

        @SerializedName("subTitle")
        String subTitle;

        @SerializedName("titleText")
        String titleText;

        @SerializedName("optionHeader")
        String optionHeader;

        @SerializedName("action")
        String action;

        /**
         * Numbers in this map read back as Double, by the same rule as Button.payload.
         */
        @SerializedName("payload")
        Map<String,Object> payload;

        @SerializedName("images")
        Images images;

        public String getText() {
            return text;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitleText() {
            return titleText;
        }

        public String getOptionHeader() {
            return optionHeader;
        }

        public String getAction() {
            return action;
        }

        public Map<String,Object> getPayload() {
            return payload;
        }

        public Images getImages() {
            return images;
        }
    }

    public static class Images implements Serializable {

        @SerializedName("filled")
        String filled;

        @SerializedName("unfilled")
        String unfilled;

        @SerializedName("selected")
        String selected;

        public String getFilled() {
            return filled;
        }

        public String getUnfilled() {
            return unfilled;
        }

        public String getSelected() {
            return selected;
        }
    }
}
