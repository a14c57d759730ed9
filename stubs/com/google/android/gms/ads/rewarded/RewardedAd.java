// Stand-in for the Google Mobile Ads service, which is not rebuilt here. A rewarded ad grants its
// reward once it has stayed open for its length, by the main looper's clock; closed before that,
// it grants nothing.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {

    static final long LENGTH_MILLIS = 30_000;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        // The unit id and request are ignored here, while the real service loads an ad for that
        // unit.
        callback.answer(context, new RewardedAd());
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        final Dialog dialog = open(activity, Color.rgb(0, 70, 140));
        if (dialog == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing()) {
                listener.onUserEarnedReward(new RewardItem());
            }
        }, LENGTH_MILLIS);
    }
}
