/*
 * Second medication reminder step: it loads the set_up_medication_reminder_2 screen, lets the user
 * pick a time on a TimePicker, and posts the tapped card together with that time. selectedTime is
 * shared state filled by showScreen and the picker listener and read by submitReminder. A card
 * tapped without touching the picker therefore still sends the picker's initial time. The reply is
 * handled by ReminderCallback.
 */
package bot.touchkin.ui.onboarding.uk;

import android.os.Bundle;
import android.widget.TimePicker;

import androidx.databinding.DataBindingUtil;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.UserModel;
import bot.wysa.research.R;

import java.util.Map;

import app.databinding.OnboardingScreenBindingBase;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetReminder extends OnboardingBaseActivity {

    private OnboardingScreenBindingBase reminderBinding;
    private UserModel.OnboardingScreen onboardingScreen;
    /**
     * Hour and minute joined by a colon without padding: 9 and 5 give "9:5", and 14 and 30 give
     * "14:30". It stays null until a screen is shown.
     */
    String selectedTime;

    /**
     * Lets ReminderCallback reach the private binding for its pending view.
     */
    static OnboardingScreenBindingBase getBinding(SetReminder reminder) {
        return reminder.reminderBinding;
    }

    @Override
    protected void continueOnboarding() {
        loadScreen();
    }

    void loadScreen() {
        Call<UserModel.OnboardingScreen> call = ApiClient.getInstance().getBotApiService().getOnBoardingScreen("set_up_medication_reminder_2");
        call.enqueue(new Callback<UserModel.OnboardingScreen>() {
            @Override
            public void onResponse(Call<UserModel.OnboardingScreen> call, Response<UserModel.OnboardingScreen> response) {
                // Only status 200 shows the screen. Other codes and failures log the URL and show
                // a connection error in the scroll container.
                if (response.code() == 200) {
                    showScreen(response.body());
                } else {
                    Bundle bundle = buildApiBundle(call.request().url().toString(), response.code());
                    logEvent2("ERROR", bundle);
                    showConnectionError(reminderBinding.scrollContainer);
                }
            }

            @Override
            public void onFailure(Call<UserModel.OnboardingScreen> call, Throwable t) {
                Bundle bundle = buildErrorBundle(call.request().url().toString(), -1, t.getMessage());
                logEvent2("ERROR", bundle);
                showConnectionError(reminderBinding.scrollContainer);
            }
        });
    }

    private void showScreen(UserModel.OnboardingScreen screen) {
        this.onboardingScreen = screen;
        reminderBinding.setScreen(screen);

        SetReminder reminder = this;
        // selectedTime starts from the time the picker shows and is then updated by this listener.
        reminderBinding.timePicker.setOnTimeChangedListener((timePicker, i, i1) -> reminder.updateTime(timePicker, i, i1));
        // Seeds selectedTime with the picker's current values, since the listener fires only on a
        // change.
        updateTime(reminderBinding.timePicker, reminderBinding.timePicker.getCurrentHour(), reminderBinding.timePicker.getCurrentMinute());

        renderCards(reminderBinding.buttonContainer, screen.getOptions(), option -> submitReminder(screen, (CardsItem) option));
    }

    private void updateTime(final TimePicker timePicker, final int hour, final int minute) {
        selectedTime = hour + ":" + minute;
    }

    private void submitReminder(final UserModel.OnboardingScreen screen, final CardsItem card) {
        Map<String, Object> userResponse = buildCardParams(card);
        // Added after the card parameters, so it overwrites any time key the card may carry.
        userResponse.put("time", selectedTime);

        screen.setUserResponse(userResponse);
        ChatApplication.logEventName(screen.getType().toUpperCase());
        Call<UserModel.ConversionResponse> call = ApiClient.getInstance().getBotApiService().postSpaceBuilder(screen.getType(),
                screen);
        call.enqueue(new ReminderCallback(this, screen));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreenSeen("set_up_medication_reminder_2");
        reminderBinding = DataBindingUtil.setContentView(SetReminder.this, R.layout.activity_set_reminder);
        loadScreen();
    }
}
