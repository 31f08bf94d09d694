/*
 * Fetches the plan details for a purchase screen from the payment service and publishes them
 * through one LiveData held in a field. The request variant depends on the freemium flag and, for
 * freemium users, on whether the trial is off. A successful response body, or null on any failure,
 * is set on that same holder. Failures also send a THERAPY_SELL_SCREEN_FAILED analytics event
 * carrying the status code or the exception message. Repeated calls return the same LiveData, so
 * each later response overwrites the value from the earlier one.
 */
package bot.touchkin.ui.coach;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import api.ApiClient;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseOptionsViewModel extends ViewModel {

    private MutableLiveData purchaseOptions = new MediatorLiveData();

    public LiveData fetchPurchaseOptions(String screenId, String language, boolean isExisting, boolean isFreemium){

        Call<PlanDetailsModel> call;
        // Endpoint choice: freemium with the trial off uses the sleep update call, freemium with
        // the trial on uses the tools call, and non-freemium uses the general update call.
        if (isFreemium) {
            if (ChatApplication.isTrialOff()) {
                call = ApiClient.getInstance().getPaymentService().getSleepPurchaseOptionsUpdate(isExisting, language, screenId);
            } else
                call = ApiClient.getInstance().getPaymentService().getToolsPurchaseOptions(isExisting, language, screenId);
        } else
            call = ApiClient.getInstance().getPaymentService().getPurchaseOptionsUpdate(isExisting, language, screenId);

        call.enqueue(new Callback<PlanDetailsModel>() {
            @Override
            public void onResponse(Call<PlanDetailsModel> call, Response<PlanDetailsModel> response) {
                // Only an exact 200 is treated as success. Any other code, such as 201 or 204,
                // takes the failure branch.
                if (response.code() == 200)
                    purchaseOptions.setValue(response.body());
                else {
                    // A null value is how observers learn that the fetch failed.
                    purchaseOptions.setValue(null);
                    Bundle bundle = new Bundle();
                    bundle.putString("API", "/coach/screen");
                    bundle.putInt("STATUS_CODE", response.code());
                    ChatApplication.trackEvent(new AnalyticsEvents.Event("THERAPY_SELL_SCREEN_FAILED", bundle));
                }
            }

            @Override
            public void onFailure(Call<PlanDetailsModel> call, Throwable t) {
                Logger.log("data", "" + t.getMessage());
                Bundle bundle = new Bundle();
                bundle.putString("API", "/coach/screen");
                bundle.putString("EXCEPTION", t.getMessage());
                ChatApplication.trackEvent(new AnalyticsEvents.Event("THERAPY_SELL_SCREEN_FAILED", bundle));
                purchaseOptions.setValue(null);
            }
        });
        // This returns before the request finishes; the value arrives later from the callback.
        return purchaseOptions;
    }
}
