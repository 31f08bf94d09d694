/*
 * Receives billing results from a subscription check that the server asked for. Each string in the
 * loaded list is handed to the host activity's billing manager to consume, when both exist.
 * Afterwards, and on any status callback, the fragment's OTP flow check runs; errors and consume
 * results are ignored.
 */
package bot.touchkin.ui.chat;

import bot.touchkin.billing.BillingManager;

import com.android.billingclient.api.BillingResult;

import java.util.List;

class SubscriptionCheckListener implements BillingManager.BillingListener {
    final ServerEventListener serverListener;

    SubscriptionCheckListener(ServerEventListener serverEventListener) {
        this.serverListener = serverEventListener;
    }

    private static void onAcknowledgeResult(BillingResult result, String token) {
    }

    @Override
    public void onSubscriptionError() {
    }

    @Override
    public void onSkusLoaded(List list) {
        for (String str : (List<String>) list) {
            // The host and its billing manager are checked again for each item; if either is
            // missing, consuming is skipped but the final OTP check still runs.
            if (!(ChatFragment.getHostActivity(this.serverListener.outer) == null || ChatFragment.getHostActivity(this.serverListener.outer).getBillingManager() == null)) {
                ChatFragment.getHostActivity(this.serverListener.outer).getBillingManager().consumePurchase(str, (result, token) ->
                        onAcknowledgeResult(result, token));
            }
        }
        onSubscriptionStatus();
    }

    @Override
    public void onSubscriptionStatus() {
        ChatFragment.checkOtpFlow(this.serverListener.outer);
    }
}
