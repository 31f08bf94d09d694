/*
 * Receives billing-manager events for one set of plan products. When setup finishes, it asks the
 * activity to load prices for those products through a PriceCallback that shares its product list
 * and completion runnable. A cancelled purchase shows a short toast.
 */
package bot.touchkin.ui.toolkit;

import android.widget.Toast;

import billing.PlayBillingManager;

import bot.touchkin.utils.Logger;

import java.util.List;

import org.json.JSONArray;

class BillingCallback implements PlayBillingManager.Callback {
    final Runnable runnable;
    final List products;
    final ToolPremiumActivity activity;

    BillingCallback(ToolPremiumActivity activity, List products, Runnable runnable) {
        this.activity = activity;
        this.products = products;
        this.runnable = runnable;
    }

    @Override
    public void onError(int i) {

    }

    @Override
    public void onSuccess(List purchases) {
        Logger.log("", "");
    }

    @Override
    public void onPurchasesJson(JSONArray array) {

    }

    @Override
    public void onCancelled() {
        Toast.makeText(activity, "failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetupFinished() {
        activity.loadPricing(products, new PriceCallback(this));
    }
}
