/*
 * Keeps the trigger list from the bot host in memory and turns logged event names into
 * TriggerModel posts on the default EventBus. A subscriber then passes the TriggerModel to
 * showPopup or trigger, which fetches that trigger's popup and hands it to show. init must run
 * before getInstance returns anything, and until a fetch succeeds logEvent matches nothing. Each
 * fetch result goes to the caller's callback and to a shared fetchListener.
 */
package inapp.wysa;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import bot.touchkin.ui.dialogs.BottomSheetDialog;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.Logger;
import inapp.wysa.ui.model.TriggerModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * In-app messages. The bot server lists triggers (event names); when the app logs one of those
 * events the trigger is posted on the EventBus, and the screen in front asks for the popup of that
 * trigger and shows it.
 */
public class InAppManager {
    private static InAppManager instance;

    private final Context context;
    private final String botHost;
    private InAppService service;
    private final List<TriggerModel> triggers = new ArrayList<>();
    private FetchCallback fetchListener;
    /**
     * This is set only after a successful response, so a failed fetch leaves it false and the next
     * unforced fetch goes to the network again.
     */
    private boolean fetched;

    /**
     * Result of a fetch or a show: a bundle for analytics and whether it worked.
     */
    public interface FetchCallback {
        void onResult(Bundle data, boolean success);
    }

    interface InAppService {
        @GET("inapp/triggers")
        Call<List<TriggerModel>> getTriggers();

        @GET("inapp/popup/{trigger}")
        Call<InAppModel> getPopup(@Path("trigger") String trigger);
    }

    private InAppManager(Context context, String botHost, String coachHost) {
        this.context = context.getApplicationContext();
        this.botHost = botHost;
    }

    /**
     * Popups come from the bot host only; the coach host is not asked. Called again when the bot
     * host changes; triggers fetched from the old host are dropped.
     */
    public static void init(Context context, String botHost, String coachHost) {
        // The old instance's listener is carried into the new one, so a hook set once keeps
        // receiving results after the host changes.
        FetchCallback listener = instance != null ? instance.fetchListener : null;
        instance = new InAppManager(context, botHost, coachHost);
        instance.fetchListener = listener;
    }

    public static InAppManager getInstance() {
        return instance;
    }

