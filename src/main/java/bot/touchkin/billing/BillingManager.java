/*
 * Keeps no billing state of its own: each static getter re-reads SUBSCRIBED_SERVER_DATA through
 * ContentPreference, parses it and answers from one key, falling back to false, null or an empty
 * map. Instances only carry listeners: getInstance shares one manager, while the other factories
 * each build a fresh one holding a single kind of listener. refresh and verifyPurchases are the
 * server calls; on success the status is saved before any listener is told, so listeners already
 * read the new values.
 */
package bot.touchkin.billing;

import androidx.annotation.NonNull;

import base.wysa.db.ContentPreference;

import bot.touchkin.model.BaseModel;
import bot.touchkin.model.SubscriptionStatus;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * What the server says about the user. The last SubscriptionStatus is kept as JSON under
 * SUBSCRIBED_SERVER_DATA and every flag and config map is read from it, so only the server
 * (directly, or after verifying Play purchases) makes a user paid. The Play BillingClient itself
 * is billing.PlayBillingManager.
 */
public class BillingManager {

    private static final Gson GSON = new Gson();
    /**
     * Used only by getInstance; managers from the other factories are separate objects with their
     * own listeners.
     */
    private static BillingManager instance;

    /**
     * Each factory fills exactly one of these three fields; the notify methods call whichever are
     * set.
     */
    private BillingListener billingListener;
    private BillingCallback billingCallback;
    private BillingSetupListener setupListener;
    /**
     * Milliseconds; refresh waits this long once and then clears it, so the delayed call goes to
     * the server.
     */
    private int refreshDelay;

    private BillingManager() {
    }

    public static synchronized BillingManager getInstance() {
        if (instance == null) instance = new BillingManager();
        return instance;
    }

    public static BillingManager getInstance(BillingListener listener) {
        BillingManager manager = getInstance();
        // The shared manager keeps only this listener, so an earlier caller of this method stops
        // hearing callbacks.
        manager.billingListener = listener;
        return manager;
    }

    public static BillingManager newInstance(BillingListener listener) {
        BillingManager manager = new BillingManager();
        manager.billingListener = listener;
        return manager;
    }

    public static BillingManager withListener(BillingListener listener) {
        return newInstance(listener);
    }

    public static BillingManager with(BillingCallback callback) {
        BillingManager manager = new BillingManager();
        manager.billingCallback = callback;
        return manager;
    }

    public static BillingManager create(BillingCallback callback) {
        return with(callback);
    }

    public static BillingManager create(BillingSetupListener listener) {
        BillingManager manager = new BillingManager();
        manager.setupListener = listener;
        return manager;
    }

    public static BillingManager queryPurchases(BillingCallback callback) {
        return with(callback);
    }

    // Server state

