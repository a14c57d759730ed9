// Stand-in for the Play Billing service, which is not rebuilt here.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult result, String purchaseToken);
}
