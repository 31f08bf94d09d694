/*
 * Keeps one process-wide map from product id to StringCallback.ProductDetails. cache stores
 * entries, and resolveCached turns a list of products into the prices already known. The instance
 * methods are synchronized on the one instance, so entries written on one thread are seen by
 * another.
 */
package bot.touchkin.billing;

import bot.touchkin.utils.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Prices Play gave in this process, by product id, so a screen can show them before its own
 * query answers.
 */
public class ProductBillingRepository {

    private static ProductBillingRepository instance;
    /**
     * Keyed by the details' own getProductId, so a later cache call for the same id replaces the
     * earlier entry.
     */
    private final Map<String, StringCallback.ProductDetails> prices = new HashMap<>();

    public static synchronized ProductBillingRepository getInstance() {
        if (instance == null) instance = new ProductBillingRepository();
        return instance;
    }

    public synchronized void cache(StringCallback.ProductDetails details) {
        prices.put(details.getProductId(), details);
    }

    // The cached prices of those products that have one, in the products' order.
    public synchronized List resolveCached(List products) {
        List<StringCallback.ProductDetails> cached = new ArrayList<>();
        for (Object item : products) {
            // Every element must be a Product, or the cast throws ClassCastException. Products
            // without a cached price are skipped, so 3 products with 2 cached give a list of 2.
            StringCallback.ProductDetails details = prices.get(((Product) item).getProductId());
            if (details != null) cached.add(details);
        }
        return cached;
    }
}
