// Stand-in for the Play Billing service, which is not rebuilt here. a() is called when the connection
// is lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult result);

    void a();
}