    private static JsonObject serverData() {
        // Parsed afresh on every call, so each getter reflects the latest saved status; a missing
        // store, a missing key, non-object JSON or unparsable text all give an empty object.
        ContentPreference preference = ContentPreference.getInstance();
        if (preference == null || !preference.contains(ContentPreference.PreferenceKey.SUBSCRIBED_SERVER_DATA))
            return new JsonObject();
        try {
            JsonElement element = JsonParser.parseString(preference.getString(ContentPreference.PreferenceKey.SUBSCRIBED_SERVER_DATA));
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static boolean flag(String key) {
        JsonObject data = serverData();
        // Only a primitive is read, through Gson's getAsBoolean: true or the string "true" give
        // true, while 1, "yes", null or an object give false.
        return data.has(key) && data.get(key).isJsonPrimitive() && data.get(key).getAsBoolean();
    }

    private static String text(String key) {
        JsonObject data = serverData();
        // A number comes back as its text, e.g. 3 gives "3"; a JSON null, array or object gives
        // null.
        return data.has(key) && data.get(key).isJsonPrimitive() ? data.get(key).getAsString() : null;
    }

    // A missing key gives an empty map, so callers can ask containsKey straight away.
    private static <T> Map<String, T> map(String key, Type type) {
        JsonObject data = serverData();
        // A key whose value is an array or a primitive is treated like a missing one.
        if (!data.has(key) || !data.get(key).isJsonObject()) return Collections.emptyMap();
        Map<String, T> value = GSON.fromJson(data.get(key), type);
        return value != null ? value : Collections.<String, T>emptyMap();
    }

    private static Map<String, Object> objectMap(String key) {
        // The anonymous TypeToken keeps the generic type; with Gson's defaults, numbers in such
        // maps arrive as Double and nested objects as maps.
        return map(key, new TypeToken<Map<String, Object>>() {}.getType());
    }

    private static Map<String, BaseModel> modelMap(String key) {
        return map(key, new TypeToken<Map<String, BaseModel>>() {}.getType());
    }

    /**
     * Each flag is a separate read of the saved status, so two calls can disagree if a save lands
     * in between.
     */
    public static boolean isSubscribed() { return flag("isSubscribed"); }

    public static boolean isPremium() { return flag("isPremium"); }

    public static boolean isPremiumEnabled() { return flag("isPremiumEnabled"); }

    public static boolean hasPurchase() { return flag("hasPurchase"); }

    public static boolean hasCoach() { return flag("hasCoach"); }

    public static boolean hasCoachAccess() { return flag("hasCoachAccess"); }

    public static boolean hasCoachSubscription() { return flag("hasCoachSubscription"); }

    public static boolean hasToolsAccess() { return flag("hasToolsAccess"); }

    public static boolean isCoachChatEnabled() { return flag("isCoachChatEnabled"); }

    public static boolean isGenAiEnabled() { return flag("isGenAiEnabled"); }

    public static boolean isLockHidden() { return flag("isLockHidden"); }

    public static boolean isOptOutLocked() { return flag("isOptOutLocked"); }

    public static boolean isRenewalHidden() { return flag("isRenewalHidden"); }

    public static boolean isSearchEnabled() { return flag("isSearchEnabled"); }

    public static boolean isShareEligible() { return flag("isShareEligible"); }

    public static boolean canManageSubscription() { return flag("canManageSubscription"); }

    public static boolean canRevokeConsent() { return flag("canRevokeConsent"); }

    public static boolean shouldTriggerBot() { return flag("shouldTriggerBot"); }

    // Signed in means the bot token from sign-up is held.
    public static boolean isLoggedIn() {
        ContentPreference preference = ContentPreference.getInstance();
        // Only presence is checked, so a stored empty token still counts as signed in.
        return preference != null && preference.contains(ContentPreference.PreferenceKey.CHAT_TOKEN);
    }

    public static String getDefaultProductId() { return text("defaultProductId"); }

    public static String getPaymentModeOverride() { return text("paymentModeOverride"); }

    public static String getPremiumPriceText() { return text("premiumPriceText"); }

    public static Map<String, SubscriptionStatus.SettingOptions> getSettingOptions() {
        return map("settingOptions", new TypeToken<Map<String, SubscriptionStatus.SettingOptions>>() {}.getType());
    }

    public static Map<String, BaseModel> getTabConfig() { return modelMap("tabConfig"); }

    public static Map<String, BaseModel> getFeatureMap() { return modelMap("featureMap"); }

    public static Map<String, BaseModel> getFeatures() { return modelMap("features"); }

    public static Map<String, BaseModel> getProfileMap() { return modelMap("profileMap"); }

    public static Map<String, Object> getAppConfig() { return objectMap("appConfig"); }

    public static Map<String, Object> getConfig() { return objectMap("config"); }

    public static Map<String, Object> getCoachConfig() { return objectMap("coachConfig"); }

    public static Map<String, Object> getCoachShortcut() { return objectMap("coachShortcut"); }

    public static Map<String, Object> getCtaMap() { return objectMap("ctaMap"); }

    public static Map<String, Object> getFlags() { return objectMap("flags"); }

    public static Map<String, Object> getAttributionParams() { return objectMap("attributionParams"); }

    public static Map<String, String> getParams() {
        return map("params", new TypeToken<Map<String, String>>() {}.getType());
    }

    public void setSubscriptionStatus(SubscriptionStatus status) {
        // The whole saved object is replaced, so a key the new status leaves out reads as its
        // default afterwards; ContentPreference must already be initialised.
        if (status != null)
            ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.SUBSCRIBED_SERVER_DATA, GSON.toJson(status));
    }

    public void setRefreshDelay(int refreshDelay) {
        this.refreshDelay = refreshDelay;
    }

    // Asks the server for the user's current status and keeps it.
    public void refresh() {
        if (refreshDelay > 0) {
            int delay = refreshDelay;
            refreshDelay = 0;
            // Posted to the main thread. Example: setRefreshDelay(2000) then refresh() asks the
            // server about two seconds later, and a second refresh before then goes at once.
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(this::refresh, delay);
            return;
        }
        // Retrofit runs the request in the background and, on Android, delivers the callbacks on
        // the main thread.
        ApiClient.getInstance().getBotApiService().getSubscriptionStatus().enqueue(new retrofit2.Callback<SubscriptionStatus>() {
            @Override
            public void onResponse(@NonNull Call<SubscriptionStatus> call, @NonNull Response<SubscriptionStatus> response) {
                // Only a 200 with a body counts; any other answer is reported as a failure, and
                // the saved status stays as it was.
                if (response.code() == 200 && response.body() != null) {
                    setSubscriptionStatus(response.body());
                    notifyStatus();
                } else notifyStatusFailed();
            }

            @Override
            public void onFailure(@NonNull Call<SubscriptionStatus> call, @NonNull Throwable t) {
                notifyStatusFailed();
            }
        });
    }

    /**
     * Every set listener gets all its events at once; onSubscribed or onNotSubscribed is chosen
     * from the status just saved, and BillingCallback's three events fire on every success,
     * whichever request it was.
     */
    private void notifyStatus() {
        if (billingListener != null) {
            billingListener.onSubscriptionStatus();
            billingListener.onFlavourUpdated();
            if (isSubscribed()) billingListener.onSubscribed();
            else billingListener.onNotSubscribed();
        }
        if (setupListener != null) {
            setupListener.onBillingReady();
            setupListener.onSetupFinished();
        }
        if (billingCallback != null) {
            billingCallback.onComplete();
            billingCallback.onPurchaseDone();
            billingCallback.onConsentRevoked();
        }
    }

    /**
     * BillingCallback has no failure event, so a manager made by with or create(BillingCallback)
     * hears nothing when a call fails.
     */
    private void notifyStatusFailed() {
        if (billingListener != null) {
            billingListener.onSubscriptionError();
            billingListener.onFlavourUpdateFailed();
        }
        if (setupListener != null) setupListener.onSetupFailed();
    }

    // The callers consume these tokens and then report done themselves.
    private void notifyTokens(List<String> tokens) {
        // The names of each listener all receive the same list; notifyStatus is not called on this
        // path, so onSubscribed and onComplete do not fire.
        if (billingListener != null) {
            billingListener.onConsumeTokens(tokens);
            billingListener.onPurchasesFound(tokens);
            billingListener.onSkusLoaded(tokens);
        }
        if (billingCallback != null) {
            billingCallback.onPurchasesFound(tokens);
            billingCallback.onPurchasesLoaded(tokens);
            billingCallback.onPurchasesRestored(tokens);
        }
    }

    /**
     * All these names, including ones that suggest a Play connection or a purchase query, only run
     * refresh, the server status request.
     */
    public void refreshSubscription() { refresh(); }

    public void refreshState() { refresh(); }

    public void refreshPurchases() { refresh(); }

    public void checkSubscriptionStatus() { refresh(); }

    public void syncSubscriptions() { refresh(); }

    public void connect() { refresh(); }

    public void startConnection() { refresh(); }

    public void execute() { refresh(); }

    public void queryPurchases() { refresh(); }

    public void onCoachTokenRefreshFailed() { refresh(); }

    public void onLockSkipped() { refresh(); }

    public void reset() { refresh(); }

    public void verifyReceipts(JSONArray receipts) { verifyPurchases(receipts); }

    public void handleSubscriptions(JSONArray purchases) { verifyPurchases(purchases); }

    public void handlePurchases(JSONArray purchases) { verifyPurchases(purchases); }

    /**
     * Sends the Play purchases to the server, which checks them with Play and answers with the
     * user's status; only that answer changes what this class reports. Once the server has
     * accepted them, the purchase tokens go to the listeners for consumption.
     */
    public void verifyPurchases(final JSONArray purchases) {
        // The array is sent unchanged, with its toString as an application/json body.
        ApiClient.getInstance().getBotApiService().verifyPurchases(RequestBody.create(purchases.toString(), MediaType.get("application/json"))).enqueue(new retrofit2.Callback<SubscriptionStatus>() {
            @Override
            public void onResponse(@NonNull Call<SubscriptionStatus> call, @NonNull Response<SubscriptionStatus> response) {
                if (response.code() == 200 && response.body() != null) {
                    setSubscriptionStatus(response.body());
                    // Tokens come from the purchases that were sent, not from the server's answer;
                    // with none, as for an empty array, listeners get the plain status events
                    // instead.
                    List<String> tokens = purchaseTokens(purchases);
                    if (tokens.isEmpty()) notifyStatus();
                    else notifyTokens(tokens);
                } else notifyStatusFailed();
            }

            @Override
            public void onFailure(@NonNull Call<SubscriptionStatus> call, @NonNull Throwable t) {
                notifyStatusFailed();
            }
        });
    }

    /**
     * The purchase tokens of purchases in the form BaseActivity sends: each entry's "data" is the
     * purchase's original JSON from Play.
     */
    static List<String> purchaseTokens(JSONArray purchases) {
        List<String> tokens = new ArrayList<>();
        // A null array gives an empty list; the null test sits in the loop condition, so length()
        // is never called on it.
        for (int i = 0; purchases != null && i < purchases.length(); i++) {
            JSONObject entry = purchases.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (entry == null) continue;
            try {
                // A missing "data" becomes "{}" and a missing token becomes "", which is dropped;
                // "data" that is not valid JSON throws, and only that entry is skipped. Example:
                // [{"data":"{\"purchaseToken\":\"t1\"}"},{}] gives ["t1"].
                String token = new JSONObject(entry.optString("data", "{}")).optString("purchaseToken");
                if (!token.isEmpty()) tokens.add(token);
            } catch (JSONException ignore) {
            }
        }
        return tokens;
    }

    // Callers override only the events they need; the same event goes by several names.

    public interface BillingListener {
        default void onSubscriptionStatus() {}
        default void onFlavourUpdated() {}
        default void onSubscribed() {}
        default void onNotSubscribed() {}
        default void onSubscriptionError() {}
        default void onFlavourUpdateFailed() {}
        // Tokens of purchases the server accepted, to be consumed.
        default void onConsumeTokens(List tokens) {}
        default void onPurchasesFound(List purchases) {}
        default void onSkusLoaded(List skus) {}
    }

    /**
     * BillingManager can call the protected methods because it is in the same package.
     */
    public abstract static class BillingCallback {
        protected void onComplete() {}
        protected void onPurchaseDone() {}
        protected void onConsentRevoked() {}
        // Tokens of purchases the server accepted, to be consumed.
        public void onPurchasesFound(List purchases) {}
        public void onPurchasesLoaded(List purchases) {}
        public void onPurchasesRestored(List skus) {}
    }

    /**
     * onBillingReady and onSetupFinished come together after each successful status refresh, or a
     * verification with no tokens; onSetupFailed comes on any failed call.
     */
    public abstract static class BillingSetupListener {
        public void onBillingReady() {}
        public void onSetupFinished() {}
        public void onSetupFailed() {}
    }
}
