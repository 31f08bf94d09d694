/*
 * Shows and edits one reminder sub-category, then saves it to the server and schedules a local
 * notification for it. The working model comes either from a serialized extra or from a server
 * fetch by type, and populateViews copies it into the nickname spinner, the day grid, the time
 * text and the on/off switch. The switch, day, nickname and time-picker handlers write their
 * changes back into model. originalModel holds a deep copy taken after the optional hint nickname
 * is inserted, and comparing it with model decides whether back or save needs a prompt or a
 * request. A save posts the model, waits for the view model to emit a local notification,
 * schedules it, and finishes with RESULT_OK.
 */
package bot.touchkin.ui.notification_pack;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CategoryListModel;
import bot.touchkin.model.DayModel;
import bot.touchkin.model.LocalNotification;
import bot.touchkin.model.NotificationItemModel;
import bot.touchkin.model.SubCategoryListModel;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.utils.Logger;
import bot.touchkin.viewmodel.NotificationViewModel;
import bot.wysa.research.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import app.adapters.DayAdapter;

import api.ApiClient;
import api.RequestBodies;

import notifications.LocalNotificationHelper;

import base.BaseActivity;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.joda.time.base.AbstractDateTime;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click handler for the back, time and save views, and as the day-selection
 * listener for DayAdapter. It also implements the touch listener that toggles the save button.
 */
public class NotificationSubCategory extends BaseActivity implements View.OnClickListener, DayAdapter.DaySelectionListener, View.OnTouchListener
{
    /**
     * Tag for the log lines written when the save request fails.
     */
    private static final String TAG;
    private TextView infoText;
    private TextView timeText;
    private RecyclerView daysRecyclerView;
    private Switch clockSwitch;
    private TextView habitHeader;
    private TextView remindMeText;
    private ImageView remindArrow;
    private LinearLayout timeContainer;
    private LinearLayout infoLayout;
    private ConstraintLayout timeConstraintLayout;
    private FrameLayout contentFrame;
    private ProgressBar progressBar;
    private ProgressBar saveProgressBar;
    private Button saveButton;
    private Spinner dropDown;
    private DayAdapter daysAdapter;
    private FrameLayout nameContainer;
    /**
     * Working copy that every handler changes and that submitCategories serializes and posts. It
     * stays null on the load-by-type path until the fetch returns.
     */
    private SubCategoryListModel model;
    /**
     * Snapshot used to detect unsaved edits through isEqual. While it is null, back always prompts
     * and onTouch treats the screen as changed.
     */
    private SubCategoryListModel originalModel;
    private String innerPosition;
    private String outerPosition;
    /**
     * Comma-joined names of the selected days, built by updateDaysText. An empty value unchecks
     * the switch, and when the switch is turned on while it is empty, every day gets selected.
     */
    private String selectedDaysText;
    /**
     * Must be set before showError or showErrorDialog is called, since both show this text.
     */
    private String errorMessage;
    /**
     * Category type passed to the sub-category fetch and reused by the snackbar retry.
     */
    private String type;
    /**
     * Display strings for the spinner, in the same order as model.getNickNames(), with the hint at
     * index 0 when there is one. saveSubCategory compares the two sizes to tell whether the hint
     * is still in the model's list.
     */
    ArrayList nicknames;
    
    /**
     * Does nothing when the model has no date-time. Otherwise the dialog starts at the stored hour
     * and minute in 12-hour mode, and the back key and outside taps don't dismiss it.
     */
    private void showTimePicker() throws ParseException {
        if (this.model.getDateTimeObj() != null) {
            final AbstractDateTime dateTimeObj = this.model.getDateTimeObj();
            final int hourOfDay = dateTimeObj.getHourOfDay();
            final int minuteOfHour = dateTimeObj.getMinuteOfHour();
            final TimePickerDialog timePickerDialog = new TimePickerDialog((Context)this, R.style.CustomTimePicker, this::onTimeSet, hourOfDay, minuteOfHour, false);
            timePickerDialog.setCancelable(false);
            timePickerDialog.show();
        }
    }
    
