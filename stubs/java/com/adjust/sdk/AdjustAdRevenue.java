/** Stand-in for the Adjust SDK's ad revenue record. */
package com.adjust.sdk;

public class AdjustAdRevenue {
    final String mSource;
    Double mRevenue;
    String mCurrency;

    public AdjustAdRevenue(String source) {
        mSource = source;
    }

    public void setRevenue(Double amount, String currency) {
        mRevenue = amount;
        mCurrency = currency;
    }
}
