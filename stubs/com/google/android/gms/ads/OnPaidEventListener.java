// Stand-in for the Google Mobile Ads service, which is not rebuilt here.
package com.google.android.gms.ads;

public interface OnPaidEventListener {

    void onPaidEvent(AdValue value);
}
