// Stand-in for the Play Billing service, which is not rebuilt here.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
}
