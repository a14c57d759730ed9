// Stand-in for the Google Play billing service, which is not rebuilt here. The tests' Robolectric
// shadow ShadowBillingClientBuilder makes the billing library's BillingClient.Builder build this
// client in place of the one that binds to Google Play. It answers later, on the main looper, and
// writes each call it serves to the log under the tag BillingClient. Setup succeeds; a query
// answers with one SkuDetails for each distinct id, of the type asked for, at a placeholder price;
// a consumption answers OK with its token. A purchase flow ends unpaid (cancelled by the user, no
// purchases) unless a test's own call of endNextFlow says otherwise. The members that PayManager
// does not call are not served.
package com.android.vending;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayStandIn extends BillingClient {

    private static final String TAG = "BillingClient";
    private static final String PLACEHOLDER_PRICE = "US$0.00";

    private static int nextFlowCode = BillingResponseCode.USER_CANCELED;
    private static List<Purchase> nextFlowPurchases;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GooglePlayStandIn(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests alone: the next purchase flow ends with this code and these purchases. */
    public static void endNextFlow(int responseCode, List<Purchase> purchases) {
        nextFlowCode = responseCode;
        nextFlowPurchases = purchases;
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "Setup OK")));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        Log.i(TAG, "querySkuDetailsAsync " + params.getSkuType() + " " + params.getSkusList());
        List<SkuDetails> details = new ArrayList<>();
        try {
            // Google Play answers only for products set up for the app; here any id, made up or
            // not, gets details, and repeated ids collapse in first-seen order.
            for (String sku : new LinkedHashSet<>(params.getSkusList())) {
                JSONObject json = new JSONObject().put("productId", sku).put("type", params.getSkuType());
                details.add(new SkuDetails(json.put("price", PLACEHOLDER_PRICE).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, "Query OK"), details));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i(TAG, "launchBillingFlow");
        BillingResult end = result(nextFlowCode, "Flow ended with " + nextFlowCode);
        List<Purchase> purchases = nextFlowPurchases;
        endNextFlow(BillingResponseCode.USER_CANCELED, null);
        mainHandler.post(() -> listener.onPurchasesUpdated(end, purchases));
        // The real client opens Google Play's purchase screen over the activity; this one shows
        // nothing and returns OK at once.
        return result(BillingResponseCode.OK, "Flow launched");
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Log.i(TAG, "consumeAsync " + params.getPurchaseToken());
        mainHandler.post(() -> responseListener.onConsumeResponse(result(BillingResponseCode.OK, "Consumed"), params.getPurchaseToken()));
    }

    @Override
    public int getConnectionState() { throw new UnsupportedOperationException(); }

    @Override
    public BillingResult isFeatureSupported(String feature) { throw new UnsupportedOperationException(); }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) { throw new UnsupportedOperationException(); }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) { throw new UnsupportedOperationException(); }

    @Override
    public void endConnection() { throw new UnsupportedOperationException(); }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) { throw new UnsupportedOperationException(); }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) { throw new UnsupportedOperationException(); }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) { throw new UnsupportedOperationException(); }

    @Override
    public boolean isReady() { throw new UnsupportedOperationException(); }
}