    /**
     * Used when loading fails. Hides the content and the load spinner, then offers a retry that
     * calls loadSubCategory again with the same type.
     */
    private void showError() {
        this.saveProgressBar.setVisibility(8);
        this.infoLayout.setVisibility(8);
        this.timeConstraintLayout.setVisibility(8);
        if (Build.VERSION.SDK_INT >= 21) {
            // -2 is Snackbar.LENGTH_INDEFINITE, so the retry action stays visible until the user
            // taps it.
            final Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content), this.errorMessage, -2);
            snackbar.setAction(R.string.try_again, this::onRetry);
            snackbar.setActionTextColor(this.getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        }
        else {
            // Before API 21 only a long toast is shown, so that path has no retry.
            Toast.makeText(this.getApplicationContext(), this.errorMessage, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Used when saving fails. Retry dismisses the dialog and runs saveSubCategory again, while
     * cancel closes the activity without saving.
     */
    private void showErrorDialog() {
        this.progressBar.setVisibility(8);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder((Context)this, R.style.AlertDialogTheme);
        final View inflate = LayoutInflater.from((Context)this).inflate(R.layout.alert_dialog_layout, (ViewGroup)null);
        final Button button = (Button)inflate.findViewById(R.id.button_retry);
        final Button button2 = (Button)inflate.findViewById(R.id.button_cancel);
        final TextView textView = (TextView)inflate.findViewById(R.id.error_text);
        final TextView textView2 = (TextView)inflate.findViewById(R.id.titleText);
        textView.setText((CharSequence)this.errorMessage);
        alertDialog.setView(inflate);
        alertDialog.setCancelable(false);
        final AlertDialog show = alertDialog.show();
        // The button and title texts are set after show(), on views that already belong to the
        // shown dialog.
        button.setText(TranslationManager.getTranslation((Context)this, "retry", R.string.retry));
        button2.setText(TranslationManager.getTranslation((Context)this, "cancel", R.string.cancel));
        textView2.setText(TranslationManager.getTranslation((Context)this, "cant_connect", R.string.cant_connect));
        button.setOnClickListener(view -> this.onErrorRetry(show, view));
        button2.setOnClickListener(this::onErrorCancel);
    }
    
    /**
     * Builds a time from the hour and minute, formats it with the model's own pattern and
     * upper-cases it. For example, with the pattern "hh:mm a", 14 and 5 give "02:05 PM".
     * toHourMinute later parses this string back with the same pattern.
     */
    private String formatTime(final int n, final int n2) {
        return new SimpleDateFormat(this.model.getFormat()).format((java.util.Date)new Time(n, n2, 0)).toUpperCase();
    }
    
    /**
     * Must run before populateViews, showError or the fetch callbacks, because they all use these
     * fields. The back, time and save clicks all go to onClick.
     */
    private void initViews() {
        this.saveButton = (Button)this.findViewById(R.id.save_notification);
        this.infoText = (TextView)this.findViewById(R.id.info_txt);
        this.timeText = (TextView)this.findViewById(R.id.txt_time);
        final ImageView imageView = (ImageView)this.findViewById(R.id.back_button);
        this.daysRecyclerView = (RecyclerView)this.findViewById(R.id.days_recycler_view);
        this.clockSwitch = (Switch)this.findViewById(R.id.clock_switch);
        this.habitHeader = (TextView)this.findViewById(R.id.habit_header);
        this.remindMeText = (TextView)this.findViewById(R.id.remind_me_text);
        this.remindArrow = (ImageView)this.findViewById(R.id.remind_me_arrow);
        this.timeContainer = (LinearLayout)this.findViewById(R.id.time_contatainer);
        this.infoLayout = (LinearLayout)this.findViewById(R.id.info_layout);
        this.timeConstraintLayout = (ConstraintLayout)this.findViewById(R.id.time_constraint_layout);
        this.contentFrame = (FrameLayout)this.findViewById(R.id.frame_layout);
        this.dropDown = (Spinner)this.findViewById(R.id.drop_down);
        this.nameContainer = (FrameLayout)this.findViewById(R.id.name_container);
        this.progressBar = (ProgressBar)this.findViewById(R.id.sub_category_progressbar);
        (this.saveProgressBar = (ProgressBar)this.findViewById(R.id.sub_category_progressbar2)).getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        this.progressBar.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        this.saveButton.setText(TranslationManager.getTranslation((Context)this, "save_cta", R.string.save_cta));
        imageView.setOnClickListener((View.OnClickListener)this);
        this.timeText.setOnClickListener((View.OnClickListener)this);
        this.saveButton.setOnClickListener((View.OnClickListener)this);
        this.clockSwitch.setOnCheckedChangeListener(this::onToggleChanged);
    }
    
    /**
     * The picked time is shown first, then turned into an ISO-style timestamp stored on the model.
     * If that conversion fails, the stored time is null.
     */
    private void onTimeSet(final TimePicker timePicker, final int n, final int n2) {
        final String formatTime = this.formatTime(n, n2);
        this.timeText.setText((CharSequence)formatTime);
        this.sendTimeSetEvent(this.model.getTitle());
        this.model.setTime(this.toIsoTimestamp(formatTime));
    }
    
    private void onRetry(final View view) {
        this.loadSubCategory(this.type);
    }
    
    /**
     * Shows the progress bar again before posting. A JSONException from saveSubCategory is ignored
     * here.
     */
    private void onErrorRetry(final AlertDialog alertDialog, final View view) {
        try {
            alertDialog.dismiss();
            this.progressBar.setVisibility(0);
            this.saveSubCategory();
        }
        catch (JSONException ex) {}
    }
    
    private void onErrorCancel(final View view) {
        this.finish();
    }
    
    /**
     * Guards on a null model, because the listener is attached in initViews, before a fetched
     * model may exist. A missing title is sent to analytics as an empty string.
     */
    private void onToggleChanged(final CompoundButton compoundButton, final boolean b) {
        if (this.model != null) {
            String title;
            if (this.model.getTitle() != null) {
                title = this.model.getTitle();
            }
            else {
                title = "";
            }
            this.sendToggledEvent(title, b);
            if (b) {
                this.nameContainer.setAlpha(1.0f);
                this.dropDown.setEnabled(true);
                // When the switch is turned on and no day is selected, every day is selected and
                // the summary text is rebuilt. As a result, a reminder that is on never starts
                // with no days.
                if (TextUtils.isEmpty((CharSequence)this.selectedDaysText) && this.model.getDayModel() != null && this.model.getDayModel().size() > 0) {
                    for (int i = 0; i < this.model.getDayModel().size(); ++i) {
                        ((DayModel)this.model.getDayModel().get(i)).setSelected(true);
                        this.daysAdapter.notifyDataSetChanged();
                    }
                    this.updateDaysText(this.model.getDayModel());
                }
                this.timeText.setAlpha(1.0f);
                this.timeContainer.setAlpha(1.0f);
                this.timeText.setClickable(true);
                this.clockSwitch.setAlpha(1.0f);
                this.remindMeText.setAlpha(1.0f);
                this.remindArrow.setAlpha(0.5f);
                this.daysAdapter.setEnabled(b);
                this.model.setStatus(b);
            }
            else {
                // Turning it off dims the controls and makes the time and day pickers inactive.
                // The selected days and time stay in the model with the status set to false.
                this.dropDown.setEnabled(false);
                this.nameContainer.setAlpha(0.5f);
                this.timeText.setAlpha(0.5f);
                this.timeContainer.setAlpha(0.5f);
                this.timeText.setClickable(false);
                this.remindMeText.setAlpha(0.54f);
                this.remindArrow.setAlpha(0.3f);
                this.daysAdapter.setEnabled(b);
                this.model.setStatus(b);
            }
        }
    }
    
    /**
     * If a title is required and the spinner still shows the hint, a toast appears and nothing is
     * saved. The dialog still closes, so the user is back on the edit screen.
     */
    private void onSavePopup(final DialogInterface dialogInterface, final int n) {
        if (this.model != null && this.model.isForceTitle() && this.isHintSelected(this.dropDown.getSelectedItemPosition())) {
            Toast.makeText((Context)this, TranslationManager.getTranslation((Context)this, "medicine_nickname", R.string.medicine_nickname), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            this.saveSubCategory();
        }
        catch (JSONException ex) {
            Logger.log("EXCEPTION", ex.getMessage());
        }
    }
    
    /**
     * Leaves without saving, so the edits in model are lost.
     */
    private void onDiscardPopup(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
        this.finish();
    }
    
    /**
     * Serializes the whole model with Gson and posts it. Only a 200 response with a body counts as
     * success, and on failure the overlay is hidden and the retry dialog is shown unless the
     * activity is finishing.
     */
    private void submitCategories() {
        final JsonElement requestJson = new Gson().toJsonTree(this.model, SubCategoryListModel.class);
        final Call postCategories = ApiClient.getInstance().getBotApiService().postCategories(RequestBodies.fromJson(requestJson));
        postCategories.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final Throwable t) {
                NotificationSubCategory.this.contentFrame.setVisibility(8);
                NotificationSubCategory.this.errorMessage = TranslationManager.getTranslation((Context)NotificationSubCategory.this, "something_went_wrong", R.string.something_went_wrong);
                if (!NotificationSubCategory.this.isFinishing()) {
                    NotificationSubCategory.this.showErrorDialog();
                }
                Logger.log(TAG, "onFailure: " + t.getMessage());
                Logger.log(TAG, "onFailure: received failure");
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (response.code() == 200 && response.body() != null) {
                    // Runs only after the notification has been scheduled. It hands the model's
                    // category back to the caller under "type" and closes the screen.
                    Runnable showSuccessAndFinish = () -> {
                        contentFrame.setVisibility(8);
                        Toast.makeText(getApplicationContext(),
                                TranslationManager.getTranslation
                                        (NotificationSubCategory.this,
                                                "successfully_saved",
                                                R.string.successfully_saved),
                                Toast.LENGTH_SHORT).show();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("type", model.getCategory());
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    };
                    // Completion waits on the view model's LiveData instead of this response, so
                    // finishing depends on that LiveData emitting.
                    observeNotification(showSuccessAndFinish);

                } else {
                    errorMessage = TranslationManager.getTranslation(NotificationSubCategory.this, "something_went_wrong",
                            R.string.something_went_wrong);
                    if (!isFinishing()) {
                        showErrorDialog();
                    }
                }
            }
        });
    }

