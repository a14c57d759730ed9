// Stand-in for the Google Mobile Ads service, which is not rebuilt here: the answer to a load,
// given later on the main looper. A device with no active network gets an error instead of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<T> {

    static final String DOMAIN = "com.google.android.gms.ads";
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    public abstract void onAdLoaded(T ad);

    public abstract void onAdFailedToLoad(LoadAdError error);

    /** Answers this load on the main looper with the ad, or with a network error. */
    public void answer(Context context, final T ad) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(() -> {
            // Being online always loads an ad here; the real service can also fail for other
            // reasons, such as no fill.
            if (online) {
                onAdLoaded(ad);
            } else {
                onAdFailedToLoad(new LoadAdError(ERROR_CODE_NETWORK_ERROR, "No active network.", DOMAIN));
            }
        });
    }
}
