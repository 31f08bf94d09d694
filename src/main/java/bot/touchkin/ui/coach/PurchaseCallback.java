/*
 * Turns Play Billing callbacks into a call to CoachChatFragment.verifyPurchases. Once setup
 * finishes it queries existing purchases, and both the purchase list and JSON results go to the
 * fragment with the caller's runnable. Cancelling runs the runnable and ends the billing
 * connection.
 */
package bot.touchkin.ui.coach;

import base.BaseActivity;
import billing.PlayBillingManager;
import bot.touchkin.utils.Logger;

import com.android.billingclient.api.Purchase;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PurchaseCallback implements PlayBillingManager.Callback {
    final CoachChatFragment fragment;
    final BaseActivity activity;
    final Runnable runnable;

    PurchaseCallback(CoachChatFragment fragment, BaseActivity activity, Runnable runnable) {
        this.fragment = fragment;
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onCancelled() {
        runnable.run();
        if (activity!=null && activity.getBillingManager()!=null){
            activity.getBillingManager().endConnection();
        }
        Logger.log("in failed billing manager call","");
    }

    @Override
    public void onError(int message) {
    }

    /**
     * A null or empty list returns without verifying. Each purchase becomes an object with its raw
     * JSON, signature and order id, and pending is true for state 2, which is PENDING in Play
     * Billing.
     */
    @Override
    public void onSuccess(List purchases) {
        if (purchases == null || purchases.isEmpty()) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (Purchase purchase : (List<Purchase>) purchases) {
                JSONObject item = new JSONObject();
                item.put("data", purchase.getOriginalJson());
                item.put("signature", purchase.getSignature());
                item.put("orderId", purchase.getOrderId());
                item.put("pending", purchase.getPurchaseState() == 2);
                jsonArray.put(item);
            }
            fragment.verifyPurchases(activity,runnable,jsonArray);

        } catch (JSONException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    @Override
    public void onSetupFinished() {
        PlayBillingManager billingManager = activity.getBillingManager();
        if (billingManager != null) {
            billingManager.queryPurchases();
        }
    }

    @Override
    public void onPurchasesJson(JSONArray purchases) {
        Logger.log("in success","");
        fragment.verifyPurchases(activity,runnable,purchases);
    }
}
