package bot.touchkin.model;

import bot.touchkin.billing.Product;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BootCampModel implements Serializable {

    @SerializedName("subTitle")
    String subTitle;

    @SerializedName("pricingButtonTag")
    String pricingButtonTag;

    @SerializedName("toolsHeader")
    String toolsHeader;

    @SerializedName("cta")
    PlanDetailsModel cta;

    @SerializedName("coachPacks")
    ArrayList<CoachPack> coachPacks;

    @SerializedName("recommended")
    List<BootCampPlansModel> recommended;

    @SerializedName("others")
    List<BootCampPlansModel> others;

    @SerializedName("howItWorks")
    List<BootCampPlansModel> howItWorks;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPricingButtonTag() {
        return pricingButtonTag;
    }

    public void setPricingButtonTag(String pricingButtonTag) {
        this.pricingButtonTag = pricingButtonTag;
    }

    public String getToolsHeader() {
        return toolsHeader;
    }

    public PlanDetailsModel getCta() {
        return cta;
    }

    public ArrayList<CoachPack> getCoachPacks() {
        return coachPacks;
    }

    public List<BootCampPlansModel> getRecommended() {
        return recommended;
    }

    public List<BootCampPlansModel> getOthers() {
        return others;
    }

    public List<BootCampPlansModel> getHowItWorks() {
        return howItWorks;
    }

    public static class CoachPack extends PlanDetailsModel {

        // "image" is PlanDetailsModel's: Gson refuses a field declared twice in one hierarchy.

        @SerializedName("displayPrice")
        String displayPrice;

        @SerializedName("viewType")
        String viewType;

        @SerializedName("period")
        int period;

        @SerializedName("expand")
        boolean expand;

        @SerializedName("tags")
        Product.DiscountTags tags;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDisplayPrice() {
            return displayPrice;
        }

        public String getViewType() {
            return viewType;
        }

        public void setViewType(String viewType) {
            this.viewType = viewType;
        }

        public int getPeriod() {
            return period;
        }

        public boolean isExpand() {
            return expand;
        }

        public Product.DiscountTags getTags() {
            return tags;
        }
    }
}
