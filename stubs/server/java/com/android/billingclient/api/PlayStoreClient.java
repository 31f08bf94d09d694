// Stand-in for the Google Play store app that Play Billing (com.android.billingclient 7.1.1) talks to on a device;
// a device under Robolectric has none, so the library never connects. PlayStoreShadow makes BillingClient.Builder
// build this client instead: it connects at once, answers product details from the store's catalogue
// (standin.PlayStore), and ends every purchase flow as the user backing out of Play's purchase sheet, unless a
// test's own call (approve) made the next purchase of that product go through. Purchases it makes are owned on this
// device until consumed; their tokens are the store's, so the backend stand-in can verify them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;

import standin.PlayStore;

public final class PlayStoreClient extends BillingClient {
    // What the store holds for this device: products whose next purchase goes through, and owned purchases with
    // their product type. A new application is a new device.
    private static Context device;
    private static final Set<String> approved = new HashSet<>();
    private static final Map<Purchase, String> owned = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int state = ConnectionState.DISCONNECTED;

    PlayStoreClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** A test's own call: the next purchase of this product goes through, as if the user paid in Play. */
    public static synchronized void approve(String productId) {
        onDevice();
        approved.add(productId);
    }

    private static void onDevice() {
        if (device != RuntimeEnvironment.getApplication()) {
            device = RuntimeEnvironment.getApplication();
            approved.clear();
            owned.clear();
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Override
    public int getConnectionState() {
        return state;
    }

    @Override
    public boolean isReady() {
        return state == ConnectionState.CONNECTED;
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        // Connects at once, before the callback runs, unlike the real client, which reports
        // CONNECTING until its service binds.
        state = ConnectionState.CONNECTED;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    @Override
    public void endConnection() {
        state = ConnectionState.CLOSED;
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        if (!isReady()) {
            main.post(() -> detailsListener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        try {
            // zza() is the product list; a product's zza() its id and zzb() its type.
            for (Object item : params.zza()) {
                QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) item;
                String json = PlayStore.details(product.zza(), product.zzb());
                if (json != null) found.add(new ProductDetails(json));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        // zzh() is the list of ProductDetailsParams; zza() of one is its ProductDetails.
        ProductDetails details = ((BillingFlowParams.ProductDetailsParams) params.zzh().get(0)).zza();
        String id = details.getProductId();
        synchronized (PlayStoreClient.class) {
            onDevice();
            for (Purchase p : owned.keySet()) {
                if (p.getProducts().contains(id)) {
                    main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null));
                    return result(BillingResponseCode.OK);
                }
            }
            if (!approved.remove(id)) {
                main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
                return result(BillingResponseCode.OK);
            }
            try {
                boolean subs = ProductType.SUBS.equals(details.getProductType());
                Purchase purchase = new Purchase(PlayStore.purchase(id, device.getPackageName(), subs), "");
                owned.put(purchase, details.getProductType());
                List<Purchase> bought = new ArrayList<>();
                bought.add(purchase);
                main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), bought));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return result(BillingResponseCode.OK);
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> list = new ArrayList<>();
        synchronized (PlayStoreClient.class) {
            onDevice();
            // zza() is the product type asked for.
            for (Map.Entry<Purchase, String> e : owned.entrySet()) if (e.getValue().equals(params.zza())) list.add(e.getKey());
        }
        // When not connected, the owned purchases still come back with SERVICE_DISCONNECTED,
        // whereas the real client sends an empty list.
        main.post(() -> purchasesListener.onQueryPurchasesResponse(result(isReady() ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), list));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        // There is no readiness check, so consuming works after endConnection, unlike the real
        // client, which answers SERVICE_DISCONNECTED.
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (PlayStoreClient.class) {
            onDevice();
            for (Map.Entry<Purchase, String> e : owned.entrySet()) {
                // Only one-time products are consumed; a subscription stays owned.
                if (e.getKey().getPurchaseToken().equals(params.getPurchaseToken()) && e.getValue().equals(ProductType.INAPP)) {
                    owned.remove(e.getKey());
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        BillingResult r = result(code);
        main.post(() -> consumeListener.onConsumeResponse(r, params.getPurchaseToken()));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        // Answers OK for any token without checking readiness and records nothing, so later
        // queries return the same unchanged Purchase, unlike Play, which records the
        // acknowledgement.
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    // What the app never calls: the store offers none of it.

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Every feature, subscriptions included, is reported unsupported, whereas a current Play
        // store answers OK for subscriptions; launchBillingFlow here still sells them.
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity, AlternativeBillingOnlyInformationDialogListener l) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity activity, ExternalOfferInformationDialogListener l) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener l) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) {
        // Throws at the call, whereas the real client would answer through the listener.
        throw new UnsupportedOperationException("not offered by the store stand-in");
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) {
        throw new UnsupportedOperationException("not offered by the store stand-in");
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener l) {
        throw new UnsupportedOperationException("not offered by the store stand-in");
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) {
        throw new UnsupportedOperationException("not offered by the store stand-in");
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) {
        throw new UnsupportedOperationException("not offered by the store stand-in");
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        throw new UnsupportedOperationException("not offered by the store stand-in");
    }

    @Override
    public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) {
        throw new UnsupportedOperationException("not offered by the store stand-in");
    }

    @Override
    public void queryPurchasesAsync(String type, PurchasesResponseListener l) {
        throw new UnsupportedOperationException("not offered by the store stand-in");
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        throw new UnsupportedOperationException("not offered by the store stand-in");
    }
}
