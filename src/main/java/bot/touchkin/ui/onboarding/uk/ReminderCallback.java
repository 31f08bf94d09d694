/*
 * Handles the server's reply after SetReminder posts a chosen reminder card. On status 200 it
 * shows SetReminder's pending view and routes to the next screen the reply names, passing the
 * submitted screen along. Any other status or a network failure is only logged, leaving the screen
 * unchanged.
 */
package bot.touchkin.ui.onboarding.uk;

import android.os.Bundle;

import bot.touchkin.model.UserModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ReminderCallback implements Callback<UserModel.ConversionResponse> {
    final SetReminder setReminder;
    final UserModel.OnboardingScreen screen;

    ReminderCallback(SetReminder setReminder, UserModel.OnboardingScreen screen) {
        this.setReminder = setReminder;
        this.screen = screen;
    }

    @Override
    public void onResponse(Call<UserModel.ConversionResponse> call, Response<UserModel.ConversionResponse> body) {
        if (body.code() == 200) {
            // Reaches the private binding through SetReminder.getBinding, since this class sits
            // outside the activity.
            setReminder.showPendingView(SetReminder.getBinding(setReminder).scrollContainer);
            setReminder.routeScreenDelayed(setReminder.userModel, body.body().getNextScreenType(), screen);
        } else {
            Bundle bundle = setReminder.buildApiBundle(call.request().url().toString(), body.code());
            setReminder.logEvent2("ERROR", bundle);
        }
    }

    @Override
    public void onFailure(Call<UserModel.ConversionResponse> call, Throwable t) {
        Bundle bundle = setReminder.buildErrorBundle(call.request().url().toString(), -1, t.getMessage());
        setReminder.logEvent2("ERROR", bundle);
    }
}
