/*
 * Screen for booking a coaching session slot or cancelling an upcoming one. On create it reads the
 * optional source extra and asks the view model for slots under that source. Once a non-null model
 * arrives it stops observing, fills a horizontal date strip and shows the header, the banner and
 * any on-load disclaimer. Picking a day swaps in that day's slot list, and picking a slot records
 * the id and display time that the book button and the disclaimer text use. Booking and cancelling
 * post through the coach service; an HTTP 200 reply waits for a local notification and schedules
 * it, then shows a toast and either leaves or reloads.
 */
package bot.touchkin.ui.coach;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;

import app.adapters.BookSessionAdapter;
import app.adapters.DateAdapter;

import base.BaseActivity;

import app.databinding.SessionBindingBase;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BookSessionModel;
import bot.touchkin.model.Cta;
import bot.touchkin.model.LocalNotification;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.ClipboardUtils;
import bot.touchkin.utils.LastItemAwareSnapHelper;
import bot.touchkin.viewmodel.NotificationViewModel;
import bot.wysa.research.R;

import com.google.android.material.snackbar.Snackbar;

import notifications.LocalNotificationHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the DateAdapter listener, so day taps arrive in onDaySelected and month scrolls
 * arrive in onMonthChanged.
 */
public class BookSessionActivity extends BaseActivity implements DateAdapter.DateListener {
    private SessionBindingBase binding;
    private CoachSessionViewModel viewModel;
    /**
     * Starts as an empty model and is replaced by the loaded one in onModelLoaded; the day, book,
     * cancel and dialog handlers all read from it.
     */
    private BookSessionModel sessionModel = new BookSessionModel();
    /**
     * Flat list of every day across all month groups, rebuilt in populateModel and handed to the
     * DateAdapter as the same list object.
     */
    ArrayList<BookSessionModel.Days> days = new ArrayList<>();
    LinearLayoutManager layoutManager;
    /**
     * Null until a slot is tapped, and reset to null by clearSlotSelections on each day change;
     * onBookClicked refuses to go on while it is empty.
     */
    private String selectedSlotId;
    /**
     * These four values are filled from the chosen day, the chosen slot and the month header, and
     * are substituted into the disclaimer by fillDisclaimer.
     */
    private String dayOfWeek;
    private String dayOfMonth;
    private String displayTime;
    private String month;
    /**
     * Shared by the book button and the upcoming-session card, so a tap on either one within 500
     * ms of a tap on the other is ignored as well.
     */
    private long lastClickTime = 0;
    /**
     * Defaults to "feed" and is overwritten by the "source" extra; it keys loadSlots and decides
     * in handleNextScreen whether the app restarts on the coach tab.
     */
    private String source = "feed";
    /**
     * Stays null unless handleNextScreen takes the coach_inbox branch for a source other than
     * "benefit".
     */
    private Intent resultIntent;

    @Override
    public void onDaySelected(BookSessionModel.Days dayData) {
        // Days without a slot group leave the previous slot list, selection and day in place.
        if (sessionModel.getSlotGroup().get(dayData.getKey()) != null) {
            dayOfWeek = dayData.getDayOfWeek();
            dayOfMonth = dayData.getDayOfMonth();
            // Clears the slot id and each day's date flag, and unselects slots in the other days'
            // groups, so only the newly shown day can keep a selected slot.
            clearSlotSelections(sessionModel, days, dayData.getKey());
            // Each day change gets a fresh vertical layout manager and adapter, and the adapter
            // reports slot taps to handleSlotSelected.
            binding.slotsList.setLayoutManager(new LinearLayoutManager(binding.slotsList.getContext(), RecyclerView.VERTICAL, false));
            binding.slotsList.setAdapter(new BookSessionAdapter(sessionModel.getSlotGroup().get(dayData.getKey()),
                    BookSessionActivity.this::handleSlotSelected));
        }
    }

