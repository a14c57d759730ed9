// Stand-in for the Play Billing service, which is not rebuilt here. b() is the price, c() the product id.
package com.android.billingclient.api;

public class SkuDetails {

    private final String productId;
    private final String type;
    private final String price;

    SkuDetails(String productId, String type, String price) {
        this.productId = productId;
        this.type = type;
        this.price = price;
    }

    public String b() {
        return price;
    }

    public String c() {
        return productId;
    }

    @Override
    public String toString() {
        return productId + " (" + type + ", " + price + ")";
    }
}
