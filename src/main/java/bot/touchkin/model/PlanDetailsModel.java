/*
 * Carries the content Gson parses for a plan offer, layered on top of whatever fields it inherits
 * from Product. Text fields, two dismissal prompts, a close-control config, a promo card, key
 * points, extras, reviews and purchase options each map to one JSON key. The nested Cross,
 * DismissModel, Item and Reviews classes give the shape of those sub-objects. Title, subtitle,
 * text, product type, button hint, CTA and purchase options have setters, so callers can overwrite
 * them after parsing; every other value stays as parsed. Missing keys leave objects and lists null
 * and numbers zero.
 */
package bot.touchkin.model;

import bot.touchkin.billing.Product;
import com.google.gson.annotations.SerializedName;
import inapp.wysa.InAppModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlanDetailsModel extends Product {

    @SerializedName("type")
    String type;

    @SerializedName("title")
    String title;

    @SerializedName("subtitle")
    String subtitle;

    @SerializedName("text")
    String text;

    @SerializedName("description")
    String description;

    @SerializedName("shortDescription")
    String shortDescription;

    @SerializedName("headerText")
    String headerText;

    @SerializedName("screenType")
    String screenType;

    @SerializedName("productType")
    String productType;

    @SerializedName("buttonHint")
    String buttonHint;

    @SerializedName("planDeclaimer")
    String planDeclaimer;

    @SerializedName("author")
    String author;

    @SerializedName("onBackPressText")
    String onBackPressText;

    @SerializedName("discountPercent")
    String discountPercent;

    /**
     * Primitive int, so an absent "numberOfSessions" key reads as 0, which cannot be told apart
     * from an explicit 0.
     */
    @SerializedName("numberOfSessions")
    int numberOfSessions;

    @SerializedName("cta")
    Cta cta;

    @SerializedName("background")
    String background;

    @SerializedName("image")
    String image;

    /**
     * Close-control config, parsed into the nested Cross class below.
     */
    @SerializedName("cross")
    Cross cross;

    /**
     * Both dismissal fields use DismissModel, so the payment prompt and the screen prompt share
     * the same title and subtitle shape.
     */
    @SerializedName("paymentDismiss")
    DismissModel paymentDismiss;

    @SerializedName("screenDismiss")
    DismissModel screenDismiss;

    @SerializedName("promoCard")
    ScratchCardModel promoCard;

    @SerializedName("inAppModel")
    InAppModel inAppModel;

    /**
     * The element type is CardsItem.Buttons, so the JSON shape of these buttons is defined by that
     * class, not here.
     */
    @SerializedName("buttons")
    List<CardsItem.Buttons> buttons;

    /**
     * Item resolves to the nested PlanDetailsModel.Item by Java scoping, not to PlansModel.Item.
     * keyPoints and extras therefore share the text, image and viewType shape.
     */
    @SerializedName("keyPoints")
    List<Item> keyPoints;

    @SerializedName("extras")
    List<Item> extras;

    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList. Gson
     * creates an ArrayList for it when parsing.
     */
    @SerializedName("purchaseOptions")
    ArrayList<BootCampModel.CoachPack> purchaseOptions;

    @SerializedName("reviews")
    List<Reviews> reviews;

    public String getType() {
        return type;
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

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getScreenType() {
        return screenType;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getButtonHint() {
        return buttonHint;
    }

    public void setButtonHint(String buttonHint) {
        this.buttonHint = buttonHint;
    }

    public String getPlanDeclaimer() {
        return planDeclaimer;
    }

    /**
     * Named getauthor with a lower-case a; it returns the author field.
     */
    public String getauthor() {
        return author;
    }

    /**
     * Has no get prefix; it returns the onBackPressText field unchanged.
     */
    public String onBackPressText() {
        return onBackPressText;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public int getNumberOfSessions() {
        return numberOfSessions;
    }

    public Cta getCta() {
        return cta;
    }

    public void setCta(Cta cta) {
        this.cta = cta;
    }

    public String getBackground() {
        return background;
    }

    public String getImage() {
        return image;
    }

    public Cross getCross() {
        return cross;
    }

    public DismissModel getPaymentDismiss() {
        return paymentDismiss;
    }

    public DismissModel getScreenDismiss() {
        return screenDismiss;
    }

    public ScratchCardModel getPromoCard() {
        return promoCard;
    }

    public InAppModel getInAppModel() {
        return inAppModel;
    }

    public List<CardsItem.Buttons> getButtons() {
        return buttons;
    }

    public List<Item> getKeyPoints() {
        return keyPoints;
    }

    public List<Item> getExtras() {
        return extras;
    }

    public ArrayList<BootCampModel.CoachPack> getPurchaseOptions() {
        return purchaseOptions;
    }

    public void setPurchaseOptions(ArrayList<BootCampModel.CoachPack> purchaseOptions) {
        this.purchaseOptions = purchaseOptions;
    }

    public List<Reviews> getReviews() {
        return reviews;
    }

    /**
     * Close-control settings. delay is a long that defaults to 0 when absent. position is a
     * free-form string, and this class checks it against no fixed set of values.
     */
    public static class Cross implements Serializable {

        @SerializedName("position")
        String position;

        @SerializedName("delay")
        long delay;

        public String getPosition() {
            return position;
        }

        public long getDelay() {
            return delay;
        }
    }

    public static class DismissModel implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("subtitle")
        String subtitle;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    public static class Item implements Serializable {

        @SerializedName("text")
        String text;

        @SerializedName("image")
        String image;

        @SerializedName("viewType")
        String viewType;

        public String getText() {
            return text;
        }

        public String getImage() {
            return image;
        }

        public String getViewType() {
            return viewType;
        }
    }

    /**
     * rating is a primitive float, so a review without a "rating" key reads as 0.0.
     */
    public static class Reviews implements Serializable {

        @SerializedName("review")
        String review;

        @SerializedName("rating")
        float rating;

        public String getReview() {
            return review;
        }

        public float getRating() {
            return rating;
        }
    }
}