    // Built on first use, as ApiClient is set up after this manager.
    private InAppService service() {
        // The service is cached per instance, so a new bot host takes effect only through init,
        // which builds a fresh instance.
        if (service == null) {
            String base = ApiClient.resolveHost(botHost);
            // Retrofit rejects a base URL whose path does not end in a slash, so one is appended
            // when the resolved host lacks it.
            if (!base.endsWith("/")) base = base + "/";
            service = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(ApiClient.getInstance().getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(InAppService.class);
        }
        return service;
    }

    public void setFetchListener(FetchCallback listener) {
        fetchListener = listener;
    }

    public void fetch(FetchCallback callback) {
        fetch(callback, false);
    }

    /**
     * Loads the trigger list; with force it is loaded again even when already fetched.
     */
    public void fetch(FetchCallback callback, boolean force) {
        // A cached answer reports code 200 and success without making a request, even when the
        // stored list is empty.
        if (fetched && !force) {
            deliver(callback, fetchBundle(200), true);
            return;
        }
        service().getTriggers().enqueue(new Callback<List<TriggerModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<TriggerModel>> call, @NonNull Response<List<TriggerModel>> response) {
                // A 2xx response without a body counts as a failure, and the previous triggers and
                // fetched flag stay as they were.
                boolean ok = response.isSuccessful() && response.body() != null;
                if (ok) {
                    // Clear and addAll run under the list's lock, so triggerPopups never sees a
                    // half-replaced list.
                    synchronized (triggers) {
                        triggers.clear();
                        triggers.addAll(response.body());
                    }
                    fetched = true;
                }
                deliver(callback, fetchBundle(response.code()), ok);
            }

            @Override
            public void onFailure(@NonNull Call<List<TriggerModel>> call, @NonNull Throwable t) {
                // Code 0 marks a transport failure that has no HTTP status.
                Bundle bundle = fetchBundle(0);
                bundle.putString("MESSAGE", AppUtils.truncate(t.getMessage()));
                deliver(callback, bundle, false);
            }
        });
    }

    public void fetchPopups(FetchCallback callback) {
        fetch(callback, false);
    }

    /**
     * This forces a reload, while fetchPopups and the one-argument fetch use the cached list.
     */
    public void fetchTriggers(FetchCallback callback) {
        fetch(callback, true);
    }

    private void deliver(FetchCallback callback, Bundle bundle, boolean success) {
        if (callback != null) callback.onResult(bundle, success);
        // The identity check keeps a listener that is also passed as the callback from being told
        // twice; the callback is always told first.
        if (fetchListener != null && fetchListener != callback) fetchListener.onResult(bundle, success);
    }

    private static Bundle fetchBundle(int code) {
        Bundle bundle = new Bundle();
        bundle.putString("API", "inapp/triggers");
        bundle.putInt("CODE", code);
        return bundle;
    }

    /**
     * An analytics event the app logged; it may be a trigger.
     */
    public void logEvent(String name) {
        triggerPopups(name);
    }

    /**
     * Posts every fetched trigger of this event name; the screen in front shows its popup.
     */
    public void triggerPopups(String event) {
        // A null or empty name returns at once without touching the list.
        if (TextUtils.isEmpty(event)) return;
        List<TriggerModel> matches = new ArrayList<>();
        synchronized (triggers) {
            for (TriggerModel trigger : triggers) {
                if (event.equals(trigger.getTrigger())) matches.add(trigger);
            }
        }
        // Posting happens after the lock is released, so subscribers run without holding it.
        // Example: stored triggers A, B, A and event A post two events.
        for (TriggerModel trigger : matches) {
            EventBus.getDefault().post(trigger);
        }
    }

    public void showPopup(FragmentManager fragmentManager, TriggerModel trigger, FetchCallback callback) {
        trigger(trigger.getTrigger(), fragmentManager, callback);
    }

    public void showInApp(FragmentManager fragmentManager, TriggerModel trigger, FetchCallback callback) {
        trigger(trigger.getTrigger(), fragmentManager, callback);
    }

    /**
     * Loads the popup of a trigger and shows it.
     */
    public void trigger(String trigger, FragmentManager fragmentManager, FetchCallback callback) {
        service().getPopup(trigger).enqueue(new Callback<InAppModel>() {
            @Override
            public void onResponse(@NonNull Call<InAppModel> call, @NonNull Response<InAppModel> response) {
                Bundle bundle = new Bundle();
                bundle.putString("TRIGGER", trigger);
                bundle.putInt("CODE", response.code());
                // The popup is dropped when the fragment manager has already saved its state; the
                // callback then reports failure, with CODE still holding the HTTP status.
                boolean ok = response.isSuccessful() && response.body() != null
                        && !fragmentManager.isStateSaved();
                if (ok) {
                    bundle.putString("POPUP_NAME", response.body().getPopupName());
                    show(response.body(), fragmentManager);
                }
                // POPUP_NAME is in the bundle only when the popup was shown.
                if (callback != null) callback.onResult(bundle, ok);
            }

            @Override
            public void onFailure(@NonNull Call<InAppModel> call, @NonNull Throwable t) {
                Logger.log("InAppManager", "popup " + trigger + " failed: " + t.getMessage());
                Bundle bundle = new Bundle();
                bundle.putString("TRIGGER", trigger);
                bundle.putString("MESSAGE", AppUtils.truncate(t.getMessage()));
                if (callback != null) callback.onResult(bundle, false);
            }
        });
    }

    /**
     * Popups with rating options open as the feedback dialog; any other as a bottom sheet.
     */
    public void show(InAppModel model, FragmentManager fragmentManager) {
        // A null option list and an empty one both take the bottom-sheet path.
        if (model.getOptions() != null && !model.getOptions().isEmpty()) {
            AppUtils.showRatingFeedbackDialog(fragmentManager, model, model.getmSource());
        } else {
            // commitAllowingStateLoss lets the sheet be added even after the state was saved,
            // which direct calls to show do not check.
            fragmentManager.beginTransaction().add(new BottomSheetDialog(model), "bottom_sheet_dialog").commitAllowingStateLoss();
        }
    }

    public void showInApp(InAppModel model, FragmentManager fragmentManager) {
        show(model, fragmentManager);
    }

    public void showPopup(InAppModel model, FragmentManager fragmentManager) {
        show(model, fragmentManager);
    }
}
