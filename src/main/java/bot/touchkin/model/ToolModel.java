/*
 * Holds the reply of the tool pack and tool search calls. It carries a pack's texts, action,
 * animation, lock and favourite flags, card background, an empty-state block, a confirmation popup
 * with two buttons, and the list of tools. Nothing changes after Gson fills it, since there are no
 * setters. EmptyState and ConfirmationPopup are plain holders nested inside it.
 */
package bot.touchkin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ToolModel implements Serializable {

    @SerializedName("title")
    String title;

    @SerializedName("subtitle")
    String subtitle;

    @SerializedName("tag")
    String tag;

    @SerializedName("action")
    String action;

    @SerializedName("lottie")
    String lottie;

    @SerializedName("ctaTitle")
    String ctaTitle;

    /**
     * Primitive, so a reply without this key reads as false, which means locked.
     */
    @SerializedName("unlocked")
    boolean unlocked;

    @SerializedName("hideFav")
    boolean hideFav;

    @SerializedName("favoritesToolpack")
    boolean favoritesToolpack;

    @SerializedName("background")
    CardsItem.Background background;

    /**
     * Gson fills this only from the exact key "emptyStateConifg". A reply that spells the key any
     * other way leaves this field null.
     */
    @SerializedName("emptyStateConifg")
    EmptyState emptyStateConifg;

    @SerializedName("confirmationPopup")
    ConfirmationPopup confirmationPopup;

    /**
     * Null, not an empty list, when the reply has no toolModelList key, so readers must null-check
     * before iterating.
     */
    @SerializedName("toolModelList")
    List<PlansModel.Item> toolModelList;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTag() {
        return tag;
    }

    public String getAction() {
        return action;
    }

    public String getLottie() {
        return lottie;
    }

    public String getCtaTitle() {
        return ctaTitle;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public boolean isHideFav() {
        return hideFav;
    }

    public boolean isFavoritesToolpack() {
        return favoritesToolpack;
    }

    public CardsItem.Background getBackground() {
        return background;
    }

    public EmptyState getEmptyStateConifg() {
        return emptyStateConifg;
    }

    public ConfirmationPopup getConfirmationPopup() {
        return confirmationPopup;
    }

    public List<PlansModel.Item> getToolModelList() {
        return toolModelList;
    }

    public static class EmptyState implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("description")
        String description;

        @SerializedName("imageUrl")
        String imageUrl;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * A two-button prompt. confirm and deny are separate Cta objects, and either is null if the
     * JSON omits it, so each needs its own check.
     */
    public static class ConfirmationPopup implements Serializable {

        @SerializedName("title")
        String title;

        @SerializedName("message")
        String message;

        @SerializedName("confirm")
        Cta confirm;

        @SerializedName("deny")
        Cta deny;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public Cta getConfirm() {
            return confirm;
        }

        public Cta getDeny() {
            return deny;
        }
    }
}
