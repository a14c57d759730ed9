/*
 * Robolectric tests of AdManager's ads and banner. Each test starts AppActivity, resets
 * AdManager's static ad fields, calls AdManager as the game would, then drives the main looper and
 * reads from ShadowLog what reached the game. Loads, dismissals and rewards are all delivered on
 * the main looper, so a result appears only after idle or idleFor. The logs, scripts and idle
 * helpers are shared with the package's other tests.
 */
package com.meldaro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private AppActivity activity;

    /** The messages logged under the tag, in order. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The scripts that reached the engine's bridge. */
    static List<String> scripts() {
        // Only scripts logged under this tag count. Robolectric clears ShadowLog between tests, so
        // the list starts empty in every test, which the empty checks below rely on.
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock, which delivers
        // posted load answers and ad callbacks. The rewarded ad's delayed reward needs idleFor
        // instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // These static fields outlive the activity, so without this reset a test would inherit the
        // previous test's ready ad, loading flag or earned reward.
        AdManager.interstitialAd = null;
        AdManager.rewardedAd = null;
        AdManager.rewardedLoading = false;
        AdManager.rewardEarned = false;
    }

    private static void closeAd() {
        // Dialog delivers its dismiss listener through a posted message, so the ad's dismissed
        // callback, and whatever the close triggers, runs only in the following idle.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    @Test
    public void startSetsTheAppActivity() {
        assertSame(activity, AppActivity.app);
    }

    @Test
    public void initAdsLoadsBothAdsAndAHiddenBannerThatShowAndHideToggle() {
        AdManager.initAds();
        idle();
        assertNotNull(AdManager.interstitialAd);
        assertNotNull(AdManager.rewardedAd);

        FrameLayout container = activity.findViewById(R.id.banner_ad_contain);
        View banner = container.getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        AdManager.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        AdManager.hideBanner();
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialClosedEmitsOkAndLoadsTheNextAndAFailedShowEmitsOkToo() {
        AdManager.loadInterstitial();
        idle();
        InterstitialAd shown = AdManager.interstitialAd;
        AdManager.showInterstitial("level_end");
        assertEquals(1, scripts().size());
        // Showing fires the paid event at once, with zero value in USD, which reaches the game as
        // one SendImpressionData script before any close.
        assertTrue(scripts().get(0), scripts().get(0).matches(
                "cc\\.director\\.emit\\('SendImpressionData',\\{data:'\\{.*\"precision\":0.*\"value\":0.*\"currency\":\"USD\".*\\}'\\}\\);"));

        closeAd();
        assertEquals("EventMgr.emit(\"ShowInterstitialOK\")", scripts().get(1));
        idle();
        assertNotNull(AdManager.interstitialAd);
        assertNotSame(shown, AdManager.interstitialAd);

        // Putting back the ad that was already shown makes its second show fail as reused. The
        // game still gets ShowInterstitialOK, and the field is cleared.
        AdManager.interstitialAd = shown;
        AdManager.showInterstitial("level_end");
        assertEquals("EventMgr.emit(\"ShowInterstitialOK\")", scripts().get(2));
        assertNull(AdManager.interstitialAd);
    }

    @Test
    public void interstitialNotLoadedEmitsNothingAndStartsALoad() {
        AdManager.showInterstitial("level_end");
        assertTrue(scripts().isEmpty());
        idle();
        assertNotNull(AdManager.interstitialAd);
    }

    @Test
    public void rewardedWatchedThroughEmitsPlayAdOkAndClosedEarlyEmitsNothing() {
        AdManager.loadRewardedVideo();
        idle();
        AdManager.showRewardedVideo("double_coins");
        assertTrue(scripts().get(0).startsWith("cc.director.emit('SendImpressionData'"));
        // Advancing 30 s keeps the dialog open for the rewarded ad's full length, so the reward is
        // granted before the close and PlayADOK follows the dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        closeAd();
        assertEquals("EventMgr.emit(\"PlayADOK\")", scripts().get(1));

        idle();
        assertNotNull(AdManager.rewardedAd);
        AdManager.showRewardedVideo("double_coins");
        // Closed at 29 s, one second short of the length. The further 5 s passes the reward's due
        // time with the dialog gone, so nothing is granted and the only new script is the second
        // show's impression data, making three in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        closeAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, scripts().size());
        assertTrue(scripts().get(2).startsWith("cc.director.emit('SendImpressionData'"));
    }

    @Test
    public void rewardedNotReadyEmitsNothingAndStartsALoad() {
        AdManager.showRewardedVideo("double_coins");
        assertTrue(scripts().isEmpty());
        idle();
        assertNotNull(AdManager.rewardedAd);
    }

    @Test
    public void rewardedLoadsOneAtATimeAndNoneWhileOneIsReady() {
        // The second call, made while the first is still unanswered, sends no load. The third,
        // made with an ad ready, sends none either, so the ad object is unchanged and onAdLoaded
        // is logged once.
        AdManager.loadRewardedVideo();
        AdManager.loadRewardedVideo();
        idle();
        RewardedAd ready = AdManager.rewardedAd;
        AdManager.loadRewardedVideo();
        idle();
        assertSame(ready, AdManager.rewardedAd);
        assertEquals(1, ShadowLog.getLogsForTag("AdManager").stream()
                .filter(item -> item.msg.equals("loadRewardAd onAdLoaded")).count());
    }

    @Test
    public void rewardedLoadFailedForWantOfANetworkLetsALaterLoadGoOut() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the load is answered with a network error and no ad. The second
        // load going out after the network returns shows that the failure left no load pending.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdManager.loadRewardedVideo();
        idle();
        assertNull(AdManager.rewardedAd);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        AdManager.loadRewardedVideo();
        idle();
        assertNotNull(AdManager.rewardedAd);
    }

    @Test
    public void emitEventSendsTheEventToTheGame() {
        AdManager.emitEvent("GameReady");
        assertEquals("EventMgr.emit(\"GameReady\")", scripts().get(0));
    }
}
