/*
 * Fetches the purchase plans for a tool from the bot API and publishes them through one LiveData
 * that lives as long as the view model. Every call starts a new request but returns the same
 * LiveData, so observers see the latest response: a PlanDetailsModel on success, null on any
 * failure.
 */
package bot.touchkin.ui.toolkit;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import api.ApiClient;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.PlanDetailsModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ToolPurchaseViewModel extends ViewModel {
    private MutableLiveData result;

    /**
     * When the trial is off, the request leaves out isNewUser; otherwise it is passed through.
     * Retrofit on Android delivers enqueue callbacks on the main thread, which setValue requires.
     */
    public MutableLiveData fetchPurchaseOptions(String toolId, String userSegment, boolean isNewUser) {
        if (result == null) {
            result = new MutableLiveData();
        }
        Call<PlanDetailsModel> call;
        if (ChatApplication.isTrialOff()) {
            call = ApiClient.getInstance().getBotApiService().getToolsPurchaseOptions(toolId, userSegment);
        } else {
            call = ApiClient.getInstance().getBotApiService().getToolsPurchaseOptions(isNewUser, toolId, userSegment);
        }
        call.enqueue(new Callback<PlanDetailsModel>() {
            @Override
            public void onResponse(Call<PlanDetailsModel> call, Response<PlanDetailsModel> response) {
                // Only status 200 with a body counts as success. Any other code, including other
                // 2xx codes, and an empty body publish null, the same as a network failure.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        PlanDetailsModel model = response.body();
                        result.setValue(model);
                    } else {
                        result.setValue(null);
                    }
                } else {
                    result.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<PlanDetailsModel> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }
}
