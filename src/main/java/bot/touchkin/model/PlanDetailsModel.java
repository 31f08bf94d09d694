package bot.touchkin.model;

import bot.touchkin.billing.Product;
import com.google.gson.annotations.SerializedName;
import inapp.wysa.InAppModel;

import java.io.Serializable;
import java.util.List;

public class PlanDetailsModel extends Product implements Serializable {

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

    @SerializedName("numberOfSessions")
    int numberOfSessions;

    @SerializedName("cta")
    PlanCta cta;

    @SerializedName("cross")
    Cross cross;

    @SerializedName("paymentDismiss")
    DismissModel paymentDismiss;

    @SerializedName("screenDismiss")
    DismissModel screenDismiss;

    @SerializedName("promoCard")
    ScratchCardModel promoCard;

    @SerializedName("inAppModel")
    InAppModel inAppModel;

    @SerializedName("buttons")
    List<CardsItem.Buttons> buttons;

    @SerializedName("keyPoints")
    List<Item> keyPoints;

    @SerializedName("extras")
    List<Item> extras;

    @SerializedName("purchaseOptions")
    List<PlanDetailsModel> purchaseOptions;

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

    public String getPlanDeclaimer() {
        return planDeclaimer;
    }

    public String getauthor() {
        return author;
    }

    public String onBackPressText() {
        return onBackPressText;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public int getNumberOfSessions() {
        return numberOfSessions;
    }

    public PlanCta getCta() {
        return cta;
    }

    public void setCta(PlanCta cta) {
        this.cta = cta;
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

    public List<PlanDetailsModel> getPurchaseOptions() {
        return purchaseOptions;
    }

    public void setPurchaseOptions(List<PlanDetailsModel> purchaseOptions) {
        this.purchaseOptions = purchaseOptions;
    }

    public List<Reviews> getReviews() {
        return reviews;
    }

    public static class PlanCta implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("action")
        String action;

        @SerializedName("value")
        String value;

        @SerializedName("buttonHint")
        String buttonHint;

        @SerializedName("paymentGateWay")
        String paymentGateWay;

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }

        public String getValue() {
            return value;
        }

        public String getButtonHint() {
            return buttonHint;
        }

        public void setButtonHint(String buttonHint) {
            this.buttonHint = buttonHint;
        }

        public String getPaymentGateWay() {
            return paymentGateWay;
        }
    }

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

    public static class Reviews implements Serializable {

        @SerializedName("image")
        String image;

        @SerializedName("background")
        String background;

        @SerializedName("cross")
        Cross cross;

        @SerializedName("paymentDismiss")
        DismissModel paymentDismiss;

        @SerializedName("buttons")
        List<CardsItem.Buttons> buttons;

        @SerializedName("purchaseOptions")
        List<PlanDetailsModel> purchaseOptions;

        @SerializedName("reviews")
        List<Item> reviews;

        public String getImage() {
            return image;
        }

        public String getBackground() {
            return background;
        }

        public Cross getCross() {
            return cross;
        }

        public DismissModel getPaymentDismiss() {
            return paymentDismiss;
        }

        public List<CardsItem.Buttons> getButtons() {
            return buttons;
        }

        public List<PlanDetailsModel> getPurchaseOptions() {
            return purchaseOptions;
        }

        public List<Item> getReviews() {
            return reviews;
        }
    }
}
