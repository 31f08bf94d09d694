/*
 * Gson-mapped description of a purchasable item: a product id, a base product id and an item type,
 * each read from the JSON key of the same name. ProductBillingRepository.resolveCached looks up
 * cached prices by getProductId, so that id is what links a product to its price.
 */
package bot.touchkin.billing;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Product implements Serializable {

    @SerializedName("productId")
    String productId;

    @SerializedName("baseProductId")
    String baseProductId;

    @SerializedName("itemType")
    String itemType;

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

    /**
     * A single text label read from the "text" key, with a getter only.
     */
    public static class DiscountTags implements Serializable {

        @SerializedName("text")
        String text;

        public String getText() {
            return text;
        }
    }
}
