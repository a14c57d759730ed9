// Stand-in for the Play Billing service, which is not rebuilt here. Answers come later, on the main
// looper, and each call it serves is written to the log under this class's name. Setup succeeds;
// a query answers with one SkuDetails for each distinct id, of the type asked for, at a placeholder
// price; a consumption answers OK with its token. A purchase flow ends unpaid (cancelled by the
// user, no purchases) unless a test's own call of endNextFlow says otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class BillingClient {

    private static final String TAG = "BillingClient";
    private static final String PLACEHOLDER_PRICE = "US$0.00";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;

    private static int nextFlowCode = USER_CANCELED;
    private static List<Purchase> nextFlowPurchases;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests alone: the next purchase flow ends with this code and these purchases. */
    public static void endNextFlow(int responseCode, List<Purchase> purchases) {
        nextFlowCode = responseCode;
        nextFlowPurchases = purchases;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(OK, "Setup OK")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        Log.i(TAG, "querySkuDetailsAsync " + params.type + " " + params.skus);
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : new LinkedHashSet<>(params.skus)) {
            details.add(new SkuDetails(sku, params.type, PLACEHOLDER_PRICE));
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(OK, "Query OK"), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i(TAG, "launchBillingFlow " + params.skuDetails);
        final BillingResult end = new BillingResult(nextFlowCode, "Flow ended with " + nextFlowCode);
        final List<Purchase> purchases = nextFlowPurchases;
        endNextFlow(USER_CANCELED, null);
        mainHandler.post(() -> listener.onPurchasesUpdated(end, purchases));
        return new BillingResult(OK, "Flow launched");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        Log.i(TAG, "consumeAsync " + params.purchaseToken);
        final String token = params.purchaseToken;
        mainHandler.post(() -> responseListener.onConsumeResponse(new BillingResult(OK, "Consumed"), token));
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        /** Turns pending purchases on; the stand-in has none. */
        public Builder b() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient a() {
            return new BillingClient(listener);
        }
    }
}
