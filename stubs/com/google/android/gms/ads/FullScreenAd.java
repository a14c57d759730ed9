// Stand-in for the Google Mobile Ads service, which is not rebuilt here: what an interstitial and a
// rewarded ad share. Showing one opens a plain full-screen Dialog, one solid colour with the word
// "Ad", reports one paid event, and the ad is dismissed when the player closes the dialog. An ad
// shows once; a second show fails.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public abstract class FullScreenAd {

    static final int ERROR_CODE_AD_REUSED = 1;

    private OnPaidEventListener paidEventListener;
    private FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
    };
    private boolean shown;

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    /** Opens the ad in the given colour; returns its dialog, or null when the show failed. */
    protected Dialog open(Activity activity, int color) {
        if (shown) {
            contentCallback.onAdFailedToShowFullScreenContent(new AdError(ERROR_CODE_AD_REUSED,
                    "The ad has already been shown.", AdLoadCallback.DOMAIN));
            return null;
        }
        shown = true;
        TextView content = new TextView(activity);
        content.setText("Ad");
        content.setTextColor(Color.WHITE);
        content.setTextSize(48);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(color);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(content);
        dialog.setOnDismissListener(closed -> contentCallback.onAdDismissedFullScreenContent());
        dialog.show();
        contentCallback.onAdShowedFullScreenContent();
        if (paidEventListener != null) {
            // The stand-in serves no real ads and earns nothing.
            paidEventListener.onPaidEvent(new AdValue(0, 0, "USD"));
        }
        return dialog;
    }
}
