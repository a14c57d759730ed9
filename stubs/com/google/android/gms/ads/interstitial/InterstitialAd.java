// Stand-in for the Google Mobile Ads service, which is not rebuilt here.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // The unit id and request are ignored; every load gets a fresh ad.
        callback.answer(context, new InterstitialAd());
    }

    public void show(Activity activity) {
        open(activity, Color.DKGRAY);
    }
}
