package bot.touchkin.billing;

import android.app.Activity;

import androidx.annotation.NonNull;

import base.wysa.db.ContentPreference;

import bot.touchkin.model.BaseModel;
import bot.touchkin.model.SubscriptionStatus;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;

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
 * Two jobs under one name. Statically it answers what the server says about the user: the last
 * SubscriptionStatus is kept as JSON under SUBSCRIBED_SERVER_DATA and every flag and config map is
 * read from it, so only the server (directly, or after verifying a Play purchase) makes a user paid.
 * As an instance built with an activity it wraps the Play BillingClient for product queries,
 * purchase flows and consumption.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final Gson GSON = new Gson();
    private static BillingManager instance;

    private BillingListener billingListener;
    private BillingCallback billingCallback;
    private BillingSetupListener setupListener;
    private int refreshDelay;

    private Activity activity;
    private Listener listener;
    private BillingClient billingClient;
    private final List<Runnable> pendingWork = new ArrayList<>();
    private final List<ProductDetails> queriedDetails = new ArrayList<>();
    private String flowProductId;
    private int flowOfferIndex;

    private BillingManager() {
    }

    public BillingManager(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        startConnection();
    }

    public static synchronized BillingManager getInstance() {
        if (instance == null) instance = new BillingManager();
        return instance;
    }

    public static BillingManager getInstance(BillingListener listener) {
        BillingManager manager = getInstance();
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
        return data.has(key) && data.get(key).isJsonPrimitive() && data.get(key).getAsBoolean();
    }

    private static String text(String key) {
        JsonObject data = serverData();
        return data.has(key) && data.get(key).isJsonPrimitive() ? data.get(key).getAsString() : null;
    }

    // A missing key gives an empty map, so callers can ask containsKey straight away.
    private static <T> Map<String, T> map(String key, Type type) {
        JsonObject data = serverData();
        if (!data.has(key) || !data.get(key).isJsonObject()) return Collections.emptyMap();
        Map<String, T> value = GSON.fromJson(data.get(key), type);
        return value != null ? value : Collections.<String, T>emptyMap();
    }

    private static Map<String, Object> objectMap(String key) {
        return map(key, new TypeToken<Map<String, Object>>() {}.getType());
    }

    private static Map<String, BaseModel> modelMap(String key) {
        return map(key, new TypeToken<Map<String, BaseModel>>() {}.getType());
    }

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
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(this::refresh, delay);
            return;
        }
        ApiClient.getInstance().getBotApiService().getSubscriptionStatus().enqueue(new retrofit2.Callback<SubscriptionStatus>() {
            @Override
            public void onResponse(@NonNull Call<SubscriptionStatus> call, @NonNull Response<SubscriptionStatus> response) {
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

    private void notifyStatus() {
        if (billingListener != null) {
            billingListener.onSubscriptionStatus();
            billingListener.onFlavourUpdated();
            if (isSubscribed()) billingListener.onSubscribed();
            else billingListener.onNotSubscribed();
        }
        if (setupListener != null) setupListener.onBillingReady();
        if (billingCallback != null) billingCallback.onComplete();
    }

    private void notifyStatusFailed() {
        if (billingListener != null) {
            billingListener.onSubscriptionError();
            billingListener.onFlavourUpdateFailed();
        }
        if (setupListener != null) setupListener.onSetupFailed();
        if (billingCallback != null) billingCallback.onComplete();
    }

    public void refreshSubscription() { refresh(); }

    public void refreshState() { refresh(); }

    public void refreshPurchases() { refresh(); }

    public void checkSubscriptionStatus() { refresh(); }

    public void syncSubscriptions() { refresh(); }

    public void connect() { refresh(); }

    public void execute() { refresh(); }

    public void queryPurchases() { refresh(); }

    public void onCoachTokenRefreshFailed() { refresh(); }

    public void onLockSkipped() { refresh(); }

    // Drops what the server said, e.g. after logout; the next refresh fills it again.
    public void reset() {
        if (billingClient == null && ContentPreference.getInstance() != null)
            ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.SUBSCRIBED_SERVER_DATA, "");
        flowProductId = null;
    }

    public void verifyReceipts(JSONArray receipts) { verifyPurchases(receipts); }

    /**
     * Sends the Play purchases to the server, which checks them with Play and answers with the
     * user's status; only that answer changes what this class reports.
     */
    public void verifyPurchases(final JSONArray purchases) {
        ApiClient.getInstance().getBotApiService().verifyPurchases(RequestBody.create(purchases.toString(), MediaType.get("application/json"))).enqueue(new retrofit2.Callback<SubscriptionStatus>() {
            @Override
            public void onResponse(@NonNull Call<SubscriptionStatus> call, @NonNull Response<SubscriptionStatus> response) {
                if (response.code() == 200 && response.body() != null) {
                    setSubscriptionStatus(response.body());
                    if (billingListener != null) billingListener.onConsumeTokens(tokens(purchases));
                    notifyStatus();
                } else notifyStatusFailed();
            }

            @Override
            public void onFailure(@NonNull Call<SubscriptionStatus> call, @NonNull Throwable t) {
                notifyStatusFailed();
            }
        });
    }

    private static List<String> tokens(JSONArray purchases) {
        List<String> tokens = new ArrayList<>();
        for (int i = 0; purchases != null && i < purchases.length(); i++) {
            try {
                String token = purchases.getJSONObject(i).optString("purchaseToken");
                if (!token.isEmpty()) tokens.add(token);
            } catch (JSONException ignore) {
            }
        }
        return tokens;
    }

    // Play Billing

    public void startConnection() {
        if (billingClient == null || billingClient.isReady()) return;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (listener != null) listener.onSetupFinished();
                    List<Runnable> work = new ArrayList<>(pendingWork);
                    pendingWork.clear();
                    for (Runnable runnable : work) runnable.run();
                } else if (listener != null) listener.onError(result.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (listener != null) listener.onError(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
            }
        });
    }

    public void runWhenReady(Runnable runnable) {
        if (billingClient != null && billingClient.isReady()) runnable.run();
        else {
            pendingWork.add(runnable);
            startConnection();
        }
    }

    public void queryDetails(List<QueryProductDetailsParams.Product> products, ProductDetailsResponseListener callback) {
        runWhenReady(() -> billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, details) -> {
                    queriedDetails.clear();
                    queriedDetails.addAll(details);
                    callback.onProductDetailsResponse(result, details);
                }));
    }

    // Picks the product (and offer) for the next startFlow from the last queryDetails answer.
    public void launchPurchase(String productId, int offerIndex) {
        flowProductId = productId;
        flowOfferIndex = offerIndex;
    }

    public void startFlow() {
        for (ProductDetails details : queriedDetails) {
            if (!details.getProductId().equals(flowProductId)) continue;
            BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
            if (details.getSubscriptionOfferDetails() != null && details.getSubscriptionOfferDetails().size() > flowOfferIndex)
                params.setOfferToken(details.getSubscriptionOfferDetails().get(flowOfferIndex).getOfferToken());
            BillingResult result = billingClient.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params.build())).build());
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK && listener != null)
                listener.onPurchaseFailed(result.getResponseCode());
            return;
        }
        if (listener != null) listener.onPurchaseFailed(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, List<Purchase> purchases) {
        if (listener == null) return;
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) listener.onPurchasesUpdated(purchases != null ? purchases : new ArrayList<>());
        else listener.onPurchaseFailed(result.getResponseCode());
    }

    // Owned purchases of both kinds, handed to the listener once both queries have answered.
    public void queryOwnedPurchases() {
        runWhenReady(() -> billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (subsResult, subs) -> billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        (inAppResult, inApp) -> {
                            List<Purchase> all = new ArrayList<>(subs);
                            all.addAll(inApp);
                            if (listener != null) listener.onPurchasesQueried(subsResult.getResponseCode(), all);
                        })));
    }

    public void consumePurchase(String purchaseToken, ConsumeResponseListener callback) {
        runWhenReady(() -> billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), (result, token) -> {
            if (listener != null) listener.onConsumeFinished(token, result.getResponseCode());
            callback.onConsumeResponse(result, token);
        }));
    }

    public void consume(String purchaseToken, ConsumeResponseListener callback) {
        consumePurchase(purchaseToken, callback);
    }

    public void queryProduct(String purchaseToken, ConsumeResponseListener callback) {
        consumePurchase(purchaseToken, callback);
    }

    public void acknowledgePurchase(String purchaseToken, ConsumeResponseListener callback) {
        runWhenReady(() -> billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                result -> callback.onConsumeResponse(result, purchaseToken)));
    }

    public void hideLoader() {
        pendingWork.clear();
    }

    public void endConnection() {
        pendingWork.clear();
        if (billingClient != null) billingClient.endConnection();
    }

    public void disconnect() { endConnection(); }

    public void release() { endConnection(); }

    public void endSession() { endConnection(); }

    // Callers override only the events they need.

    public interface BillingListener {
        default void onSubscribed() {}
        default void onNotSubscribed() {}
        default void onPurchasesFound(List purchases) {}
        default void onFlavourUpdated() {}
        default void onFlavourUpdateFailed() {}
        default void onConsumeTokens(List tokens) {}
        default void onSetupFinished() {}
        default void onSetupFailed() {}
        default void onDisconnected() {}
        default void onError(int responseCode) {}
        default void onPurchasesUpdated(List purchases) {}
        default void onPurchaseHistory(JSONArray purchases) {}
        default void onSubscriptionIds(JSONArray subscriptionIds) {}
        default void onSkuDetails(List details) {}
        default void onSkusLoaded(List skus) {}
        default void onSubscriptionStatus() {}
        default void onSubscriptionError() {}
    }

    public abstract static class BillingCallback {
        protected void onComplete() {}
        protected void onPurchaseDone() {}
        protected void onConsentRevoked() {}
        public void onPurchasesFound(List purchases) {}
        public void onPurchasesLoaded(List purchases) {}
        public void onPurchasesRestored(List skus) {}
    }

    public abstract static class BillingSetupListener {
        public void onBillingReady() {}
        public void onSetupFinished() {}
        public void onSetupFailed() {}
    }

    public interface Callback {
        default void onSetupFinished() {}
        default void onSetupFailed() {}
        default void onSkusLoaded(List<String> skus) {}
        default void onPurchasesUpdated(JSONArray purchases) {}
        default void onPurchasesJson(JSONArray purchases) {}
        default void onBillingError(int responseCode) {}
        default void onSuccess(List purchases) {}
        default void onError(int reason) {}
        default void onCancelled() {}
    }

    public interface Listener {
        default void onSetupFinished() {}
        default void onError(int code) {}
        default void onConsumeFinished(String token, int result) {}
        default void onPurchasesUpdated(List purchases) {}
        default void onPurchasesQueried(int result, List purchases) {}
        default void onPurchaseFailed(int reason) {}
    }
}
