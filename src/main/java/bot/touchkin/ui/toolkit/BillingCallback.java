package bot.touchkin.ui.toolkit;

import android.widget.Toast;

import bot.touchkin.billing.BillingManager;

import bot.touchkin.utils.Logger;

import java.util.List;

import org.json.JSONArray;

/**
 * Bridges billing setup to price loading. On setup success it requests prices for the products,
 * and the runnable travels on to run after prices are applied.
 */
class BillingCallback implements BillingManager.Listener {
    final Runnable runnable;
    final List products;
    final ToolPremiumActivity activity;

    BillingCallback(ToolPremiumActivity activity, List products, Runnable runnable) {
        this.activity = activity;
        this.products = products;
        this.runnable = runnable;
    }

    @Override
    public void onBillingError(int i) {

    }

    @Override
    public void onPurchasesUpdated(List purchases) {
        Logger.log("", "");
    }

    @Override
    public void onPurchasesReceived(JSONArray array) {

    }

    @Override
    public void onSetupFailed() {
        // Setup failure only shows a toast and offers no retry.
        Toast.makeText(activity, "failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetupFinished() {
        activity.loadPricing(products, new PriceCallback(this));
    }
}
