/*
 * Applies loaded store prices to a BillingCallback's products and handles failures to load prices.
 * Cached and fresh results are both moved onto the activity's UI thread. There each product is
 * matched to its price entry, may take its base product's price, and has its title, subtitle and
 * text filled from templates before the completion runnable runs. Fresh results also close the
 * billing connection. An error closes it, logs the failure with the product ids, and shows a retry
 * snackbar.
 */
package bot.touchkin.ui.toolkit;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.Product;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.utils.PriceFormatter;
import bot.touchkin.utils.StringCallback;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

class PriceCallback implements StringCallback {
    final BillingCallback billingCallback;
    /**
     * Limits the MULTI_PLAN screen event to one per instance, and a new PriceCallback is created
     * each time billing setup finishes.
     */
    boolean loggedMultiPlan;

    PriceCallback(BillingCallback billingCallback) {
        this.billingCallback = billingCallback;
        loggedMultiPlan = false;
    }

    @Override
    public void onCached(List prices) {
        billingCallback.activity.runOnUiThread(()->applyPrices(prices,billingCallback.products,billingCallback.runnable));
    }

    /**
     * Matching is by product id across the whole price list, so an empty list changes nothing.
     * Example: take a pack with product id a and base product id b, with price entries for both a
     * and b. The entry for a is given b's price, tagged with base id b, and given the pack's
     * discount percent before the pack's texts are formatted from it.
     */
    private void applyPrices(List prices, List products, Runnable runnable) {
        BootCampModel.CoachPack model;
        if (prices.size() > 0) {
            if (!loggedMultiPlan) {
                loggedMultiPlan = true;
                Bundle b = new Bundle();
                b.putString("type", "MULTI_PLAN");
                ChatApplication.trackEvent(new AnalyticsEvents.Event("PAYMENT_PLAN_SCREEN_LOADED", b));
            }
            for (int i = 0; i < products.size(); i++) {
                model = (BootCampModel.CoachPack) products.get(i);
                // Packs without a product id keep their template texts unchanged.
                if (!TextUtils.isEmpty(model.getProductId()))
                    for (int j = 0; j < prices.size(); j++) {
                        StringCallback.ProductDetails pr = (StringCallback.ProductDetails) prices.get(j);
                        if (model.getProductId().equals(pr.getProductId())) {
                            StringCallback.ProductDetails pDetails = null;
                            if (!TextUtils.isEmpty(model.getBaseProductId())) {
                                for (int k = 0; k < prices.size(); k++) {
                                    pDetails = (StringCallback.ProductDetails) prices.get(k);
                                    if (pDetails.getProductId().equals(model.getBaseProductId())) {
                                        break;
                                    } else {
                                        // Reset on each miss so that pDetails ends up null when no
                                        // entry has the base id, and the pack then keeps its own
                                        // price.
                                        pDetails = null;
                                    }
                                }
                            }
                            if (pDetails != null) {
                                pr.setPrice(pDetails.getPrice());
                                pr.setBaseProductId(pDetails.getProductId());
                            }
                            pr.setDiscountPercent(model.getDiscountPercent());
                            model.setSubtitle(PriceFormatter.formatPriceTemplateFull(model.getSubtitle(), pr, model.getNumberOfSessions()));
                            model.setTitle(PriceFormatter.formatPriceTemplateFull(model.getTitle(), pr, model.getNumberOfSessions()));
                            model.setText(PriceFormatter.formatPriceTemplateFull(model.getText(), pr, model.getNumberOfSessions()));
                            // Runs once per matched pack, so the completion step can run several
                            // times for one price load.
                            runnable.run();
                        }
                    }
            }
        }

    }

    @Override
    public void onSuccess(List prices) {
        billingCallback.activity.runOnUiThread(() -> onPricesLoaded(prices));
    }

    /**
     * Prices are applied before the billing connection is closed.
     */
    private void onPricesLoaded(List prices) {
        onCached(prices);
        billingCallback.activity.getBillingManager().endConnection();
    }

    @Override
    public void onError(String error) {
        billingCallback.activity.getBillingManager().endConnection();
        error = TextUtils.isEmpty(error) ? "null" : error;

        // Ids are joined with a leading dash, so ids p1 and p2 give -p1-p2. The result is capped
        // at 99 characters for the log.
        String productIds = "";
        for (Object product : billingCallback.products) {
            productIds = String.format("%s-%s", productIds, ((Product) product).getProductId());
        }
        if (productIds.length() >99) {
            productIds = productIds.substring(0, 99);
        }

        if (error.length() > 10) {
            error = error.substring(0, 9);
        }

        ChatApplication.logPurchaseError("BILLING_MANAGER_FAILED", error, productIds);
        // The remote flag decides whether the error reaches the user as a toast or is only logged.
        if (FirebaseRemoteConfig.getInstance().getBoolean("default_price_on_error")) {
            billingCallback.activity.getBillingManager().endConnection();
        } else {
            Toast.makeText(billingCallback.activity, "" + error, Toast.LENGTH_SHORT).show();
        }

        // Passing true makes the retry action reload the whole plan instead of only these
        // products.
        billingCallback.activity.showConnectSnackbar(true, billingCallback.products, billingCallback.runnable);
    }

}
