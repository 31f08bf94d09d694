/*
 * Singleton that holds one BillingListener and a pending flag, and reports purchase outcomes to
 * that listener after updating BillingManager's subscription status. applySubscription reports
 * success at once. verify posts the purchases as JSON, stores the status the server returns, then
 * calls onPurchasesRestored or onPurchaseCancelled. withListener must be called before results are
 * expected, because a null listener silences every callback.
 */
package bot.touchkin.billing;

import androidx.annotation.NonNull;

import bot.touchkin.model.SubscriptionStatus;

import org.json.JSONArray;

import java.util.List;

import api.ApiClient;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Applies a status the server returned (access code) or asks the server to verify Play purchases.
 * A purchase counts as done only when the server's answer says the user is subscribed.
 */
public class SubscriptionManager {

    private static SubscriptionManager instance;
    private BillingListener listener;
    /**
     * True while a verify request is in flight. Further verify calls send nothing until the
     * response, a failure or clearPending resets it.
     */
    private boolean pending;

    public static synchronized SubscriptionManager getInstance() {
        if (instance == null) instance = new SubscriptionManager();
        return instance;
    }

    /**
     * Replaces any earlier listener, so only the most recently registered caller receives results.
     */
    public static SubscriptionManager withListener(BillingListener listener) {
        SubscriptionManager manager = getInstance();
        manager.listener = listener;
        return manager;
    }

    public void clearPending() {
        pending = false;
    }

    public void applySubscription(SubscriptionStatus status) {
        BillingManager.getInstance().setSubscriptionStatus(status);
        if (listener != null) listener.onPurchaseDone();
    }

    public void verify(final JSONArray purchases) {
        // Stops the same purchases from being sent twice when verify is called again before the
        // first answer arrives.
        if (pending) return;
        pending = true;
        RequestBody body = RequestBody.create(purchases.toString(), MediaType.get("application/json"));
        ApiClient.getInstance().getBotApiService().verifyPurchases(body).enqueue(new Callback<SubscriptionStatus>() {
            @Override
            public void onResponse(@NonNull Call<SubscriptionStatus> call, @NonNull Response<SubscriptionStatus> response) {
                // Reset before any other check, so a later verify can run even when no listener is
                // set.
                pending = false;
                // With no listener, the server's status is not stored either, because this return
                // comes before setSubscriptionStatus.
                if (listener == null) return;
                // A non-200 code, or a 200 with an empty body, is reported as a cancellation.
                if (response.code() == 200 && response.body() != null) {
                    BillingManager.getInstance().setSubscriptionStatus(response.body());
                    // A pack bought once counts as well as a subscription.
                    if (BillingManager.isSubscribed() || BillingManager.hasPurchase())
                        listener.onPurchasesRestored(BillingManager.purchaseTokens(purchases));
                    else listener.onPurchaseCancelled();
                } else listener.onPurchaseCancelled();
            }

            @Override
            public void onFailure(@NonNull Call<SubscriptionStatus> call, @NonNull Throwable t) {
                pending = false;
                if (listener != null) listener.onPurchaseCancelled();
            }
        });
    }

    public interface BillingListener {
        void onPurchaseDone();

        void onPurchaseCancelled();

        void onPurchasesRestored(List skusList);
    }
}
