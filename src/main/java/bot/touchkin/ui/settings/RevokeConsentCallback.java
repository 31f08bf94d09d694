/*
 * Handles the reply to the consent-revocation request made by SettingsScreen. A failure is only
 * logged. Any response, whatever its status code, starts a purchase query handled by
 * RevokeConsentTask, which reads the screen and dialog kept here.
 */
package bot.touchkin.ui.settings;

import android.content.DialogInterface;

import bot.touchkin.billing.BillingManager;
import bot.touchkin.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RevokeConsentCallback implements Callback {
    final SettingsScreen settings;
    final DialogInterface dialog;

    RevokeConsentCallback(SettingsScreen settings, DialogInterface dialog) {
        this.settings = settings;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Logger.log("error: ", t.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        BillingManager.queryPurchases(new RevokeConsentTask(this)).execute();
    }
}
