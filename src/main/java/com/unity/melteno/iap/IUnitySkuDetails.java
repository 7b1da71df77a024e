package com.unity.melteno.iap;

/**
 * The store's details of a product.
 */
public interface IUnitySkuDetails {
    /**
     * The price in millionths of the currency unit, e.g. 4990000 for 4.99.
     */
    long getPriceAmountMicros();

    String getPriceCurrencyCode();
}
