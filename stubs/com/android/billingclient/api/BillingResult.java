// Stand-in for the Play Billing service, which is not rebuilt here. a() is the debug message, b() the
// response code: 0 OK, 1 cancelled by the user, others errors.
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public String a() {
        return debugMessage;
    }

    public int b() {
        return responseCode;
    }
}
