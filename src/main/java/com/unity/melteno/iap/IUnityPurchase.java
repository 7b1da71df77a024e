package com.unity.melteno.iap;

/**
 * A completed in-app purchase.
 */
public interface IUnityPurchase {
    String getOrderId();
}
