/*
 * Fetches the referral data into one LiveData kept for the life of the view model, and runs the
 * redeem request with its result handed to a TextResultListener. loadFailed links the loading
 * paths: a failed response marks it, and the next getReferralModel call clears it and fetches
 * again into the same LiveData, so existing observers get the retry's value. Redeem errors prefer
 * the message parsed from the server's error body and fall back to a fixed text.
 */
package bot.touchkin.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import bot.touchkin.model.ReferralModel;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.TextResultListener;

import com.google.gson.Gson;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The referral screen's data (code, share text, steps, reward progress) and the redeem action.
 */
public class ReferralViewModel extends ViewModel {
    private static final String GENERIC_ERROR = "Something went wrong please try after some time.";

    private MutableLiveData<ReferralModel> referralModel;
    /**
     * Set by either failure branch of loadReferral and cleared before a retry starts, so one
     * failure leads to at most one new request per getReferralModel call.
     */
    private boolean loadFailed;

    /**
     * Loaded once per view model; observing again (the screen returning after a share) gets the
     * value already held. A failed load posts null and is tried again on the next call.
     */
    public MutableLiveData<ReferralModel> getReferralModel() {
        if (referralModel == null) {
            referralModel = new MutableLiveData<>();
            loadReferral();
        } else if (loadFailed) {
            loadFailed = false;
            loadReferral();
        }
        return referralModel;
    }

    /**
     * Same LiveData as getReferralModel, typed read-only for observers that shouldn't post to it.
     */
    public LiveData<ReferralModel> getReferralData() {
        return getReferralModel();
    }

    private void loadReferral() {
        ApiClient.getInstance().getBotApiService().getReferral().enqueue(new Callback<ReferralModel>() {
            @Override
            public void onResponse(Call<ReferralModel> call, Response<ReferralModel> response) {
                // A 200 with no body counts as a failure too, so a null reaching observers always
                // means the load failed.
                if (response.code() == 200 && response.body() != null) {
                    referralModel.setValue(response.body());
                } else {
                    Logger.log("ReferralViewModel", "Failed: " + response.code());
                    loadFailed = true;
                    referralModel.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<ReferralModel> call, Throwable t) {
                Logger.log("ReferralViewModel", "Failed: " + t.getMessage());
                loadFailed = true;
                referralModel.setValue(null);
            }
        });
    }

    /**
     * Success hands over the model carrying the celebration; failure the server's message.
     */
    public void redeemReferral(TextResultListener listener) {
        ApiClient.getInstance().getBotApiService().redeemReferral().enqueue(new Callback<ReferralModel>() {
            @Override
            public void onResponse(Call<ReferralModel> call, Response<ReferralModel> response) {
                if (response.code() == 200 && response.body() != null) {
                    listener.onAck(response.body());
                } else {
                    listener.onResult(errorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<ReferralModel> call, Throwable t) {
                listener.onResult(GENERIC_ERROR);
            }
        });
    }

    private static String errorMessage(Response<ReferralModel> response) {
        try {
            // The error body is read as text and parsed as ResponseModel; a missing body, an
            // unreadable stream or malformed JSON throws and is caught below, giving the generic
            // message.
            ResponseModel error = new Gson().fromJson(response.errorBody().string(), ResponseModel.class);
            if (error != null && error.getMessage() != null) {
                return error.getMessage();
            }
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
        return GENERIC_ERROR;
    }
}
