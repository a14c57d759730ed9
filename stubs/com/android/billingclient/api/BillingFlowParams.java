// Stand-in for the Play Billing service, which is not rebuilt here. h() gives a Builder; a() builds.
package com.android.billingclient.api;

public class BillingFlowParams {

    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder h() {
        return new Builder();
    }

    public static class Builder {

        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams a() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
