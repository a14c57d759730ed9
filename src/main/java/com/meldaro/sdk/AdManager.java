/*
 * Loads and shows banner, interstitial and rewarded ads with the Google Mobile Ads SDK on the
 * Cocos2d-x activity in AppActivity.app, and reports outcomes to the game's JavaScript. Load
 * callbacks store each ready full-screen ad in a static field. The show methods read that field,
 * and the full-screen callbacks clear it when the ad closes or fails to show; a reload starts only
 * after a dismissal. Both paid-event listeners write revenue into one shared JSONObject and send
 * it to the script side. Every script call goes through evalScript, which queues it on the GL
 * thread.
 */
package com.meldaro.sdk;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    /**
     * Null means no rewarded ad is ready; loadRewardedVideo and showRewardedVideo both test it.
     */
    public static RewardedAd rewardedAd = null;
    /**
     * Set only by the interstitial load callback, and cleared after a dismissal, a failed show or
     * a failed load; showInterstitial shows it only while it is non-null.
     */
    public static InterstitialAd interstitialAd = null;

    /**
     * Shared by both paid-event listeners: each event overwrites precision, value and currency, so
     * it holds the latest event's figures plus any other keys already in it.
     */
    private static JSONObject eventData = new JSONObject();
    /**
     * Gets the same instance as rewardedAd when a load succeeds, but nothing here resets it to
     * null.
     */
    private static RewardedAd loadedRewardedAd;

    /**
     * Null until loadBanner runs, so hideBanner and showBanner do nothing before that.
     */
    private static AdView bannerAd;

    /**
     * Stops loadRewardedVideo from starting a second request while one is in flight; it is set
     * before RewardedAd.load and cleared in both load callbacks.
     */
    static boolean rewardedLoading = false;
    /**
     * Set by the reward listener during a show and cleared on dismissal, so PlayADOK is emitted
     * only if the reward was earned before the ad closed.
     */
    static boolean rewardEarned = false;

    /**
     * Called from both paid-event listeners; it sends whatever eventData holds at that moment.
     */
    static void reportImpression()
    {
        AdManager.sendImpressionData();
    }

    // 获取自适应banner尺寸
    private static AdSize getAdaptiveBannerSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = AppActivity.app.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics fills outMetrics with the default display's pixel size and density.
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp and truncates the result: 1080 px at density 2.75 gives 392.7, so
        // the width is 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Note: Don't use getCurrentOrientationAnchoredAdaptiveBannerAdSize if it's used in a fragment.
        // Use getCurrentOrientationInlineAdaptiveBannerAdSize instead.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AppActivity.app, adWidth);
    }

    /**
     * INVISIBLE keeps the banner's layout space, unlike GONE, so hiding and showing do not shift
     * the container's layout.
     */
    public static void hideBanner()
    {
        if (bannerAd != null)
        {
            bannerAd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts all three loads. loadBanner inflates and attaches views, so this must run on the UI
     * thread after the activity is created.
     */
    public static void initAds()
    {
        loadInterstitial();
        loadRewardedVideo();
        loadBanner();
    }

    /**
     * Inflates banner_ad_container over the activity content with addContentView, then puts a new
     * AdView inside its banner_ad_contain FrameLayout.
     */
    public static void loadBanner()
    {
        // MATCH_PARENT makes the panel cover the whole content area; the inflated layout decides
        // where the banner sits inside it.
        RelativeLayout.LayoutParams nativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(AppActivity.app);
        View bannerPanel = inflater.inflate(R.layout.banner_ad_container, null);
        AppActivity.app.addContentView(bannerPanel,nativeParams);

        FrameLayout bannerContainer = bannerPanel.findViewById(R.id.banner_ad_contain);
        bannerAd = new AdView(AppActivity.app);
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        AdSize adSize = getAdaptiveBannerSize();
        // The size has to be set before loadAd; the adaptive size depends on the screen width in
        // effect at this call.
        bannerAd.setAdSize(adSize);

        // 初始隐藏，再show方法中再显示
        hideBanner();

        // 添加到banner容器的FrameLayout中
        bannerContainer.addView(bannerAd);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // All listener callbacks are empty, so a failed banner load is neither logged nor retried.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });
        // Start loading the ad.
        bannerAd.loadAd(adRequest);
    }

    /**
     * Has no in-flight guard, unlike loadRewardedVideo. Repeated calls, for example from
     * showInterstitial while a load is pending, each start a request, and every onAdLoaded
     * overwrites interstitialAd.
     */
    public static void loadInterstitial()
    {
        Log.i("AdManager", "loadInterstialAd");
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(AppActivity.app,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitial) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        interstitialAd = interstitial;
                        Log.i("AdManager", "onAdLoaded InterstialAd");

                        // Records the revenue of each paid impression and reports it at once;
                        // value is in micros, so 1500 means 0.0015 units of the given currency.
                        interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                try{
                                    eventData.put("precision",adValue.getPrecisionType());
                                    eventData.put("value",adValue.getValueMicros());
                                    eventData.put("currency", adValue.getCurrencyCode());
                                    reportImpression();
                                    Log.d("AdManager", "initIronSsssss" + eventData.toString());
                                    Log.d("AdManager", eventData.get("country") + "initIronSsssss=" + eventData.get("AdsType"));
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        // Attached when the ad loads, so it covers whichever show happens later.
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                                // Emitted after interstitialAd is cleared and before the next load
                                // starts; the game resumes on this event.
                                emitEvent("ShowInterstitialOK");
                                loadInterstitial();
                            }

                            // A failed show also emits ShowInterstitialOK, so the game continues
                            // as it would after a dismissal. No reload starts here; the next
                            // showInterstitial call begins one.
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                emitEvent("ShowInterstitialOK");
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        interstitialAd = null;
                        // interstitialAd stays null until a later loadInterstitial call succeeds;
                        // nothing here retries.
                        Log.i("AdManager", String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()));
                    }
                });
    }

    /**
     * Returns early if an ad is cached or a load is pending, so callers such as the dismiss
     * callback can call it freely.
     */
    public static void loadRewardedVideo()
    {
        if(rewardedAd != null) return;

        if(rewardedLoading) return;
        rewardedLoading = true;

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(AppActivity.app, "YOUR_REWARDED_AD_UNIT_ID",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("AdManager", loadAdError.getMessage());
                        rewardedAd = null;
                        // Clearing the flag lets the next call retry; a failure does not schedule
                        // a retry on its own.
                        rewardedLoading = false;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedad) {
                        rewardedAd = rewardedad;
                        Log.d("AdManager", "loadRewardAd onAdLoaded");
                        rewardedLoading = false;

                        loadedRewardedAd= rewardedAd;
                        // Same revenue reporting as the interstitial listener, and it writes into
                        // the same eventData.
                        loadedRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                try{
                                    eventData.put("precision",adValue.getPrecisionType());
                                    eventData.put("value",adValue.getValueMicros());
                                    eventData.put("currency", adValue.getCurrencyCode());

                                    reportImpression();
                                    Log.d("AdManager", "initIronSsssss" + eventData.toString());
                                    Log.d("AdManager", eventData.get("country") + "initIronSsssss=" + eventData.get("AdsType"));
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                });
    }

    /**
     * Pairs with the hideBanner call in loadBanner, which keeps the banner hidden until this runs.
     */
    public static void showBanner()
    {
        if (bannerAd != null)
        {
            bannerAd.setVisibility(View.VISIBLE);
        }
    }

    private static void sendImpressionData()
    {
        // Embeds eventData's JSON text in a single-quoted JS string, so {"value":1500} becomes
        // data:'{"value":1500}' and the script side receives a string, not an object.
        String js = "cc.director.emit('SendImpressionData',{data:'"+eventData+"'});";
        evalScript(js);
    }

    public static void emitEvent(String event)
    {
        // Produces EventMgr.emit("name"). The name goes between double quotes without escaping, so
        // it must contain no quote characters.
        String js = "EventMgr.emit(\"" + event + "\")";
        evalScript(js);
    }

    /**
     * When no ad is ready, this starts a load and returns without showing anything or emitting an
     * event, so the caller gets no reply for that request.
     */
    public static void showInterstitial(String location)
    {
        Log.d("AdManager", "start showInterstitial");
        if (interstitialAd != null) {
            //Show Interstial
            interstitialAd.show(AppActivity.app);
        } else {
            Log.d("AdManager", "Ad Interstitial did not load");
            loadInterstitial();
        }
    }

    /**
     * When no ad is ready, this starts a load and returns with no event. Otherwise it attaches a
     * fresh callback and then shows the ad.
     */
    public static void showRewardedVideo(String location)
    {

        if (AdManager.rewardedAd == null) {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            loadRewardedVideo();
            return;
        }

        // rewardedAd is cleared before loadRewardedVideo is called, because that method returns at
        // once while rewardedAd is non-null.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                rewardedAd = null;
                Log.d("AdManager", "showRewardedVideo onAdDismissedFullScreenContent");
                loadRewardedVideo();
                if(rewardEarned)
                {
                    rewardEarned = false;
                    emitEvent("PlayADOK");
                }
            }

            // After a failed show, rewardedAd is cleared but no reload starts and no event is
            // emitted; the next showRewardedVideo call starts a load.
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d("AdManager", "showRewardedVideo onAdFailedToShowFullScreenContent");
                rewardedAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                Log.d("AdManager", "showRewardedVideo onAdShowedFullScreenContent");
            }
        });
        // The reward listener only sets a flag. The dismiss callback turns that flag into
        // PlayADOK, so the game hears of the reward once the ad has closed.
        rewardedAd.show(AppActivity.app, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Handle the reward.
                Log.d("AdManager", "The user earned the reward.");
                rewardEarned = true;
            }
        });

    }

    /**
     * Skips an empty script. Otherwise it posts the script to the GL thread, where evalString runs
     * it; the caller returns before the script executes.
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
}
