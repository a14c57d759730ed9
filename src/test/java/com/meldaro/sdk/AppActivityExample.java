/*
 * Runs the ad and purchase calls in order as one scripted session. After each step it prints only
 * the bridge scripts that this step produced. step idles the main looper first so posted callbacks
 * land, then prints from the index in printed up to the current end of scripts() and moves printed
 * there.
 */
package com.meldaro.sdk;

import static com.meldaro.sdk.AdManagerTest.idle;
import static com.meldaro.sdk.AdManagerTest.scripts;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the game's activity, then calls AdManager and PayManager as the game's JS
 * would through jsb.reflection, and prints every script that reaches the engine's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityExample {

    private int printed;

    private void step(String call) {
        idle();
        System.out.println(call);
        for (String script : scripts().subList(printed, scripts().size())) {
            System.out.println("    JS <- " + script);
        }
        printed = scripts().size();
    }

    @Test
    public void run() {
        Robolectric.buildActivity(AppActivity.class).setup();
        step("AppActivity started, AppActivity.app = " + AppActivity.app);

        AdManager.initAds();
        AdManager.showBanner();
        step("AdManager.initAds(); AdManager.showBanner()");

        AdManager.showInterstitial("level_end");
        // Dismissing with no idle in between still yields ShowInterstitialOK, because the
        // dismissal is delivered when step idles.
        ShadowDialog.getLatestDialog().dismiss();
        step("AdManager.showInterstitial(\"level_end\"), then the player closes the ad");

        AdManager.showRewardedVideo("double_coins");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ShadowDialog.getLatestDialog().dismiss();
        step("AdManager.showRewardedVideo(\"double_coins\"), watched through and closed");

        // Products arrive as JSON mapping names to objects that carry ProductID_Google. With no
        // endNextFlow set, the purchase flow ends cancelled, so the printed result is purchaseOver
        // with type 0.
        PayManager.init("{\"coins\":{\"ProductID_Google\":\"com.bubblepopmaster.cn.google.200_coins\"}}");
        step("PayManager.init(products)");
        PayManager.purchase("com.bubblepopmaster.cn.google.200_coins");
        step("PayManager.purchase(\"com.bubblepopmaster.cn.google.200_coins\")");
    }
}
