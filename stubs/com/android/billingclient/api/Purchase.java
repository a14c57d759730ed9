// Stand-in for the Play Billing service, which is not rebuilt here. a() is the purchase's JSON, b() the
// purchaseToken read from it, c() its signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String json;
    private final String signature;
    private final String purchaseToken;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.purchaseToken = new JSONObject(json).optString("purchaseToken");
    }

    public String a() {
        return json;
    }

    public String b() {
        return purchaseToken;
    }

    public String c() {
        return signature;
    }

    @Override
    public String toString() {
        return json;
    }
}
