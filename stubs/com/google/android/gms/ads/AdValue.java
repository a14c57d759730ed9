// Stand-in for the Google Mobile Ads service, which is not rebuilt here: what a shown ad earned.
package com.google.android.gms.ads;

public class AdValue {

    private final int precisionType;
    private final long valueMicros;
    private final String currencyCode;

    AdValue(int precisionType, long valueMicros, String currencyCode) {
        this.precisionType = precisionType;
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
