/*
 * Immutable holder that pairs a Play product's display strings (title, price, description, type)
 * with the billing library's ProductDetails object. Every field is set once in the constructor and
 * afterwards only read through getters.
 */
package bot.touchkin.billing;

import com.android.billingclient.api.ProductDetails;

/**
 * A product Play returned for a purchase or price query, with the price that is shown for it and
 * the ProductDetails a purchase flow is launched with.
 */
public class PurchaseRecord {

    private final String productId;
    private final String title;
    private final String price;
    private final String description;
    private final String productType;
    /**
     * Nothing here checks that this matches productId, so callers must pass the ProductDetails
     * belonging to the same product as the strings.
     */
    private final ProductDetails productDetails;

    /**
     * No argument is checked for null; each value is stored exactly as given.
     */
    public PurchaseRecord(String productId, String title, String price, String description, String productType, ProductDetails productDetails) {
        this.productId = productId;
        this.title = title;
        this.price = price;
        this.description = description;
        this.productType = productType;
        this.productDetails = productDetails;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getProductType() {
        return productType;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }
}
