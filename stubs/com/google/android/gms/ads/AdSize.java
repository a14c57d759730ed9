// Stand-in for the Google Mobile Ads service, which is not rebuilt here: a banner's size in dp,
// the width asked for and a fixed banner height.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    static final int BANNER_HEIGHT = 50;

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER_HEIGHT);
    }
}
