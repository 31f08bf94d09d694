/*
 * Runs the user-initiated data reset: showResetDialog builds a non-cancelable progress dialog and
 * a yes/no confirmation, and only the yes button starts any work. confirmReset dismisses the
 * prompt, shows progress, drops legacy language preferences and cancels local notifications, then
 * resetAccount cancels in-flight HTTP calls and enqueues a logout request. The logout outcome
 * travels through ResetCallback into finishReset, which either finishes the activity or shows an
 * error toast. clearAppData wipes caches, alarms, preferences, the database and shortcuts; it runs
 * on a 200 or 401 logout reply and is public for other callers.
 */
package app.session;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.storage.DatabaseHelper;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.utils.FitAlarmScheduler;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.ShortcutHelper;
import bot.wysa.research.R;

import com.bumptech.glide.Glide;

import java.net.HttpURLConnection;

import api.ApiClient;

import events.ActionEvent;

import notifications.LocalNotificationHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helper class reset user session and clear data.
 */
public abstract class DataResetHelper {

    private static String resetMessage = "This will erase all your data. Are you sure?";

    /**
     * Receives true for the outcomes resetAccount treats as a completed logout, false for
     * transport errors, exceptions and other statuses.
     */
    public interface ResetCallback {
        void onResult(boolean success);
    }

    private static void resetAccount(final Context context, final ResetCallback callback) {

        try {
            // Cancelling every queued and running call on the shared OkHttp dispatcher keeps older
            // requests from completing against a session that is being torn down.
            ApiClient.getInstance().getHttpClient().dispatcher().cancelAll();

            Call<ResponseModel> request = ApiClient.getInstance()
                    .getApiServices()
                    .logout();

            // The logout runs asynchronously, so this method returns before any result and reports
            // only through the callback.
            request.enqueue(new Callback<ResponseModel>() {
                @Override
                public void onFailure(Call<ResponseModel> call, Throwable t) {

                    Logger.log("LOGOUT", "fails");
                    if (callback != null)
                        callback.onResult(false);
                }

                @Override
                public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {

                    Logger.log("LOGOUT", "Code" + response.code());
                    // A 200 and a 401 are handled alike: both wipe local data and report success,
                    // since either way the server session is no longer usable.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        clearAppData(context);
                        if (callback != null)
                            callback.onResult(true);

                    } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        clearAppData(context);
                        if (callback != null)
                            callback.onResult(true);
                    } else {
                        // For any other HTTP code, success depends on the status field inside the
                        // body being 200 or 401; this path reports the result but leaves local
                        // data in place.
                        if (response.body() != null && (response.body().getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED
                                || (response.body().getStatus() == HttpURLConnection.HTTP_OK))) {
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Any exception while building or enqueueing the request reports failure without
            // clearing anything.
            if (callback != null)
                callback.onResult(false);
        }
    }

    /**
     * Ends the flow started by confirmReset; progress may be null and is dismissed before either
     * outcome is shown.
     */
    private static void finishReset(ProgressDialog progress,
                                    Activity activity,
                                    boolean success) {

        if (progress != null) {
            progress.dismiss();
        }

        if (success) {

            // Resets the app to light mode so a preference from the erased session does not carry
            // over.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

            ChatApplication.logEventName("APP_DATA_RESET");

            // Finishing the activity is the only exit on success; on failure the user stays on the
            // same screen with a toast.
            activity.finish();
        } else {
            Toast.makeText(activity,
                    TranslationManager.getTranslation(activity, "login_error", R.string.login_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The language preferences and local notifications are cleared before the server answers, so
     * they are gone even if the logout then fails.
     */
    private static void confirmReset(ProgressDialog progress,
                                     Activity activity,
                                     DialogInterface dialog,
                                     int id) {

        dialog.dismiss();

        // Progress is shown before the network call; because it is non-cancelable, it blocks
        // interaction until finishReset dismisses it.
        progress.show();

        clearLanguagePrefs();

        LocalNotificationHelper.getInstance().cancelAll(activity);

        resetAccount(activity,
                success -> finishReset(progress,
                activity,
                success));
    }

    private static void cancelReset(DialogInterface dialog,
                                    int id) {
        dialog.dismiss();
    }


    /**
     * Each step sits in its own try block so one failing step does not skip the ones after it.
     */
    public static void clearAppData(Context context) {
        try {
            Glide.get(context).clearMemory();
        }
        catch (Exception e) {
            e.getStackTrace();
        }

        try {
            FitAlarmScheduler.getInstance().cancelFitAlarm(context);
        }
        catch (Exception e) {
            e.getStackTrace();
        }

        try {
            // Clear preferences
            ContentPreference.getInstance().clearAll();
        }
        catch (Exception e) {
            e.getStackTrace();
        }

        try {
            // Posting a logout ActionEvent on the default EventBus lets registered subscribers
            // react to the reset.
            ActionEvent event = new ActionEvent();
            event.setAction("logout");
            EventBus.getDefault().post(event);
        }
        catch (Exception e) {
        }

        try {
            // Database failures are logged, unlike the earlier steps.
            DatabaseHelper.getInstance().clearAll();
        }
        catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }

        // App shortcuts exist only from API 25 (N_MR1), so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            ShortcutHelper.clearShortcuts(context);
    }

    private static void clearLanguagePrefs() {
        // Only the legacy flow clears language; both the custom key and the typed LANGUAGE key are
        // removed when present.
        if (ChatApplication.isLegacyFlow()) {
            // Clear selected language
            if (ContentPreference.getInstance().containsCustomKey("SELECTED_LANGUAGE"))
                ContentPreference.getInstance().removeCustomKey("SELECTED_LANGUAGE");

            if (ContentPreference.getInstance().containsKey(ContentPreference.PreferenceKey.LANGUAGE))
                ContentPreference.getInstance().removeKey(ContentPreference.PreferenceKey.LANGUAGE);
        }
    }

    //region Static Functions
    //==============================================================================================

    public static void showResetDialog(final Activity activity) {

        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(TranslationManager.getTranslation(activity, "please_wait", R.string.please_wait));
        // Non-cancelable, so back presses cannot hide the progress while logout is pending.
        progress.setCancelable(false);

        // Every visible string comes from TranslationManager, with the bundled string resource
        // passed as the fallback.
        AlertDialog.Builder resetBuilder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        resetBuilder.setMessage(TranslationManager.getTranslation(activity, "data_reset_popup", R.string.data_reset_popup))
                .setCancelable(true)
                .setPositiveButton(TranslationManager.getTranslation(activity, "yes", R.string.yes), (dialog, id) -> confirmReset(progress,
                        activity,
                        dialog,
                        id))
                .setNegativeButton(TranslationManager.getTranslation(activity, "no", R.string.no), (dialog, id) -> cancelReset(dialog,
                        id));

        AlertDialog alertDialog = resetBuilder.create();
        alertDialog.show();
    }

    //endregion

    public static void setResetMessage(String resetMessage) {
        DataResetHelper.resetMessage = resetMessage;
    }
}
