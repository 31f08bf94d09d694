// Stand-in for the Google Play store's side of Play Billing, which cannot be had here: the products the app sells
// there with their prices (data/store_products.json) and the purchases it has made. Devices buy through
// com.android.billingclient.api.PlayStoreClient; the backend stand-in asks this store about a purchase token, as the
// real server asks Play.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayStore {
    private PlayStore() {}

    /** Product id of each purchase token the store issued. */
    private static final Map<String, String> issued = new ConcurrentHashMap<>();

    private static JsonObject product(String productId) {
        for (JsonElement e : Api.data("store_products").getAsJsonArray()) {
            if (e.getAsJsonObject().get("productId").getAsString().equals(productId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The product's details as Play's JSON (ProductDetails), or null when the store sells no such product of that type. */
    public static String details(String productId, String type) {
        JsonObject p = product(productId);
        if (p == null || !p.get("type").getAsString().equals(type)) return null;
        JsonObject price = new JsonObject();
        price.addProperty("priceAmountMicros", p.get("priceMicros").getAsLong());
        price.addProperty("priceCurrencyCode", p.get("currency").getAsString());
        // Prices are always formatted in US style with the product's currency, whatever the
        // device's locale, where Play formats them for the buyer.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(p.get("currency").getAsString()));
        price.addProperty("formattedPrice", format.format(p.get("priceMicros").getAsLong() / 1e6));
        JsonObject d = new JsonObject();
        d.addProperty("productId", productId);
        d.addProperty("type", type);
        d.addProperty("name", p.get("name").getAsString());
        // A fixed suffix stands where Play's title puts the app's own name in parentheses after
        // the product's name.
        d.addProperty("title", p.get("name").getAsString() + " (this app)");
        d.addProperty("description", p.get("description").getAsString());
        d.addProperty("skuDetailsToken", "sku-" + productId);
        if (type.equals("subs")) {
            price.addProperty("billingPeriod", p.get("billingPeriod").getAsString());
            // An infinite recurring base plan without offers.
            price.addProperty("recurrenceMode", 1);
            JsonArray phases = new JsonArray();
            phases.add(price);
            JsonObject offer = new JsonObject();
            offer.addProperty("basePlanId", productId + "-base");
            offer.addProperty("offerIdToken", "offer-" + productId);
            offer.add("pricingPhases", phases);
            offer.add("offerTags", new JsonArray());
            JsonArray offers = new JsonArray();
            offers.add(offer);
            d.add("subscriptionOfferDetails", offers);
        } else {
            d.add("oneTimePurchaseOfferDetails", price);
        }
        return d.toString();
    }

    /** A purchase of the product as Play's JSON (Purchase), its token kept as issued by the store. */
    public static String purchase(String productId, String packageName, boolean subscription) {
        // A token is issued even for a product store_products.json does not list, where Play would
        // not complete such a purchase.
        String token = "play-" + UUID.randomUUID();
        issued.put(token, productId);
        JsonObject o = new JsonObject();
        o.addProperty("orderId", "GPA.0000-" + token.substring(5, 13));
        o.addProperty("packageName", packageName);
        o.addProperty("productId", productId);
        o.addProperty("purchaseTime", System.currentTimeMillis());
        o.addProperty("purchaseState", 0);
        o.addProperty("purchaseToken", token);
        o.addProperty("quantity", 1);
        o.addProperty("autoRenewing", subscription);
        o.addProperty("acknowledged", false);
        return o.toString();
    }

    /** The product the store issued this token for, or null for a token it never issued. */
    static String productOf(String token) {
        return token == null ? null : issued.get(token);
    }
}