    @Override
    public void finish() {
        // Every exit path ends with RESULT_OK, carrying the COACH_INBOX intent only when it was
        // set.
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour, window background and fade transition are applied only on API 21
        // and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.secondary_theme));
            getWindow().setBackgroundDrawableResource(R.color.secondary_theme);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_session);
        viewModel = new ViewModelProvider(this).get(CoachSessionViewModel.class);

        // The source must be read before loadSessions, because loadSlots is keyed by it.
        readSourceExtra();
        loadSessions();
        binding.backButton.setOnClickListener(this::onBackClicked);
        binding.bookButton.setOnClickListener(this::onBookButtonClicked);
        binding.upcomingSession.cardLayout.setOnClickListener(this::onCancelButtonClicked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatApplication.logEventName("BSS_CLOSED");
        // Detaches this activity from the LiveData that loadSlots returns for the same source.
        viewModel.loadSlots(source).removeObservers(this);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    private void loadSessions() {
        // The month label stays hidden until showMonthHeader fades it in after the load.
        binding.monthText.setVisibility(View.INVISIBLE);
        binding.progressBar.setVisibility(View.VISIBLE);
        if (viewModel != null) {
            // onModelLoaded removes the observers after the first non-null model, so later
            // emissions do not rebuild the screen.
            viewModel.loadSlots(source).observe(this, this::onModelLoaded);
        }
    }

    private void onModelLoaded(BookSessionModel model) {
        // A null model counts as a failed load: the spinner is hidden and an indefinite snackbar
        // offers a retry, which runs loadSessions again.
        if (model != null) {
            viewModel.loadSlots(source).removeObservers(this);
            binding.progressBar.setVisibility(View.INVISIBLE);
            sessionModel = model;
            binding.titleText.setText(model.getHeader().getTitle());
            // Falls back to the fixed label when the model has no CTA text.
            binding.ctaText.setText(TextUtils.isEmpty(model.getCta())?"Book Session":model.getCta());
            populateModel(model);
        } else {
            binding.progressBar.setVisibility(View.INVISIBLE);
            showErrorSnackbar();
        }
    }

    private void onRetryClicked(View v) {
        loadSessions();
    }

    private void onDisclaimerDismissed(DialogInterface dialog, int which) {
        finish();
    }

    private void onBookingSucceeded(String sessionId, boolean isSave) {
        binding.progressBar.setVisibility(View.INVISIBLE);
        ChatApplication.logEventName(isSave ? "BSS_BOOKED" : "BSS_CANCELLED");
        Toast.makeText(BookSessionActivity.this,
                 isSave ? TranslationManager.getTranslation(BookSessionActivity.this,"appointment_booked", R.string.appointment_booked) : TranslationManager.getTranslation(BookSessionActivity.this,"appointment_cancelled", R.string.appointment_cancelled)
                , Toast.LENGTH_SHORT).show();

        // After a booking the model's next-screen type decides where to go; after a cancel the
        // container fades out and the sessions reload 300 ms later, which fades it back in through
        // populateModel.
        if (isSave) {
            handleNextScreen(sessionModel.getNextScreenType());
        } else {
            AppUtils.fadeOut(binding.sessionContainer, 600);
            new Handler().postDelayed(this::loadSessions,300);
        }
    }

    private void handleNextScreen(String nextScreenType) {
        // Null or empty maps to a single space, because a switch on a null String throws
        // NullPointerException; the space falls through to default.
        nextScreenType = TextUtils.isEmpty(nextScreenType) ? " " : nextScreenType;
        switch (nextScreenType) {
            case "coach_inbox": {
                // With source "benefit" the app restarts NavigationActivity in a fresh task with
                // coach=open; otherwise the COACH_INBOX action is handed back to the caller
                // through resultIntent, which finish passes on.
                if(!TextUtils.isEmpty(source) && source.equals("benefit")){
                    Intent intent = new Intent(BookSessionActivity.this, NavigationActivity.class);
                    intent.putExtra("coach", "open");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.setAction("COACH_INBOX");
                    resultIntent = intent;
                }
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            }
            default:
                // finish then calls setResult again with resultIntent, so the final result is
                // RESULT_OK with whatever resultIntent holds.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void showMonthHeader(BookSessionModel model) {
        // Uses the first month group, so a model with an empty days list would throw here.
        month = model.getHeader().getDaysData().get(0).getMonth();
        binding.monthText.setText(month);
        binding.monthText.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.monthText, 700);
    }

    private void onCancelClicked() {
        // The analytics event is sent only when the upcoming session's button has text.
        if(sessionModel.getUpcomingSession() != null && sessionModel.getUpcomingSession().getButton() != null &&
                        !TextUtils.isEmpty(sessionModel.getUpcomingSession().getButton().getText())){
            Bundle bundle = new Bundle();
            bundle.putString("TITLE",sessionModel.getUpcomingSession().getButton().getText());
            ChatApplication.trackEvent(new AnalyticsEvents.Event("BSS_BUTTON_CLICKED", bundle));
        }

        // When booking is allowed, the dialog offers a No button and its confirm cancels the
        // upcoming appointment. When it is not allowed, only OK is shown, and OK closes the
        // screen.
        if (sessionModel.canBookSession()) {
            showConfirmDialog("", !TextUtils.isEmpty(sessionModel.getDisclaimerOnCancel())?sessionModel.getDisclaimerOnCancel():getString(R.string.cancel_booked_session), true, false);
        } else {
            showConfirmDialog("", sessionModel.getDisclaimer(), false, false);
        }
    }

    private void handleSlotSelected(BookSessionModel.Slot slot) {
        selectedSlotId = slot.getSlotId();
        displayTime = slot.getDisplayTime();
    }

    /**
     * Each day's date flag is cleared, and slots are unselected in every slot group whose key
     * differs from selectedKey; the selected day's slots are left as they are.
     */
    private void clearSlotSelections(BookSessionModel model, List<BookSessionModel.Days> days, String selectedKey) {
        selectedSlotId = null;
        for (int i = 0; i < days.size(); i++) {
            days.get(i).setDateSelected(false);
            for (Map.Entry<String, List<BookSessionModel.SlotGroup>> entry : model.getSlotGroup().entrySet()) {
                if (!entry.getKey().equals(selectedKey)) {
                    for (BookSessionModel.SlotGroup slotGroup : entry.getValue()) {
                        for (BookSessionModel.Slot slot : slotGroup.getSlots()) {
                            slot.setSlotSelected(false);
                        }
                    }
                }
            }
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onBookClicked() {
        if (TextUtils.isEmpty(selectedSlotId)) {
            Toast.makeText(this, TranslationManager.getTranslation(BookSessionActivity.this,"select_slot", R.string.select_slot), Toast.LENGTH_SHORT).show();
            return;
        }
        if (sessionModel == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("TITLE", TextUtils.isEmpty(sessionModel.getCta()) ? "Book Session" : sessionModel.getCta());
        ChatApplication.trackEvent(new AnalyticsEvents.Event("BSS_BUTTON_CLICKED", args));
        // With an upcoming session, booking must be confirmed through the filled disclaimer, and
        // an empty disclaimer makes the tap do nothing. Without one the slot is booked at once.
        // When booking is not allowed, the plain disclaimer dialog is shown.
        if (sessionModel.canBookSession()) {
            if (sessionModel.getUpcomingSession() != null) {
                String disclaimer = sessionModel.getDisclaimer();
                if (!TextUtils.isEmpty(disclaimer)) {
                    String disclaimerText = fillDisclaimer(disclaimer);
                    showConfirmDialog(TranslationManager.getTranslation(BookSessionActivity.this,"are_you_sure", R.string.are_you_sure), disclaimerText, true, true);
                }
            } else {
                bookOrCancelSession(selectedSlotId, true);
            }
        } else {
            showConfirmDialog("", sessionModel.getDisclaimer(), false, false);
        }

    }

    // Replaces the date, time, month and day placeholders of the disclaimer and strips the braces.
    private String fillDisclaimer(String disclaimer) {
        // Placeholders are matched as bare words and the braces are removed afterwards; for
        // example, "at {time}" with displayTime "10:30 AM" becomes "at {10:30 AM}" and then "at
        // 10:30 AM".
        if (disclaimer.contains("date")) {
            disclaimer = disclaimer.replace("date", ClipboardUtils.formatDayOrdinal(dayOfMonth));
        }
        if (disclaimer.contains("time")) {
            disclaimer = disclaimer.replace("time", displayTime);
        }
        if (disclaimer.contains("month")) {
            disclaimer = disclaimer.replace("month", ClipboardUtils.formatMonthName(month));
        }
        if (disclaimer.contains("day")) {
            disclaimer = disclaimer.replace("day", dayOfWeek);
        }
        if(disclaimer.contains("{")){
            disclaimer = disclaimer.replace("{","");
        }
        if(disclaimer.contains("}")){
            disclaimer = disclaimer.replace("}","");
        }
        return disclaimer;
    }

    private void bookOrCancelSession(String sessionId, boolean isSave) {
        binding.progressBar.setVisibility(View.VISIBLE);
        // An empty id sends no request and only hides the spinner again.
        if (!TextUtils.isEmpty(sessionId)) {
            Call call;
            Map<String, String> parameters = new HashMap<>();
            // A booking sends the slot id, while a cancel sends the appointment id.
            parameters.put(isSave ? "slotId" : "appointmentId", sessionId);
            if (isSave) {
                call = ApiClient.getInstance().getCoachService().postSessionBooked(parameters);
            } else {
                call = ApiClient.getInstance().getCoachService().cancelSessionBooked(parameters);
            }
            // Retrofit on Android runs these callbacks on the main thread, so they can touch the
            // views.
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    handleBookResponse(isSave, sessionId, call, response);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onBookingError(isSave, call, t);
                }

            });
        } else {
            binding.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void handleBookResponse(boolean isSave, String sessionId, Call call, Response response) {
        // Only exactly 200 counts as success; a 201, for instance, takes the failure branch and
        // shows the server_error toast.
        if (response.code() == HttpURLConnection.HTTP_OK) {
            // The success toast and the navigation are held back until the notification LiveData
            // emits.
            observeNotification(() -> this.onBookingSucceeded(sessionId, isSave));
        } else {
            binding.progressBar.setVisibility(View.INVISIBLE);
            Bundle bundle = AppUtils.createApiStatusBundle(call.request().url().toString(), response.code());
            ChatApplication.trackEvent(new AnalyticsEvents.Event(isSave ? "BSS_BOOKING_FAILED" : "BSS_CANCEL_FAILED", bundle));
            Toast.makeText(this, TranslationManager.getTranslation(BookSessionActivity.this,"server_error", R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void observeNotification(Runnable runnable) {
        // ViewModelProvider returns the same NotificationViewModel for this activity, and each
        // call adds another observer to its LiveData.
        NotificationViewModel notificationViewModel = new ViewModelProvider(this).get(NotificationViewModel.class);
        notificationViewModel.getLocalNotification().observe(this, localNotification -> onNotificationReady(runnable, (LocalNotification) localNotification));
    }

    private void onNotificationReady(Runnable runnable, LocalNotification localNotification) {
        // The notification is scheduled before the follow-up runs, since the follow-up may finish
        // the activity.
        LocalNotificationHelper.getInstance().scheduleNotification(this, localNotification);
        runnable.run();
    }

    private void showConfirmDialog(String title, String message, boolean showCancel, final boolean isSave) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.AppCompatAlertDialogStyle);
        // The positive label is save_cta for a confirmed booking, confirm for a cancel, or ok when
        // booking is not allowed. The dialog cannot be dismissed by back or an outside tap.
        builder.setCancelable(false)
                .setPositiveButton(sessionModel.canBookSession() ?
                        isSave ? TranslationManager.getTranslation(BookSessionActivity.this,"save_cta", R.string.save_cta) : TranslationManager.getTranslation(BookSessionActivity.this,"confirm", R.string.confirm) :
                        TranslationManager.getTranslation(BookSessionActivity.this,"ok", R.string.ok),
                        (dialog, id) -> onDialogConfirm(isSave, dialog, id));
        if (!TextUtils.isEmpty(message))
            builder.setMessage(message);
        if (showCancel)
            builder.setNegativeButton(isSave ? TranslationManager.getTranslation(BookSessionActivity.this,"discard_popup", R.string.discard_popup) : TranslationManager.getTranslation(BookSessionActivity.this,"no", R.string.no),
                    BookSessionActivity::onDialogDismiss);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.create().show();
    }

    private static void onDialogDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onDialogConfirm(boolean isSave, DialogInterface dialog, int id) {
        // Reads the upcoming session's appointment id when cancelling; when booking is not
        // allowed, confirming closes the screen.
        if (sessionModel.canBookSession())
            bookOrCancelSession(isSave ? selectedSlotId : sessionModel.getUpcomingSession().getAppointmentId(), isSave);
        else finish();
    }

    private void onLearnMoreClicked(View view) {
        // The tag holds the banner Cta that populateModel set on the title view.
        Cta cta = (Cta) view.getTag();
        if (cta == null) {
            return;
        }
        // Only the open_secure_webview action is handled, and other actions do nothing.
        String action = !TextUtils.isEmpty(cta.getAction()) ? cta.getAction() : "";
        if (action.equals("open_secure_webview")) {
            ChatApplication.logEventName("BSS_LEARN_MORE_CLICKED");
            AppUtils.showWebViewDialog(
                    AppUtils.buildDarkModeUrl(cta.gethost(), cta.getUri()),
                    getSupportFragmentManager(), cta.getTokenType(), false);
        }
    }

    private void populateModel(BookSessionModel model) {
        AppUtils.fadeIn(binding.sessionContainer, 900);
        binding.sessionContainer.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.bookButton, 900);
        binding.bookButton.setVisibility(View.VISIBLE);
        // The list is cleared so that a reload after a cancel does not duplicate the days.
        days.clear();
        // Worked case: months with 3 and 2 days give 5 entries, with a separator on the third one,
        // and every day takes its own group's month.
        for (int i = 0; i < model.getHeader().getDaysData().size(); i++) {
            for (int j = 0; j < model.getHeader().getDaysData().get(i).getDays().size(); j++) {
                model.getHeader().getDaysData().get(i).getDays().get(j).setMonth(model.getHeader().getDaysData().get(i).getMonth());
                // The last day of every month but the final one draws a separator.
                if (j == model.getHeader().getDaysData().get(i).getDays().size() - 1 && i != model.getHeader().getDaysData().size() - 1) {
                    model.getHeader().getDaysData().get(i).getDays().get(j).setSeparation(true);
                }
                days.add(model.getHeader().getDaysData().get(i).getDays().get(j));
            }
        }
        DateAdapter dateAdapter = new DateAdapter(days, this);
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        androidx.recyclerview.widget.SnapHelper snapHelper = new LastItemAwareSnapHelper();
        // attachToRecyclerView throws IllegalStateException if an OnFlingListener is already set,
        // so a previous one must be cleared before a reload attaches the snap helper again.
        binding.datesList.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(binding.datesList);
        binding.datesList.setItemViewCacheSize(0);
        binding.datesList.setLayoutManager(layoutManager);
        binding.datesList.setAdapter(dateAdapter);
        binding.upcomingSession.setSession(model.getUpcomingSession());
        // The clock icon follows the IS_DAY preference, using the light icon for day and the dark
        // one otherwise.
        if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY)) {
            binding.upcomingSession.statusIcon.setBackground(ContextCompat.getDrawable(this,
                    R.drawable.light_theme_time_icon));
        } else {
            binding.upcomingSession.statusIcon.setBackground(ContextCompat.getDrawable(this,
                    R.drawable.dark_theme_time_icon));
        }
        // The month label appears 700 ms after the strip is filled.
        new Handler().postDelayed(() -> showMonthHeader(model), 700);
        // The on-load disclaimer cannot be dismissed, and its OK button closes the whole screen.
        if (sessionModel!=null && !TextUtils.isEmpty(sessionModel.getDisclaimerOnLoad())) {
            AlertDialog.Builder disclaimerDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            disclaimerDialog.setMessage(sessionModel.getDisclaimerOnLoad())
                    .setCancelable(false)
                    .setPositiveButton(TranslationManager.getTranslation(BookSessionActivity.this,"ok", R.string.ok), (dialog, id) -> onDisclaimerDismissed(dialog, id));
            AlertDialog disclaimerDialogCreate = disclaimerDialog.create();
               disclaimerDialogCreate.show();
        }
        // A banner with text is shown collapsed with its close icon, and tapping its title opens
        // the learn-more CTA; without text the banner is hidden.
        if (model.getSessionBanner() != null && !TextUtils.isEmpty(model.getSessionBanner().getText())) {
            binding.sessionBanner.setBanner(model.getSessionBanner());
            binding.sessionBanner.getRoot().setVisibility(View.VISIBLE);
            binding.sessionBanner.iconView.setVisibility(View.GONE);
            binding.sessionBanner.subtitleView.setTextColor(ContextCompat.getColor(binding.ctaText.getContext(), R.color.text_color_white_black));
            binding.sessionBanner.setExpanded(false);
            binding.sessionBanner.closeIcon.setVisibility(View.VISIBLE);
            binding.sessionBanner.titleView.setTag(model.getSessionBanner().getCta());
            binding.sessionBanner.titleView.setOnClickListener(this::onLearnMoreClicked);
        } else {
            binding.sessionBanner.getRoot().setVisibility(View.GONE);
        }
    }

    private void showErrorSnackbar() {
        Snackbar.make(binding.rootLayout, TranslationManager.getTranslation(BookSessionActivity.this,"error_connect", R.string.error_connect), Snackbar.LENGTH_INDEFINITE)
                .setAction(TranslationManager.getTranslation(BookSessionActivity.this,"retry", R.string.retry), this::onRetryClicked)
                .show();
    }

    @Override
    public void onMonthChanged(String month, boolean isNewHeader) {
        // Ignored until showMonthHeader has set a month, and ignored for the same month; a new
        // header skips the fade-in.
        if (!TextUtils.isEmpty(this.month) && !this.month.equals(month)) {
            this.month = month;
            binding.monthText.setText(month);
            if (!isNewHeader) {
                AppUtils.fadeIn(binding.monthText, 700);
            }
        }
    }

    // Ignores repeated taps within 500 ms.
    private void onBookButtonClicked(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime > 500) {
            lastClickTime = SystemClock.elapsedRealtime();
            onBookClicked();
        }
    }

    private void onCancelButtonClicked(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime > 500) {
            lastClickTime = SystemClock.elapsedRealtime();
            onCancelClicked();
        }
    }

    /**
     * Transport failures carry -1 as the status code in the analytics bundle, next to the
     * exception message.
     */
    private void onBookingError(boolean isSave, Call call, Throwable t) {
        binding.progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(BookSessionActivity.this, TranslationManager.getTranslation(BookSessionActivity.this,"login_error", R.string.login_error), Toast.LENGTH_SHORT).show();
        Bundle bundle = AppUtils.createApiErrorBundle(call.request().url().toString(), -1, t.getMessage());
        ChatApplication.trackEvent(new AnalyticsEvents.Event(isSave ? "BSS_BOOKING_FAILED" : "BSS_CANCEL_FAILED", bundle));
    }

    private void readSourceExtra() {
        Bundle bundle = getIntent().getExtras();
        // BSS_OPENED is logged only when the source extra is present.
        if (bundle != null && bundle.containsKey("source")) {
            this.source = bundle.getString("source");
            Bundle args = new Bundle();
            args.putString("source", source);
            ChatApplication.trackEvent(new AnalyticsEvents.Event("BSS_OPENED", args));
        }
    }
}
