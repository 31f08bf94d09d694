/*
 * Gson-mapped home screen data. HomeScreen has no fields and only groups the nested types. Data
 * holds the header, nickname, an optional feed banner, card sections (ElementsItem), button groups
 * (ForNow) and plan items. Each ElementsItem splits its cards into cards and moreCards, and
 * hasMoreCards is a separate flag that nothing here checks against moreCards. ButtonOption extends
 * CardsItem, so each button gets every CardsItem field from the same JSON object, plus content and
 * premium.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeScreen implements Serializable {

    public static class Data implements Serializable {

        @SerializedName("header")
        String header;

        @SerializedName("nickName")
        String nickName;

        @SerializedName("feedBanner")
        FeedBanner feedBanner;

        @SerializedName("elements")
        List<ElementsItem> elements;

        @SerializedName("forNow")
        List<ForNow> forNow;

        @SerializedName("items")
        List<PlansModel.Item> items;

        /**
         * A missing key reads as false.
         */
        @SerializedName("referralBanner")
        boolean referralBanner;

        public String getHeader() {
            return header;
        }

        public String getNickName() {
            return nickName;
        }

        public FeedBanner getFeedBanner() {
            return feedBanner;
        }

        public List<ElementsItem> getElements() {
            return elements;
        }

        public List<ForNow> getForNow() {
            return forNow;
        }

        public List<PlansModel.Item> getItems() {
            return items;
        }

        public boolean isReferralBanner() {
            return referralBanner;
        }

        public static class FeedBanner implements Serializable {

            @SerializedName("message")
            String message;

            /**
             * A plain string here, not a Cta object as in the other models.
             */
            @SerializedName("cta")
            String cta;

            @SerializedName("action")
            String action;

            public String getMessage() {
                return message;
            }

            public String getCta() {
                return cta;
            }

            public String getAction() {
                return action;
            }
        }
    }

    public static class ElementsItem implements Serializable {

        @SerializedName("cards")
        List<CardsItem> cards;

        @SerializedName("moreCards")
        List<CardsItem> moreCards;

        /**
         * Sent separately from moreCards, so it can be true while moreCards is null or empty.
         */
        @SerializedName("hasMoreCards")
        boolean hasMoreCards;

        public List<CardsItem> getCards() {
            return cards;
        }

        public List<CardsItem> getMoreCards() {
            return moreCards;
        }

        public boolean isHasMoreCards() {
            return hasMoreCards;
        }
    }

    public static class ForNow implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("buttonOptions")
        List<ButtonOption> buttonOptions;

        public String getTitle() {
            return title;
        }

        public List<ButtonOption> getButtonOptions() {
            return buttonOptions;
        }
    }

    /**
     * Inherits all CardsItem fields; Gson fills them and the two added fields from one JSON
     * object.
     */
    public static class ButtonOption extends CardsItem {

        @SerializedName("content")
        String content;

        @SerializedName("premium")
        boolean premium;

        public String getContent() {
            return content;
        }

        public boolean getPremium() {
            return premium;
        }
    }
}
