/*
 * Shows and edits the user's notification preferences, first asking for the notification
 * permission on Android 13 and later when it is missing. Once permitted, it binds views and
 * fetches a NotificationModel from the bot API. A master switch and a NotificationSettingsAdapter
 * list render that model, and every toggle changes the stored model in place before the whole
 * model is posted back. After a successful post for a named topic, the Firebase topic subscription
 * is checked against a JSON map kept in ContentPreference, and the map is rewritten once Firebase
 * confirms the change. Each failure path sets errorMessage and then shows a snackbar with a retry
 * action, or a toast on older releases.
 */
package bot.touchkin.ui.notification_pack;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.NotificationItem;
import bot.touchkin.model.NotificationItemModel;
import bot.touchkin.model.NotificationModel;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import app.adapters.NotificationSettingsAdapter;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import api.RequestBodies;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends BaseActivity implements View.OnClickListener,
        NotificationSettingsAdapter.NotificationToggleListener {
    private static final String TAG = NotificationActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private Switch switchAllNotification;
    private TextView headerText;
    private NotificationSettingsAdapter settingsAdapter;
    /**
     * Set to this in bindViews and handed to the adapter, so row toggles and category taps come
     * back to onNotificationToggled and onCategoryClicked.
     */
    private NotificationSettingsAdapter.NotificationToggleListener adapterListener;
    /**
     * The model last loaded by showSettings. The switch and row handlers change it in place, and
     * saveNotificationSettings serializes all of it, so it must be loaded before any toggle
     * arrives.
     */
    private NotificationModel notificationModel;
    private View contentView;
    /**
     * Shared between the network callbacks and the show-error methods: each failure path writes it
     * just before calling showLoadError or showSaveError, which display whatever it holds.
     */
    private String errorMessage;
    private ProgressBar progressBar;
    /**
     * Guards onCategoryClicked against opening two category screens from quick repeated taps, and
     * is cleared again in onStart when this screen returns.
     */
    private Boolean navigating = false;
    /**
     * Registered only inside requestNotificationPermission, so onPermissionAccepted depends on
     * that method having run first.
     */
    private ActivityResultLauncher<String> permissionLauncher;

    static String getTag() {
        return TAG;
    }

    private void retryLoad(View v) {
        loadNotificationSettings();
    }

    /**
     * Resends the whole current model with the same topic and state, so a later success still
     * triggers the topic sync for that topic.
     */
    private void retrySave(String mTopicName, Boolean isChecked, View v) {
        saveNotificationSettings(mTopicName, isChecked);
    }

    /**
     * The stored topic map is only updated after Firebase confirms. A failed call leaves it
     * unchanged, so the next successful save still sees a mismatch and tries the subscription
     * again.
     */
    private void onTopicSubscribed(String topicName, Boolean isChecked, Task<Void> task) {
        if (task.isSuccessful()) {
            saveTopicLocally(topicName, isChecked);
        } else {
            errorMessage = getResources().getString(R.string.something_went_wrong);
            showSaveError(topicName, isChecked);
        }
    }

    private void onTopicUnsubscribed(String topicName, Boolean isChecked, Task<Void> task) {
        if (task.isSuccessful()) {
            saveTopicLocally(topicName, isChecked);
        } else {
            errorMessage = getResources().getString(R.string.something_went_wrong);
            showSaveError(topicName, isChecked);
        }
    }

    /**
     * On grant this runs the same setup that onCreate skipped. On denial, when the system will no
     * longer show its rationale, the app's details page in system settings is opened so the user
     * can allow the permission there, and the screen closes in both cases.
     */
    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            bindViews();
            loadNotificationSettings();
            return;
        }

        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName())));
        }

        Toast.makeText(this, "Please allow the notification permission", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void onPermissionAccepted(DialogInterface dialogInterface, int which) {
        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        dialogInterface.dismiss();
    }

    private void onPermissionDeclined(DialogInterface dialogInterface, int which) {
        // Remembers the refusal in preferences before closing the screen.
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.NOTIFICATIONS_DENIED, true);
        dialogInterface.dismiss();
        finish();
    }

    private void logNotificationsToggled(Boolean enabled) {
        Bundle bundle = new Bundle();
        bundle.putString("ENABLED", AnalyticsEvents.toBoolString(enabled));
        ChatApplication.trackEvent(new AnalyticsEvents.Event("NOTIFICATIONS_TOGGLED", bundle));
    }

    /**
     * Posts the entire model rather than just the changed item. An empty mTopicName, which is what
     * the master switch passes, means success triggers no Firebase topic sync.
     */
    private void saveNotificationSettings(String mTopicName, Boolean isChecked) {
        JsonElement jsonElements = new Gson().toJsonTree(notificationModel, NotificationModel.class);
        ApiClient.getInstance().getBotApiService().postNotifications(RequestBodies.toRequestBody(jsonElements)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                errorMessage = getResources().getString(R.string.error_message);
                onSaveFailed(mTopicName, isChecked);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only an exact 200 counts as success; any other code, including other 2xx codes,
                // goes down the failure path with a retry.
                if (response.code() == 200) {
                    Logger.log(getTag(), "onResponse: update done ");
                    if (!TextUtils.isEmpty(mTopicName)) onSaveSucceeded(mTopicName, isChecked);
                } else {
                    errorMessage = getResources().getString(R.string.something_went_wrong);
                    onSaveFailed(mTopicName, isChecked);
                }
            }
        });
    }

    /**
     * The spinner shown here is hidden either on success or by showLoadError, so every outcome of
     * the request clears it.
     */
    private void loadNotificationSettings() {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getBotApiService().getNotificationSettings().enqueue(new Callback<NotificationModel>() {
            @Override
            public void onFailure(Call<NotificationModel> call, Throwable t) {
                errorMessage = getResources().getString(R.string.error_message);
                onLoadFailed();
            }

            @Override
            public void onResponse(Call<NotificationModel> call, Response<NotificationModel> response) {
                // Both a 200 status and a non-null body are required, because showSettings reads
                // the header and status from the body straight away.
                if (response.code() == 200 && response.body() != null) {
                    progressBar.setVisibility(View.GONE);
                    onSettingsLoaded(response.body());
                } else {
                    errorMessage = getResources().getString(R.string.something_went_wrong);
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * Reads the stored JSON topic map, sets one entry and writes the map back. For example, a
     * stored {"tips":true} becomes {"tips":false} after "tips" is switched off.
     */
    private void saveTopicLocally(String topicName, Boolean isChecked) {
        String s = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.FIREBASE_TOPIC);
        Gson mGson = new Gson();
        Type type = new TypeToken<Map<String, Boolean>>() {
        }.getType();
        Map<String, Boolean> topicStringMap = mGson.fromJson(s, type);
        topicStringMap.put(topicName, isChecked);
        String value = mGson.toJson(topicStringMap);
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.FIREBASE_TOPIC, value);
    }

    /**
     * isChecked chooses between subscribe and unsubscribe, and both completion handlers record the
     * new state locally only when the task succeeds.
     */
    private void subscribeTopic(String topicName, Boolean isChecked) {
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        if (isChecked) {
            firebaseMessaging.subscribeToTopic(topicName).addOnCompleteListener(task -> onTopicSubscribed(topicName, isChecked, task));
        } else {
            firebaseMessaging.unsubscribeFromTopic(topicName).addOnCompleteListener(task -> onTopicUnsubscribed(topicName, isChecked, task));
        }
    }

    private void requestNotificationPermission() {
        // Called from onCreate, before the activity starts, which is when
        // registerForActivityResult must be called.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);

        new AlertDialog.Builder(this)
                .setTitle(TranslationManager.getTranslation(this, "noti_request_title", R.string.noti_request_title))
                .setMessage(TranslationManager.getTranslation(this, "noti_request_desc", R.string.noti_request_desc))
                .setPositiveButton(TranslationManager.getTranslation(this, "noti_ok", R.string.noti_ok), this::onPermissionAccepted)
                .setNegativeButton(TranslationManager.getTranslation(this, "no_thanks", R.string.no_thanks), this::onPermissionDeclined)
                .setCancelable(false).show();
    }

    /**
     * Stores the model, reveals the views that were hidden, and takes the header from the server
     * unless it is empty, in which case a translated default is used.
     */
    private void showSettings(NotificationModel notificationModel) {
        this.notificationModel = notificationModel;
        contentView.setVisibility(View.VISIBLE);
        headerText.setVisibility(View.VISIBLE);
        switchAllNotification.setVisibility(View.VISIBLE);

        String headerTextString = !TextUtils.isEmpty(notificationModel.getHeader()) ? notificationModel.getHeader()
                : TranslationManager.getTranslation(this, "allow_notifications",R.string.allow_notifications);
        headerText.setText(headerTextString);

        Boolean status = notificationModel.getStatus();
        switchAllNotification.setChecked(status);
        updateSwitchAlpha(status);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        settingsAdapter = new NotificationSettingsAdapter(notificationModel, adapterListener);
        recyclerView.setAdapter(settingsAdapter);
        settingsAdapter.setAllEnabled(status);

        // Attached after the initial checked state is applied, so applying it on first load does
        // not fire onSwitchChanged and post a save.
        switchAllNotification.setOnCheckedChangeListener(this::onSwitchChanged);
    }

    /**
     * Dims the master switch to 54% opacity while notifications are off.
     */
    private void updateSwitchAlpha(Boolean status) {
        switchAllNotification.setAlpha(status ? 1.0f : 0.54f);
    }

    // Only changes the topic subscription when the stored state differs; unknown topics follow the requested state
    private void syncTopicSubscription(String topicName, Boolean isChecked) {
        Gson gson = new Gson();
        Map<String, Boolean> notificationMap;
        // With nothing stored, or JSON that parses to null, no subscription change is made at all.
        if (!TextUtils.isEmpty(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.FIREBASE_TOPIC))) {
            Type type = new TypeToken<Map<String, Boolean>>() {
            }.getType();
            notificationMap = gson.fromJson(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.FIREBASE_TOPIC), type);

            if (notificationMap != null) {
                if (notificationMap.get(topicName) != null) {
                    // For example, with {"tips":false} stored and isChecked true, the values
                    // differ, so "tips" is subscribed. With false requested instead, nothing is
                    // called.
                    if (!(notificationMap.get(topicName).equals(isChecked))) {
                        subscribeTopic(topicName, isChecked);
                    }
                } else {
                    subscribeTopic(topicName, isChecked);
                }

            }
        }
    }

    private void onLoadFailed() {
        showLoadError();
    }

    private void onSaveSucceeded(String topicName, Boolean status) {
        syncTopicSubscription(topicName, status);
    }

    private void onSaveFailed(String topicName, Boolean status) {
        showSaveError(topicName, status);
    }

    private void onSettingsLoaded(NotificationModel notificationModel) {
        showSettings(notificationModel);
    }

    /**
     * Hides the settings content and offers an indefinite retry that reruns the whole load. On
     * releases before Lollipop only a toast is shown, with no retry.
     */
    private void showLoadError() {
        progressBar.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.GONE);
        headerText.setVisibility(View.GONE);
        switchAllNotification.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), errorMessage, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.try_again, this::retryLoad);
            snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        } else {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Anchored to the master switch so the retry snackbar appears over the settings view, and
     * retrying repeats the same topic and state.
     */
    private void showSaveError(String mTopicName, Boolean isChecked) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Snackbar snackbar = Snackbar
                    .make(switchAllNotification, errorMessage, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.try_again, v -> retrySave(mTopicName, isChecked, v));
            snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        } else {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run before loadNotificationSettings, because the load uses progressBar and its
     * callbacks show or hide the views found here.
     */
    private void bindViews() {
        this.adapterListener = this;
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.notification_setting_recycler_view);
        recyclerView = mRecyclerView;
        ImageView backTs = (ImageView) findViewById(R.id.noti_image_back_button);
        switchAllNotification = (Switch) findViewById(R.id.switch_all_notification);
        headerText = (TextView) findViewById(R.id.txt_allow_notifications);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter
                (getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        contentView = findViewById(R.id.view);

        backTs.setOnClickListener(this);
    }

    /**
     * Switches every adapter row on or off, updates the model's overall status, and saves with an
     * empty topic, so no Firebase topic is changed.
     */
    private void onSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        logNotificationsToggled(isChecked);
        settingsAdapter.setAllEnabled(isChecked);
        updateSwitchAlpha(isChecked);
        notificationModel.setStatus(isChecked);
        saveNotificationSettings("", isChecked);
    }

    /**
     * position picks the group in the model's notification list and mainIndex picks the item
     * within it. Only that item's status changes before the full model is posted, and topicName is
     * synced on success.
     */
    @Override
    public void onNotificationToggled(boolean isChecked, int position, int mainIndex, String topicName) {
        NotificationItem notificationItem = notificationModel.getNotifications().get(position);
        List<NotificationItemModel> mNotificationItem = notificationItem.getItems();
        mNotificationItem.get(mainIndex).setStatus(isChecked);
        saveNotificationSettings(topicName, isChecked);
    }

    /**
     * When the screen was opened with source "from_chat", returns RESULT_OK carrying a "result"
     * bundle with tab_index -1 before the normal back handling.
     */
    @Override
    public void onBackPressed() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("source")) {
            if (extras.get("source").equals("from_chat")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("tab_index", -1);
                intent.putExtra("result", bundle);
                setResult(RESULT_OK, intent);
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.noti_image_back_button) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.media_status_bar));
        }

        // On Android 13 and later without the permission, setup stops here, and bindViews and the
        // load are deferred to onPermissionResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestNotificationPermission();
            return;
        }

        bindViews();
        loadNotificationSettings();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the guard so categories can be opened again after coming back from a category
        // screen.
        navigating = false;
    }

    @Override
    public void onCategoryClicked(NotificationItemModel item) {
        if (!navigating) {
            navigating = true;
            // A true getCategories opens the category list; null or false goes straight to the
            // subcategory screen. In both cases the item is passed as the "NOTIFICATION_ITEM"
            // extra.
            if (item.getCategories() != null && item.getCategories()) {
                Intent categoryIntent = new Intent(this, NotificationCategory.class);
                categoryIntent.putExtra("NOTIFICATION_ITEM", item);
                startActivity(categoryIntent);
            } else {
                Intent categoryIntent = new Intent(this, NotificationSubCategory.class);
                categoryIntent.putExtra("NOTIFICATION_ITEM", item);
                startActivity(categoryIntent);
            }
        }
    }
}