    /**
     * Scheduling happens before the runnable runs, so the notification is in place before finish()
     * is called.
     */
    private void saveNotification(final Runnable runnable, final LocalNotification localNotification) {
        LocalNotificationHelper.getInstance().scheduleNotification(this, localNotification);
        runnable.run();
    }

    private void sendTimeSetEvent(final String s) {
        final Bundle bundle = new Bundle();
        bundle.putString("TITLE", s);
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("N_TIME_SET", bundle), true);
    }
    
    private void sendToggledEvent(final String s, final boolean b) {
        final Bundle bundle = new Bundle();
        final String boolString = AnalyticsEvents.toBoolString(b);
        bundle.putString("TITLE", s);
        bundle.putString("ENABLED", boolString);
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("N_TOGGLED", bundle), true);
    }
    
    /**
     * Joins today's date, a "T", the 24-hour "HH:mm" from the displayed time and the fixed suffix
     * ":00.000Z", with no time-zone conversion. For example, "02:05 PM" under the pattern "hh:mm
     * a" becomes "<today>T14:05:00.000Z". If parsing throws, the assignment never happens and null
     * is returned.
     */
    private String toIsoTimestamp(final String s) {
        final String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String s2 = null;
        try {
            s2 = format + "T" + this.toHourMinute(s) + ":00.000Z";
            return s2;
        }
        catch (ParseException ex) {
            Logger.log("EXCEPTION", ex.getMessage());
            return s2;
        }
    }
    
    /**
     * Deep-copies the first model by turning it into JSON and back, so later changes to model
     * don't reach the copy. The result is a new instance.
     */
    private SubCategoryListModel copyModel(final SubCategoryListModel subCategoryListModel, final SubCategoryListModel subCategoryListModel2) {
        final Gson gson = new Gson();
        return (SubCategoryListModel)gson.fromJson(new JsonParser().parse(gson.toJson(subCategoryListModel)), SubCategoryListModel.class);
    }
    
    /**
     * Shows the save spinner while fetching. Takes the first sub-category of the first returned
     * group as the model.
     */
    private void loadSubCategory(final String s) {
        this.saveProgressBar.setVisibility(0);
        ApiClient.getInstance().getBotApiService().getSubCategoryGroups(s).enqueue(new Callback() {
                    @Override
                    public void onFailure(final Call call, final Throwable t) {
                        // initViews runs again here before showError.
                        NotificationSubCategory.this.errorMessage = TranslationManager.getTranslation((Context)NotificationSubCategory.this, "error_message", R.string.error_message);
                        NotificationSubCategory.this.initViews();
                        NotificationSubCategory.this.showError();
                    }
                    
                    @Override
                    public void onResponse(final Call call, final Response response) {
                        NotificationSubCategory.this.saveProgressBar.setVisibility(8);
                        if (response.code() == 200 && response.body() != null) {
                            final List list = (List)response.body();
                            if (list.size() > 0) {
                                // Only the first group and its first sub-category are used, and
                                // populateViews then takes the snapshot.
                                NotificationSubCategory.this.model = (SubCategoryListModel)((CategoryListModel)list.get(0)).getSubCategoryListModels().get(0);
                                try {
                                    NotificationSubCategory.this.populateViews();
                                    return;
                                }
                                catch (ParseException ex) {
                                    Logger.log("EXCEPTION", ex.getMessage());
                                    return;
                                }
                            }
                            // A successful response with an empty list sends the user to the
                            // notification list screen and closes this one.
                            final Intent intent = new Intent((Context)NotificationSubCategory.this, (Class)NotificationActivity.class);
                            intent.putExtra("source", "NotificationSubCategory");
                            NotificationSubCategory.this.startActivity(intent);
                            NotificationSubCategory.this.finish();
                        }
                        else {
                            NotificationSubCategory.this.errorMessage = TranslationManager.getTranslation((Context)NotificationSubCategory.this, "something_went_wrong", R.string.something_went_wrong);
                            NotificationSubCategory.this.showError();
                        }
                    }
                });
    }

    /**
     * Marks only the entry at the spinner position as selected and clears all the others.
     * Positions count the hint entry when it is present.
     */
    private void selectNickname(int position) {
        int i = 0;
        while(i < model.getNickNames().size()){
            if (position == i)
                (model.getNickNames().get(i)).setSelected(true);
            else
                (model.getNickNames().get(i)).setSelected(false);
            i +=1;
        }
    }

    /**
     * Shows the full-screen overlay with a spinner. The request is sent two seconds later on the
     * current thread's looper.
     */
    private void saveSubCategory() throws JSONException {
        contentFrame.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // the hint placeholder is only shown in the spinner and is not saved
        if (!TextUtils.isEmpty(model.getNotificationTitleHint()) && nicknames != null && model.getNickNames() != null
                && !model.getNickNames().isEmpty() && model.getNickNames().size() == nicknames.size())
            model.getNickNames().remove(0);
        new Handler().postDelayed(this::submitCategories, 2000);
    }
    
    /**
     * Moves the spinner to the selected entry. If several entries are marked selected, the one
     * with the highest index wins, so a server-selected nickname overrides the hint added at index
     * 0.
     */
    private void selectCurrentNickname() {
        if (this.model.getNickNames() == null || this.model.getNickNames().size() == 0) {
            return;
        }
        int i = 0;
        while (i < this.model.getNickNames().size()) {
            if (this.model.getNickNames().get(i).getSelected()) {
                this.dropDown.setSelection(i);
            }
            ++i;
        }
    }
    
    /**
     * Gets the activity-scoped view model and ties the observer to this activity's lifecycle.
     * Every emission schedules a notification and runs the runnable.
     */
    private void observeNotification(final Runnable runnable) {
        new ViewModelProvider(this).get(NotificationViewModel.class).getLocalNotification()
                .observe(this, notification -> this.saveNotification(runnable, (LocalNotification)notification));
    }
    
    /**
     * Each selected day adds its text plus ", ", and a trailing ", " is then replaced by one
     * space. For example, Mon and Wed give "Mon, Wed ". An empty result unchecks the switch, which
     * in turn calls onToggleChanged with false.
     */
    private void updateDaysText(final List daysList) {
        this.selectedDaysText = "";
        for (int i = 0; i < daysList.size(); ++i) {
            if (((DayModel)daysList.get(i)).getSelected()) {
                this.selectedDaysText = this.selectedDaysText + ((DayModel)daysList.get(i)).getText() + ", ";
            }
        }
        if (this.selectedDaysText.endsWith(", ")) {
            this.selectedDaysText = this.selectedDaysText.substring(0, this.selectedDaysText.length() - 2) + " ";
        }
        if (this.selectedDaysText.isEmpty()) {
            this.clockSwitch.setChecked(false);
        }
        this.remindMeText.setText((CharSequence)(this.model.getPrefix() + " " + this.selectedDaysText));
    }
    
    /**
     * The hint is inserted before the snapshot is copied, so the hint alone doesn't count as an
     * edit. The switch and pickers are set to match the model's saved status.
     */
    private void populateViews() throws ParseException {
        this.nameContainer.setVisibility(0);
        this.timeContainer.setVisibility(0);
        this.clockSwitch.setVisibility(0);
        this.remindMeText.setVisibility(0);
        // A value of 2 is MODE_NIGHT_YES, and it picks the dark pill artwork.
        if (AppCompatDelegate.getDefaultNightMode() == 2) {
            this.findViewById(R.id.pill_image).setBackground(ContextCompat.getDrawable((Context)this, R.drawable.pill_dark_theme));
        }
        else {
            this.findViewById(R.id.pill_image).setBackground(ContextCompat.getDrawable((Context)this, R.drawable.pill_light_theme));
        }
        if (this.model.getNickNames() == null || this.model.getNickNames().size() == 0) {
            // With no nicknames, the name row is hidden and the snapshot is taken as is.
            this.originalModel = this.copyModel(this.model, this.originalModel);
            this.nameContainer.setVisibility(8);
        }
        else {
            this.nicknames = new ArrayList();
            // A non-empty hint becomes a selected first entry, so the spinner shows it until the
            // user picks a real nickname.
            if (!TextUtils.isEmpty((CharSequence)this.model.getNotificationTitleHint())) {
                final SubCategoryListModel.NotificationTitles notificationTitles = new SubCategoryListModel.NotificationTitles();
                notificationTitles.setNickname(this.model.getNotificationTitleHint());
                notificationTitles.setSelected(true);
                this.model.getNickNames().add(0, notificationTitles);
            }
            final Iterator<SubCategoryListModel.NotificationTitles> iterator = this.model.getNickNames().iterator();
            while (iterator.hasNext()) {
                this.nicknames.add((Object)iterator.next().getNickname());
            }
            // The snapshot is taken here, after the hint was inserted.
            this.originalModel = this.copyModel(this.model, this.originalModel);
            // The last argument tells the adapter to dim row 0 in the closed spinner.
            final TitleSpinnerAdapter titleSpinnerAdapter = new TitleSpinnerAdapter((Context)this, R.layout.simple_spinner_item, R.id.text, (ArrayList)this.nicknames, !TextUtils.isEmpty((CharSequence)this.model.getNotificationTitleHint()));
            this.dropDown.setAdapter(titleSpinnerAdapter);
            this.dropDown.setOnItemSelectedListener((AdapterView.OnItemSelectedListener)new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
                    NotificationSubCategory.this.selectNickname(n);
                }

                @Override
                public void onNothingSelected(final AdapterView<?> adapterView) {
                }
            });
        }
        // Returns early when there are no nicknames. Otherwise it needs the adapter set above.
        this.selectCurrentNickname();
        this.timeConstraintLayout.setVisibility(0);
        this.infoLayout.setVisibility(0);
        this.daysAdapter = new DayAdapter(this.model.getDayModel(), this);
        // The span count equals the number of days and the orientation is 1 (vertical), so every
        // day sits in a single row.
        this.daysRecyclerView.setLayoutManager((RecyclerView.LayoutManager)new GridLayoutManager((Context)this, this.model.getDayModel().size(), 1, false));
        this.daysRecyclerView.setAdapter((RecyclerView.Adapter)this.daysAdapter);
        this.infoText.setText((CharSequence)this.model.getDescription());
        this.habitHeader.setText((CharSequence)this.model.getTitle().toUpperCase());
        if (this.model.getDateTimeObj() != null) {
            this.timeText.setText((CharSequence)this.model.getDateTimeObj().toString(this.model.getFormat()).toUpperCase());
        }
        // Runs before the status branch. If it unchecks the switch, the setChecked call below sets
        // it back to the model's status.
        this.updateDaysText(this.model.getDayModel());
        if (this.model.getStatus()) {
            this.timeText.setAlpha(1.0f);
            this.timeContainer.setAlpha(1.0f);
            this.timeText.setClickable(true);
            this.clockSwitch.setChecked(this.model.getStatus());
            this.remindMeText.setAlpha(1.0f);
            this.remindArrow.setAlpha(0.5f);
            this.daysAdapter.setEnabled(this.model.getStatus());
            this.dropDown.setEnabled(true);
            this.nameContainer.setAlpha(1.0f);
        }
        else {
            this.timeText.setAlpha(0.5f);
            this.timeContainer.setAlpha(0.5f);
            this.timeText.setClickable(false);
            this.clockSwitch.setChecked(this.model.getStatus());
            this.remindMeText.setAlpha(0.54f);
            this.remindArrow.setAlpha(0.3f);
            this.daysAdapter.setEnabled(this.model.getStatus());
            this.dropDown.setEnabled(false);
            this.nameContainer.setAlpha(0.5f);
        }
    }
    
    /**
     * True only when a hint exists and the entry at the given spinner position is exactly that
     * hint text.
     */
    private boolean isHintSelected(final int n) {
        return !TextUtils.isEmpty((CharSequence)this.model.getNotificationTitleHint()) && !TextUtils.isEmpty((CharSequence)this.nicknames.get(n)) && this.nicknames.get(n).equals(this.model.getNotificationTitleHint());
    }
    
    /**
     * Parses the displayed time with the model's pattern and formats it as 24-hour "HH:mm". For
     * example, "09:30 PM" becomes "21:30".
     */
    public String toHourMinute(final String s) throws ParseException {
        return new SimpleDateFormat("HH:mm").format(new SimpleDateFormat(this.model.getFormat()).parse(s));
    }
    
    /**
     * Called by DayAdapter with the full updated list, which replaces the model's days before the
     * summary is rebuilt.
     */
    @Override
    public void onDaysChanged(final ArrayList list) {
        this.model.setDayModel(list);
        this.updateDaysText(list);
    }
    
    @Override
    public void onBackPressed() {
        // Leaves without a prompt only when a snapshot exists and matches the model. Otherwise it
        // asks whether to save or discard.
        if (this.originalModel != null && this.originalModel.isEqual(this.model)) {
            super.onBackPressed();
        }
        else {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder((Context)this, R.style.AppCompatAlertDialogStyle);
            alertDialog.setMessage((CharSequence)TranslationManager.getTranslation((Context)this, "set_notif_popup", R.string.set_notif_popup));
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton((CharSequence)TranslationManager.getTranslation((Context)this, "save_popup", R.string.save_popup), this::onSavePopup);
            alertDialog.setNegativeButton((CharSequence)TranslationManager.getTranslation((Context)this, "discard_popup", R.string.discard_popup), this::onDiscardPopup);
            alertDialog.show();
        }
    }
    
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.save_notification: {
                // When a title is required and the hint is still selected, the save is blocked and
                // the toast depends on whether the reminder is on.
                if (this.model.isForceTitle() && this.isHintSelected(this.dropDown.getSelectedItemPosition())) {
                    if (!this.model.getStatus()) {
                        Toast.makeText((Context)this, (CharSequence)"set a reminder time to save", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText((Context)this, (CharSequence)"Enter a medicine nickname to save", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // An unchanged model just closes the screen without sending a request.
                if (this.originalModel != null && this.originalModel.isEqual(this.model)) {
                    this.finish();
                    break;
                }
                try {
                    this.saveSubCategory();
                }
                catch (JSONException ex) {
                    Logger.log("EXCEPTION", ex.getMessage());
                }
                break;
            }
            case R.id.back_button: {
                this.onBackPressed();
                break;
            }
            case R.id.txt_time: {
                try {
                    this.showTimePicker();
                }
                catch (ParseException ex2) {
                    Logger.log("EXCEPTION", ex2.getMessage());
                }
                break;
            }
        }
    }
    
    /**
     * Chooses between three ways to start: a full model extra, a notification item whose type is
     * fetched, or a plain type string that is fetched. Any other intent closes the activity at
     * once.
     */
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_notification_clock);
        if (Build.VERSION.SDK_INT >= 21) {
            // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which the window needs
            // before setStatusBarColor has any effect.
            this.getWindow().addFlags(Integer.MIN_VALUE);
            this.getWindow().setStatusBarColor(ContextCompat.getColor((Context)this, R.color.media_status_bar));
        }
        Bundle extras;
        if ((extras = this.getIntent().getExtras()) != null) {
            if (extras.containsKey("HABIT_TYPE_MODEL")) {
                // A null extra is replaced by an empty model so that later calls have an object to
                // use.
                if ((this.model = (SubCategoryListModel)this.getIntent().getSerializableExtra("HABIT_TYPE_MODEL")) == null) {
                    this.model = new SubCategoryListModel();
                }
                this.innerPosition = this.getIntent().getStringExtra("INNER_POSITION");
                this.outerPosition = this.getIntent().getStringExtra("OUTER_POSITION");
                // This snapshot comes before the views exist, and populateViews replaces it with
                // one taken after the hint is inserted.
                this.originalModel = this.copyModel(this.model, this.originalModel);
                this.initViews();
                try {
                    this.populateViews();
                }
                catch (ParseException ex) {
                    Logger.log("EXCEPTION", ex.getMessage());
                }
            }
            else if (extras.containsKey("NOTIFICATION_ITEM")) {
                this.type = ((NotificationItemModel)this.getIntent().getSerializableExtra("NOTIFICATION_ITEM")).getType();
                this.initViews();
                this.loadSubCategory(this.type);
            }
            else if (extras.containsKey("type")) {
                this.type = this.getIntent().getStringExtra("type");
                this.initViews();
                this.loadSubCategory(this.type);
            }
            else {
                this.finish();
            }
        }
        else {
            this.finish();
        }
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Reacts only to the save-enable layout and returns false for any other view, letting the
        // touch through.
        if (view.getId() != R.id.save_enable_layout) {
            return false;
        }
        // Enables the save button when there is no snapshot or the model has changed, and fades it
        // out otherwise. The touch is consumed.
        if (this.originalModel == null || !this.originalModel.isEqual(this.model)) {
            this.saveButton.setAlpha(1.0f);
            this.saveButton.setClickable(true);
        }
        else {
            this.saveButton.setAlpha(0.1f);
            this.saveButton.setClickable(false);
        }
        return true;
    }
    
    /**
     * Spinner adapter that dims the hint row in the closed spinner. The drop-down list uses the
     * default ArrayAdapter rows.
     */
    static class TitleSpinnerAdapter extends ArrayAdapter
    {
        ArrayList nicknames;
        boolean hasHint;
        
        public TitleSpinnerAdapter(final Context context, final int n, final int n2, final ArrayList list, final boolean hasHint) {
            super(context, n, n2, (List)list);
            this.nicknames = list;
            this.hasHint = hasHint;
        }
        
        /**
         * Inflates a new row on each call rather than reusing the recycled view. The row text
         * comes from the list passed in at construction.
         */
        private View createView(final int n, final View view, final ViewGroup viewGroup) {
            final View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.simple_spinner_item, viewGroup, false);
            final TextView textView = (TextView)inflate.findViewById(R.id.text);
            // the hint entry is shown dimmed
            if (this.hasHint && n == 0) {
                textView.setAlpha(0.5f);
            }
            textView.setText((CharSequence)this.nicknames.get(n));
            return inflate;
        }
        
        @Override
        public View getDropDownView(final int n, final View view, final ViewGroup viewGroup) {
            // Drop-down rows go to ArrayAdapter's default rendering, so the hint is not dimmed in
            // the opened list.
            return super.getDropDownView(n, view, viewGroup);
        }
        
        @Override
        public View getView(final int n, final View view, final ViewGroup viewGroup) {
            return this.createView(n, view, viewGroup);
        }
    }
    
    static {
        TAG = "NotificationSubCategory";
    }
}
