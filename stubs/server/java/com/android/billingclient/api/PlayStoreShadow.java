// Stand-in for the Google Play store on the device (see PlayStoreClient): Robolectric shadow of Play Billing's
// BillingClient.Builder, declared in src/test/resources/robolectric.properties, so the client the app builds is the
// store stand-in's.
package com.android.billingclient.api;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = BillingClient.Builder.class, isInAndroidSdk = false)
public class PlayStoreShadow {
    @RealObject
    private BillingClient.Builder builder;
    private PurchasesUpdatedListener listener;

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return builder;
    }

    @Implementation
    protected BillingClient build() {
        // Skips the real build's checks, which throw IllegalArgumentException without a listener
        // or enablePendingPurchases.
        return new PlayStoreClient(listener);
    }
}
