/*
 * Runs one-time in-app purchases through the Google Play Billing client and reports results to the
 * game's JavaScript as purchaseOver events: type 0 for a cancel, 1 for a failure and 2 for a
 * success. init builds the client with a purchase listener and connects. Once connected, it
 * queries product details for the IDs taken from the game's JSON plus a fixed list, and caches
 * them. purchase looks up that cache and launches the billing flow. Each purchase that passes the
 * signature check is reported and then consumed by token, with whenConnected reconnecting first
 * when needed.
 */
package com.meldaro.sdk;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    /**
     * Built only in init; every other method uses it, so init must run first.
     */
    private static BillingClient billingClient;
    /**
     * Created on the first consume call. It keeps every token submitted in this process, and
     * nothing removes tokens from it.
     */
    private static Set<String> consumedTokens;
    /**
     * Appended to by each product-query callback, so querying twice leaves duplicate entries;
     * findSkuDetails returns the first match.
     */
    private static List<SkuDetails> skuDetailsList = new ArrayList<SkuDetails>();
    /**
     * Written only by startConnection's listener; whenConnected reads it to decide whether to
     * reconnect.
     */
    private static boolean connected;

    static void loadProducts(String products)
    {
        querySkuDetails(products);
    }

    /**
     * If the product is not in the cache, for example because the query has not returned yet, this
     * emits type 1 at once. Otherwise the result arrives through the listener set in init.
     */
    public static void purchase(String productId)
    {
        final SkuDetails details = findSkuDetails(productId);
        if (details == null) {
            evalScript("EventMgr.emit(\"purchaseOver\",{type:1})");
            return;
        }

        whenConnected(new Runnable() {
            public void run() {
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setSkuDetails(details);
                BillingFlowParams billingFlowParams = builder.build();
                PayManager.billingClient.launchBillingFlow(AppActivity.app, billingFlowParams);
            }
        });
    }
    /**
     * Skips an empty script; otherwise it queues the script on the GL thread and returns before it
     * runs.
     */
    private static void evalScript(final String script){
        if(script.equals("")) {
            return;
        }
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * products is a JSON object string. It is queried only if the connection setup returns OK.
     */
    public static void init(String products)
    {
        BillingClient.Builder builder = BillingClient.newBuilder(AppActivity.app);
        builder.enablePendingPurchases();
        builder.setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();

                // An OK code with a null purchase list falls through to the last branch and is
                // reported as type 1.
                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {

                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }

                } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Unlike AdManager.emitEvent, this emitEvent takes a complete script, not an
                    // event name.
                    emitEvent("EventMgr.emit(\"purchaseOver\",{type:0})");
                    // Handle an error caused by a user cancelling the purchase flow.
                } else {
                    emitEvent("EventMgr.emit(\"purchaseOver\",{type:1})");
                    // Handle any other error codes.
                }            }
        });
        billingClient = builder.build();

        startConnection(new Runnable() {
            public void run() {
                Log.d("PayManager", "Setup successful. Querying inventory.");
                loadProducts(products);
            }
        });
    }

    /**
     * The token is recorded before consumeAsync, so a repeat call returns early even if the first
     * consume is still pending or has failed. The response listener ignores the result.
     */
    public static void consume(String token) {
        // check if the token is already known to be consumed...
        if (consumedTokens == null) {
            consumedTokens = new HashSet<String>();
        } else if (consumedTokens.contains(token)) {
            Log.i("PayManager", "Token was already scheduled to be consumed - skipping...");
            return;
        }
        consumedTokens.add(token);

        ConsumeResponseListener listener =
                new ConsumeResponseListener() {
                    public void onConsumeResponse(final BillingResult billingResult, String outToken) {
                    }
                };


        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(token);
        final ConsumeParams consumeParams = builder.build();

        whenConnected(new Runnable() {
            public void run() {
                PayManager.billingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    /**
     * Linear search by product ID; returns null for an unknown ID or before the query has filled
     * the cache.
     */
    private static SkuDetails findSkuDetails(String productId) {
        for (SkuDetails details : skuDetailsList) {
            if (details.getSku().equals(productId)) {
                return details;
            }
        }
        return null;
    }

    /**
     * Each top-level value that is itself an object contributes its ProductID_Google, so
     * {"a":{"ProductID_Google":"x"},"v":3} yields ["x"]. A JSONException stops the parse there,
     * but the fixed IDs below are still added.
     */
    private static void querySkuDetails(String products)
    {
        List<String> skuList = new ArrayList<> ();
        try{
            JSONObject productsJson = new JSONObject(products);
            Iterator<String> keysItr = productsJson.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                if(!(productsJson.get(key) instanceof JSONObject)) {
                    continue;
                }
                skuList.add(((JSONObject)productsJson.get(key)).getString("ProductID_Google"));
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // These IDs are appended in every case, even when the JSON already listed them.
        skuList.add("com.bubblepopmaster.cn.google.beginner_bundle");
        skuList.add("com.bubblepopmaster.cn.google.pop_bundle");
        skuList.add("com.bubblepopmaster.cn.google.great_bundle");
        skuList.add("com.bubblepopmaster.cn.google.mighty_bundle");
        skuList.add("com.bubblepopmaster.cn.google.super_bundle");
        skuList.add("com.bubblepopmaster.cn.google.legendary_bundle");

        skuList.add("com.bubblepopmaster.cn.google.remove_ads");

        skuList.add("com.bubblepopmaster.cn.google.200_coins");
        skuList.add("com.bubblepopmaster.cn.google.500_coins");
        skuList.add("com.bubblepopmaster.cn.google.1000_coins");
        skuList.add("com.bubblepopmaster.cn.google.2400_coins");
        skuList.add("com.bubblepopmaster.cn.google.5000_coins");
        skuList.add("com.bubblepopmaster.cn.google.10000_coins");

        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuList);
        // Limits the query to one-time products, the type that consume applies to.
        builder.setType("inapp");

        // Asynchronous: skuDetailsList stays empty until this callback runs, so a purchase made
        // before then reports type 1.
        billingClient.querySkuDetailsAsync(builder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsLs) {
                        Log.d("PayManager", billingResult.getDebugMessage());
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsLs != null) {


                            Log.d("PayManager", "querySkuDetails begin");
                            for(SkuDetails skuDt : skuDetailsLs) {
                                Log.d("PayManager", skuDt.getSku());
                                Log.d("PayManager", skuDt.getPrice());
                                skuDetailsList.add(skuDt);
                            }
                        }
                    }
                });
    }
    static void emitEvent(String event)
    {
        evalScript(event);
    }

    /**
     * executeOnSuccess runs only when setup returns OK. On any other code it is dropped, so a
     * purchase or consume waiting on it never happens and no event is emitted.
     */
    private static void startConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("PayManager", "Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag; the next call through whenConnected starts a new
                // connection.
                connected = false;
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
            }
        });
    }

    /**
     * A purchase that fails the signature check is reported as type 1 and not consumed. A verified
     * purchase is reported as type 2 before its consume request is made.
     */
    private static void handlePurchase(Purchase purchase) {

        // Handle purchase...
        if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.i("PayManager", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            emitEvent("EventMgr.emit(\"purchaseOver\",{type:1})");
            return;
        }

        Log.d("PayManager", "Got a verified purchase: " + purchase);
        Log.d("PayManager", "handlePurchase ok");

        emitEvent("EventMgr.emit(\"purchaseOver\",{type:2})");
        PayManager.consume(purchase.getPurchaseToken());
    }

    /**
     * Runs the action at once when connected; otherwise it runs after a successful reconnect, and
     * not at all if setup fails.
     */
    private static void whenConnected(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    /**
     * An IOException from Security.verifyPurchase is treated the same as a bad signature and
     * returns false.
     */
    private static boolean verifySignature(String purchaseData, String signature) {
        try {
            String base64key = "YOUR_BASE64_PUBLIC_KEY";

            return Security.verifyPurchase(base64key, purchaseData, signature);
        } catch (IOException e) {
            Log.e("PayManager", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

}
