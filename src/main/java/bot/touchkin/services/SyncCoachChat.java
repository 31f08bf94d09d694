/*
 * Polls the coach messages endpoint on the main looper while isSyncing is set, with only one
 * request in flight at a time. The first good response, or one after forceRefresh, replaces the
 * stored items and ids and goes to every listener as a full load. Later responses are filtered
 * against the known ids, and only new messages go out, with an unread count. There are two
 * listener slots: home via setListener and chat via addListener. A chat screen that arrives after
 * the load gets the stored items at once. Unbind and destroy stop polling; shutdown also drops the
 * listeners and stops the service.
 */
package bot.touchkin.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import api.ApiClient;
import bot.touchkin.model.CoachDataModel;
import bot.touchkin.model.DataItem;
import bot.touchkin.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bound service that keeps the coach inbox in step with the coach server: it loads the messages
 * once, then polls for new ones while a screen is bound, and hands them to the listeners.
 */
public class SyncCoachChat extends Service {
    /**
     * The wait counts from the end of one request, because scheduleNext runs only after a response
     * or a failure.
     */
    private static final long POLL_INTERVAL_MS = 10 * 1000;

    /** Set when the next poll must reload everything instead of only reporting new messages. */
    public static boolean forceRefresh;
    /**
     * Static, so it outlives an instance. startSync ignores calls while it is set, and only
     * stopSync clears it.
     */
    public static boolean isSyncing;
    /**
     * Set while a request is enqueued. A poll that finds it set only reschedules itself.
     */
    public static boolean syncInProgress;

    private final IBinder binder = new SyncBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the ids of every item in items that has an id, and is used to spot new messages. Items
     * with a null id are stored but never counted as known.
     */
    private final Set<String> knownIds = new HashSet<>();
    private final List<DataItem> items = new ArrayList<>();
    private SyncCoachListener homeListener;
    private SyncCoachListener chatListener;
    /** The chat screen that has had the full load; one that binds later gets it when it binds. */
    private SyncCoachListener loadedChat;
    private boolean loaded;

    /**
     * Callbacks of the sync, run on the main thread.
     */
    public interface SyncCoachListener {
        /** All messages, on the first load or a forced reload. */
        void onCoachDataLoaded(CoachDataModel model);

        /** Messages that arrived since the last poll, with the count of unread ones. */
        void onMessagesReceived(CoachDataModel model, int unreadCount);

        /** True while the coach conversation is open for messaging. */
        void onTypingChanged(boolean enabled);

        /** Runs the task once billing is connected again. */
        void onBillingReady(Runnable runnable);

        void onLoadRequested();

        /** A load is under way and nothing is shown yet. */
        void showPlansPanel();

        /** The coach is typing. */
        void handleTypingIndicator();

        void onNoOp();
    }

    public interface ItemCallback {
        void onItem(Object item);
    }

    public class SyncBinder extends Binder {
        public SyncCoachChat getService() {
            return SyncCoachChat.this;
        }
    }

