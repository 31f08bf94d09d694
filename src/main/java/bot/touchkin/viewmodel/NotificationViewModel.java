/*
 * Starts a new request for the server's local notification set on each call and returns a fresh
 * LiveData that receives that one response: the body on HTTP 200, or null on any other code or a
 * network failure.
 */
package bot.touchkin.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import bot.touchkin.model.LocalNotification;
import bot.touchkin.utils.Logger;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The local notifications the server wants scheduled for this user, fetched afresh on every call
 * (after a booking or a reminder change the set differs).
 */
public class NotificationViewModel extends ViewModel {
    private MutableLiveData<LocalNotification> localNotification;

    public LiveData<LocalNotification> getLocalNotification() {
        // Replacing the holder on each call means earlier observers don't see later results;
        // callers observe the returned object.
        localNotification = new MutableLiveData<>();
        // The callback writes to this captured instance, so a response still reaches the LiveData
        // returned by its own call even after a later call replaces the field.
        MutableLiveData<LocalNotification> result = localNotification;
        ApiClient.getInstance().getBotApiService().getLocalNotifications().enqueue(new Callback<LocalNotification>() {
            @Override
            public void onResponse(Call<LocalNotification> call, Response<LocalNotification> response) {
                // Null still reaches observers, whose follow-up step (finish, dismiss) must run;
                // the scheduler ignores a null set.
                result.setValue(response.code() == 200 ? response.body() : null);
            }

            @Override
            public void onFailure(Call<LocalNotification> call, Throwable t) {
                Logger.log("NotificationViewModel", "Failed: " + t.getMessage());
                result.setValue(null);
            }
        });
        return result;
    }
}
