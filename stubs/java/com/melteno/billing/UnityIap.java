/**
 * Stand-in for the maker's billing SDK: answers unpaid. Only a test's own setPurchased call records
 * a purchase, which is reported to UnitySta like a finished store purchase.
 */
package com.melteno.billing;

import android.util.Log;

import com.unity.melteno.UnitySta;
import com.unity.melteno.iap.IUnityPurchase;
import com.unity.melteno.iap.IUnitySkuDetails;

public class UnityIap {
    private static final String TAG = "UnityIap";

    private static UnityIap sInstance;
    private static boolean sIAPNoAD;

    public static synchronized UnityIap getInstance() {
        if (sInstance == null) {
            sInstance = new UnityIap();
        }
        return sInstance;
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public static boolean isIAPNoAD() {
        return sIAPNoAD;
    }

    public void setPurchased(String productId, String orderId, long priceAmountMicros, String currencyCode,
            boolean noAds) {
        Log.i(TAG, "setPurchased " + productId + " orderId=" + orderId + " micros=" + priceAmountMicros
                + " currency=" + currencyCode + " noAds=" + noAds);
        PurchaseRecord record = new PurchaseRecord(orderId, priceAmountMicros, currencyCode);
        if (noAds) {
            sIAPNoAD = true;
        }
        UnitySta.onIapPurchased(record, record);
    }

    private static class PurchaseRecord implements IUnityPurchase, IUnitySkuDetails {
        private final String mOrderId;
        private final long mPriceAmountMicros;
        private final String mPriceCurrencyCode;

        PurchaseRecord(String orderId, long priceAmountMicros, String priceCurrencyCode) {
            mOrderId = orderId;
            mPriceAmountMicros = priceAmountMicros;
            mPriceCurrencyCode = priceCurrencyCode;
        }

        @Override
        public String getOrderId() {
            return mOrderId;
        }

        @Override
        public long getPriceAmountMicros() {
            return mPriceAmountMicros;
        }

        @Override
        public String getPriceCurrencyCode() {
            return mPriceCurrencyCode;
        }
    }
}