    /**
     * A single Runnable instance, so removeCallbacks in scheduleNext and stopSync always matches
     * the posted poll.
     */
    private final Runnable poll = this::syncOnce;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopSync();
        // Service's default onUnbind returns false, so onRebind is not called when a screen binds
        // again.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        stopSync();
        super.onDestroy();
    }

    public void setListener(SyncCoachListener listener) {
        homeListener = listener;
    }

    /**
     * Replaces the single chat slot. The stored items are copied, so later polls cannot change
     * what this screen was given. Delivery is posted, so it arrives after addListener returns. A
     * screen that already had the full load is not sent it again.
     */
    public void addListener(SyncCoachListener listener) {
        chatListener = listener;
        if (loaded && listener != loadedChat) {
            loadedChat = listener;
            CoachDataModel model = new CoachDataModel();
            model.setData(new ArrayList<>(items));
            handler.post(() -> listener.onCoachDataLoaded(model));
        }
    }

    public void removeListener() {
        chatListener = null;
    }

    public void startSync() {
        if (isSyncing) return;
        isSyncing = true;
        if (!loaded) {
            // Before the first load, listeners are told a load is under way with nothing shown
            // yet.
            for (SyncCoachListener listener : listeners()) listener.showPlansPanel();
        }
        // Posted rather than called directly, so the first poll runs on the main looper after the
        // current work.
        handler.post(poll);
    }

    public void stopSync() {
        isSyncing = false;
        handler.removeCallbacks(poll);
    }

    public void shutdown() {
        stopSync();
        homeListener = null;
        chatListener = null;
        stopSelf();
    }

    /**
     * Hands over the synced message with this id, if the sync has it.
     */
    public void fetchItem(String id, ItemCallback callback) {
        // Linear search over the stored items. The callback is not called when no item matches. id
        // must not be null.
        for (DataItem item : items) {
            if (id.equals(item.getId())) {
                callback.onItem(item);
                return;
            }
        }
    }

    private List<SyncCoachListener> listeners() {
        // Home comes first, then chat. A new list is built on each call, so a listener changing
        // the slots during delivery does not disturb the loop.
        List<SyncCoachListener> list = new ArrayList<>();
        if (homeListener != null) list.add(homeListener);
        if (chatListener != null) list.add(chatListener);
        return list;
    }

    private void syncOnce() {
        // Also reschedules when ApiClient is not ready yet. When isSyncing is false, scheduleNext
        // posts nothing, so the loop ends here.
        if (!isSyncing || syncInProgress || ApiClient.getInstance() == null) {
            scheduleNext();
            return;
        }
        syncInProgress = true;
        ApiClient.getInstance().getCoachService().loadCoachMessages(new HashMap<>()).enqueue(new Callback<CoachDataModel>() {
            @Override
            public void onResponse(@NonNull Call<CoachDataModel> call, @NonNull Response<CoachDataModel> response) {
                syncInProgress = false;
                // A non-200 code or an empty body skips delivery, but polling carries on.
                if (response.code() == 200 && response.body() != null) {
                    deliver(response.body());
                }
                scheduleNext();
            }

            @Override
            public void onFailure(@NonNull Call<CoachDataModel> call, @NonNull Throwable t) {
                syncInProgress = false;
                Logger.log("SyncCoachChat", "sync failed: " + t.getMessage());
                scheduleNext();
            }
        });
    }

    private void deliver(CoachDataModel model) {
        // Listeners receive the model as it arrived, while the stored copy is built from
        // getCleanData.
        if (!loaded || forceRefresh) {
            loaded = true;
            forceRefresh = false;
            knownIds.clear();
            items.clear();
            for (DataItem item : model.getCleanData()) remember(item);
            // Records the chat screen bound at load time, so addListener will not send it the full
            // load twice.
            loadedChat = chatListener;
            for (SyncCoachListener listener : listeners()) listener.onCoachDataLoaded(model);
            return;
        }
        List<DataItem> fresh = new ArrayList<>();
        int unread = 0;
        for (DataItem item : model.getCleanData()) {
            // Example: with known ids {a,b} and a response [a,b,c unread,d read], fresh is [c,d]
            // and unread is 1.
            if (item.getId() == null || knownIds.contains(item.getId())) continue;
            remember(item);
            fresh.add(item);
            if (!item.getIsRead()) unread++;
        }
        // No callback is made when nothing is new.
        if (fresh.isEmpty()) return;
        CoachDataModel update = new CoachDataModel();
        update.setData(fresh);
        for (SyncCoachListener listener : listeners()) listener.onMessagesReceived(update, unread);
    }

    private void remember(DataItem item) {
        if (item.getId() != null) knownIds.add(item.getId());
        items.add(item);
    }

    private void scheduleNext() {
        // Removing first keeps at most one poll pending, even if this runs twice.
        handler.removeCallbacks(poll);
        if (isSyncing) handler.postDelayed(poll, POLL_INTERVAL_MS);
    }
}
