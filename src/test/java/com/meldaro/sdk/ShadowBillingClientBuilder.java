/*
 * Robolectric shadow of the billing library's BillingClient.Builder. setListener keeps the
 * listener and returns the real builder so that chained calls go on. build then returns a
 * GooglePlayStandIn holding that listener, never a client bound to Google Play.
 */
package com.meldaro.sdk;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.vending.GooglePlayStandIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Makes BillingClient.Builder build a GooglePlayStandIn with the listener that it was given. */
@Implements(value = BillingClient.Builder.class, isInAndroidSdk = false)
public class ShadowBillingClientBuilder {

    @RealObject
    private BillingClient.Builder realBuilder;
    private PurchasesUpdatedListener listener;

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return realBuilder;
    }

    @Implementation
    protected BillingClient build() {
        return new GooglePlayStandIn(listener);
    }
}
