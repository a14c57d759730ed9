// Stand-in for the Google Mobile Ads service, which is not rebuilt here: a full-screen ad's events.
package com.google.android.gms.ads;

/**
 * Has no onAdClicked or onAdImpression, which the real callback also offers.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
