/*
 * Starts one coach-service request per call and returns a LiveData that stays empty until the
 * response or the failure sets it once.
 */
package repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import api.ApiClient;
import bot.touchkin.model.TodoDetails;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the user's to-do checklist from the coach host. A failed load gives null, which the
 * screen treats as a connection error.
 */
public class TodoRepository {

    public LiveData<TodoDetails> getTodoDetails() {
        MutableLiveData<TodoDetails> details = new MutableLiveData<>();
        ApiClient.getInstance().getCoachService().getTodoDetails().enqueue(new Callback<TodoDetails>() {
            @Override
            public void onResponse(Call<TodoDetails> call, Response<TodoDetails> response) {
                // Retrofit on Android runs these callbacks on the main thread, which setValue
                // requires; any status other than 200, even another 2xx, gives null.
                details.setValue(response.code() == 200 ? response.body() : null);
            }

            @Override
            public void onFailure(Call<TodoDetails> call, Throwable t) {
                details.setValue(null);
            }
        });
        return details;
    }
}
