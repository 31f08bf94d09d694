/*
 * Retrofit callback for the SOS click log. A failure only writes the throwable's message to the
 * log and a reply is ignored. The callback holds its dialog in a field for as long as the callback
 * itself lives.
 */
package bot.touchkin.ui.onboarding;

import bot.touchkin.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the SOS click log. The reply carries nothing the dialog uses; it keeps a strong
 * reference to the dialog until the call completes.
 */
class SosLogCallback implements Callback {
    final SosDialog sosDialog;

    SosLogCallback(SosDialog sosDialog) {
        this.sosDialog = sosDialog;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Logger.log("SosDialog", "sos log failed: " + t.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
    }
}
