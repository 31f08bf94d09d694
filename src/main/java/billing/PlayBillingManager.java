/*
 * Wraps one BillingClient, registering itself as the client's purchases listener, and routes every
 * request through runWhenReady: work asked for before the connection is up waits in pendingWork
 * and runs in order once setup succeeds. queryDetails caches the latest product details, and
 * launchPurchase and startFlow pick from that cache, so a purchase can only start for a product
 * the last query returned. Outcomes reach the Listener given at construction. endConnection drops
 * queued work and closes the client.
 */
package billing;

import android.app.Activity;

import androidx.annotation.NonNull;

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

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Play BillingClient of one activity (BaseActivity.initBillingManager): product queries,
 * the purchase flow, owned purchases and consumption. It decides nothing about access; purchases
 * it reports go to the server for verification. Where Play is missing the connection never
 * becomes ready, so no purchase happens.
 */
public class PlayBillingManager implements PurchasesUpdatedListener {

    private final Activity activity;
    private final Listener listener;
    private final BillingClient billingClient;
    /**
     * Emptied only after a successful setup or by endConnection; a failed setup leaves the work
     * queued for the next connection attempt.
     */
    private final List<Runnable> pendingWork = new ArrayList<>();
    private final List<ProductDetails> queriedDetails = new ArrayList<>();
    /**
     * Remembered so the public startFlow can launch the last requested product and offer again.
     */
    private String flowProductId;
    /**
     * Stops repeated calls from starting parallel connections; only onBillingSetupFinished clears
     * it, whatever the result.
     */
    private boolean connecting;
    private int flowOfferIndex;

    public PlayBillingManager(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        startConnection();
    }

    public void startConnection() {
        // A listener that retries on error would otherwise recurse while Play answers at once.
        if (billingClient.isReady() || connecting) return;
        connecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onSetupFinished();
                    // The queue is copied and cleared first, so a runnable that queues more work
                    // adds to a fresh list; iterating pendingWork itself would then throw
                    // ConcurrentModificationException.
                    List<Runnable> work = new ArrayList<>(pendingWork);
                    pendingWork.clear();
                    for (Runnable runnable : work) runnable.run();
                } else listener.onError(result.getResponseCode());
                connecting = false;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // This only reports the loss and starts no reconnect; the next runWhenReady finds
                // the client not ready and calls startConnection.
                listener.onError(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
            }
        });
    }

    // Work asked for before the connection is up waits for it.
    public void runWhenReady(Runnable runnable) {
        // When the client is ready, the runnable runs at once on the caller's thread; otherwise it
        // runs later inside the setup callback.
        if (billingClient.isReady()) runnable.run();
        else {
            pendingWork.add(runnable);
            startConnection();
        }
    }

    public void queryDetails(List<QueryProductDetailsParams.Product> products, ProductDetailsResponseListener callback) {
        runWhenReady(() -> billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, details) -> {
                    // Each answer replaces the cache before the callback hears of it, so the
                    // callback can call launchPurchase at once; an empty answer leaves nothing
                    // purchasable.
                    queriedDetails.clear();
                    queriedDetails.addAll(details);
                    callback.onProductDetailsResponse(result, details);
                }));
    }

    // Picks the product (and offer) from the last queryDetails answer and opens Play's purchase screen.
    public void launchPurchase(String productId, int offerIndex) {
        flowProductId = productId;
        flowOfferIndex = offerIndex;
        startFlow();
    }

    public void startFlow() {
        for (ProductDetails details : queriedDetails) {
            // Before any launchPurchase, flowProductId is null, matches nothing and ends in
            // ITEM_UNAVAILABLE.
            if (!details.getProductId().equals(flowProductId)) continue;
            BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
            // Example: with two offers, index 1 takes the second offer's token; index 2, or a
            // one-time product whose offer list is null, sets no token.
            if (details.getSubscriptionOfferDetails() != null && details.getSubscriptionOfferDetails().size() > flowOfferIndex)
                params.setOfferToken(details.getSubscriptionOfferDetails().get(flowOfferIndex).getOfferToken());
            BillingResult result = billingClient.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params.build())).build());
            // OK only means Play's screen opened; the purchase result comes later through
            // onPurchasesUpdated.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
                listener.onPurchaseFailed(result.getResponseCode());
            return;
        }
        listener.onPurchaseFailed(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
            listener.onPurchasesUpdated(purchases != null ? purchases : new ArrayList<>());
        else listener.onPurchaseFailed(result.getResponseCode());
    }

    // Owned purchases of both kinds, handed to the listener once both queries have answered.
    public void queryPurchases() {
        runWhenReady(() -> billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (subsResult, subs) -> billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        (inAppResult, inApp) -> {
                            List<Purchase> all = new ArrayList<>(subs);
                            all.addAll(inApp);
                            // The list holds subscriptions, then one-time products; the code
                            // passed on is the subscription query's only.
                            listener.onPurchasesQueried(subsResult.getResponseCode(), all);
                        })));
    }

    public void consumePurchase(String purchaseToken, ConsumeResponseListener callback) {
        runWhenReady(() -> billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), (result, token) -> {
            // The activity's listener hears of the consumption before the caller's own callback.
            listener.onConsumeFinished(token, result.getResponseCode());
            callback.onConsumeResponse(result, token);
        }));
    }

    public void endConnection() {
        // Queued work is dropped first so nothing waits on a connection that is being closed.
        pendingWork.clear();
        billingClient.endConnection();
    }

    /** What an activity hears about its billing session (BaseActivity.initBillingManager). */
    public interface Callback {
        void onSetupFinished();

        // Setup or the connection failed, or a purchase did not go through.
        void onCancelled();

        void onError(int reason);

        // Purchases that just came back from the purchase flow.
        void onSuccess(List purchases);

        // Owned, non-pending purchases as the JSON sent to the server for verification.
        void onPurchasesJson(JSONArray purchases);
    }

    /** The BillingClient's events, as BaseActivity turns them into Callback calls. */
    public interface Listener {
        void onSetupFinished();

        void onError(int code);

        /**
         * token is the one Play echoes back from consumeAsync, and result is its response code.
         */
        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List purchases);

        void onPurchasesQueried(int result, List purchases);

        void onPurchaseFailed(int reason);
    }
}
