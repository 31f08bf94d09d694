/*
 * Loads the coach session slots that can be booked for the current theme and reports failed loads
 * to analytics. Each loadSlots call replaces slots with a new LiveData, so a caller sees only the
 * result of its own request.
 */
package bot.touchkin.ui.coach;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BookSessionModel;
import bot.touchkin.utils.AppUtils;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoachSessionViewModel extends ViewModel {
    private MutableLiveData<BookSessionModel> slots = new MutableLiveData<>();

    public LiveData<BookSessionModel> loadSlots(String s) {
        slots = new MutableLiveData<>();
        ApiClient.getInstance().getCoachService().getSessionSlots(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES).enqueue(new Callback<BookSessionModel>() {
            @Override
            public void onResponse(Call<BookSessionModel> call, Response<BookSessionModel> response) {
                // A non-200 code or a missing body sets null and tracks BSS_LOADING_FAILED with
                // the request URL and status code.
                if (response.code() == 200 && null != response.body()) {
                    slots.setValue(response.body());
                } else {
                    slots.setValue(null);
                    ChatApplication.trackEvent(new AnalyticsEvents.Event("BSS_LOADING_FAILED", AppUtils.createApiStatusBundle(call.request().url().toString(), response.code())));
                }
            }

            @Override
            public void onFailure(Call<BookSessionModel> call, Throwable t) {
                slots.setValue(null);
                // Network failures report -1 as the status, along with the throwable's message.
                ChatApplication.trackEvent(new AnalyticsEvents.Event("BSS_LOADING_FAILED", AppUtils.createApiErrorBundle(call.request().url().toString(), -1, t.getMessage())));
            }
        });
        return slots;
    }

}
