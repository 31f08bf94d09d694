package bot.touchkin.billing;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A purchasable item as the server describes it in plans and packs: its Play product id, the
 * Play item type ("subs" or "inapp") and, for a discounted offer, the product it is compared with.
 */
public class Product implements Serializable {

    @SerializedName("product_id")
    private String productId;

    @SerializedName("base_product_id")
    private String baseProductId;

    @SerializedName("item_type")
    private String itemType;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBaseProductId() {
        return baseProductId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    // The label shown on a pack's card, e.g. its discount.
    public static class DiscountTags implements Serializable {

        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }
    }
}
