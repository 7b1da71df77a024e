/** Stand-in for the Adjust SDK's event record: token, revenue and order id. */
package com.adjust.sdk;

public class AdjustEvent {
    final String mEventToken;
    Double mRevenue;
    String mCurrency;
    String mOrderId;

    public AdjustEvent(String eventToken) {
        mEventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        mRevenue = revenue;
        mCurrency = currency;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }
}
