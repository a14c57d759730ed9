// Stand-in for the Play Billing service, which is not rebuilt here. b() gives a Builder; a(token) sets
// the purchase token and a() builds.
package com.android.billingclient.api;

public class ConsumeParams {

    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {

        private String purchaseToken;

        public Builder a(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams a() {
            return new ConsumeParams(purchaseToken);
        }
    }
}
