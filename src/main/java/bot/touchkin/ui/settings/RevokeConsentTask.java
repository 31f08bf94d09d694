/*
 * Completes consent revocation once the purchase query returns. Each purchase is cast to a String
 * token and consumed through the host's billing manager, and the result is discarded.
 * onConsentRevoked then runs straight after the loop: it logs an event, dismisses the confirmation
 * dialog, greys out the revoke label and removes its listener, shows a toast, and calls
 * revokeConsent on the screen's consent listener, which therefore has to be set.
 */
package bot.touchkin.ui.settings;

import android.widget.Toast;

import androidx.core.content.ContextCompat;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.wysa.research.R;

import com.android.billingclient.api.BillingResult;

import java.util.List;

class RevokeConsentTask extends BillingManager.BillingCallback {
    final RevokeConsentCallback callback;

    RevokeConsentTask(RevokeConsentCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onConsentRevoked() {
        ChatApplication.logEventName("CONSENT_REVOKED");
        callback.dialog.dismiss();
        SettingsScreen.getOptOutText(callback.settings).setTextColor(ContextCompat.getColor(SettingsScreen.getHost(callback.settings), R.color.unavailable));
        SettingsScreen.getOptOutText(callback.settings).setOnClickListener(null);
        Toast.makeText(SettingsScreen.getHost(callback.settings), "Stopped data sharing.", Toast.LENGTH_SHORT).show();
        SettingsScreen.getConsentListener(callback.settings).revokeConsent();
    }

    @Override
    public void onPurchasesLoaded(List purchases) {
        for (Object o : purchases) {
            String purchaseToken = (String) o;
            SettingsScreen.getHost(callback.settings).getBillingManager().consumePurchase(purchaseToken, RevokeConsentTask::ignoreRevokeResult);
        }
        onConsentRevoked();
    }

    private static void ignoreRevokeResult(BillingResult result, String token) {
        // The result of consuming a purchase is not needed here.
    }
}
