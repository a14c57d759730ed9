/*
 * Tests PayManager against GooglePlayStandIn, which ShadowBillingClientBuilder makes the billing
 * library build. Every test starts the activity and inits PayManager with the single product id x,
 * then idles so that connection setup and the product query finish before anything else runs.
 * Billing calls are read back from the BillingClient log, and results from the scripts that
 * reached the game.
 */
package com.meldaro.sdk;

import static com.meldaro.sdk.AdManagerTest.idle;
import static com.meldaro.sdk.AdManagerTest.logs;
import static com.meldaro.sdk.AdManagerTest.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.android.vending.GooglePlayStandIn;

import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    private static final String FAILED = "EventMgr.emit(\"purchaseOver\",{type:1})";

    /** The calls that the Google Play stand-in served. */
    private static List<String> billingCalls() {
        return logs("BillingClient");
    }

    private static long callsStartingWith(String prefix) {
        return billingCalls().stream().filter(call -> call.startsWith(prefix)).count();
    }

    @Before
    public void startActivityAndInit() {
        Robolectric.buildActivity(AppActivity.class).setup();
        PayManager.init("{\"a\":{\"ProductID_Google\":\"x\"},\"v\":1}");
        idle();
    }

    @Test
    public void initQueriesTheJsonsIdsAndTheFixedIds() {
        // Entry 0 is startConnection, so entry 1 is the query: the JSON's x comes first, followed
        // by the fixed ids, ending with 10000_coins.
        String query = billingCalls().get(1);
        assertTrue(query, query.startsWith("querySkuDetailsAsync inapp [x, com.bubblepopmaster.cn.google.beginner_bundle,"));
        assertTrue(query, query.endsWith("com.bubblepopmaster.cn.google.10000_coins]"));
    }

    @Test
    public void purchaseOfAQueriedIdLaunchesTheFlowAndACancelGivesTypeZero() {
        PayManager.purchase("x");
        // The flow is launched synchronously, but its cancelled end arrives only after idle, as
        // purchaseOver with type 0.
        assertEquals(1, callsStartingWith("launchBillingFlow"));
        idle();
        assertEquals(Collections.singletonList("EventMgr.emit(\"purchaseOver\",{type:0})"), scripts());
    }

    @Test
    public void unknownIdGivesTypeOneWithoutCallingBilling() {
        PayManager.purchase("not.a.product");
        assertEquals(Collections.singletonList(FAILED), scripts());
        assertEquals(0, callsStartingWith("launchBillingFlow"));
    }

    @Test
    public void flowEndingInAnErrorGivesTypeOne() {
        GooglePlayStandIn.endNextFlow(6, null);
        PayManager.purchase("x");
        idle();
        assertEquals(Collections.singletonList(FAILED), scripts());
    }

    @Test
    public void purchaseWithABadSignatureGivesTypeOneAndIsNotConsumed() throws Exception {
        // This signature does not verify against the app's key for this data, so the purchase is
        // refused and no consumeAsync goes out.
        Purchase purchase = new Purchase("{\"productId\":\"x\",\"purchaseToken\":\"token-1\"}", "c2lnbmF0dXJl");
        GooglePlayStandIn.endNextFlow(0, Collections.singletonList(purchase));
        PayManager.purchase("x");
        idle();
        assertEquals(Collections.singletonList(FAILED), scripts());
        assertEquals(0, callsStartingWith("consumeAsync"));
    }

    @Test
    public void consumeSendsEachTokenOnce() {
        // Consuming the same token twice before any answer sends a single request.
        PayManager.consume("token-2");
        PayManager.consume("token-2");
        idle();
        assertEquals(1, callsStartingWith("consumeAsync token-2"));
    }
}
