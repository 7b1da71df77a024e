/*
 * Forwards ad and purchase events, reported through static calls, to the single listener last
 * passed to setListener. Each forwarding method passes its arguments through unchanged and does
 * nothing while no listener is set, so those events are lost. onAppOpen is the one exception: it
 * writes an info log line and never reaches the listener.
 */
package com.unity.melteno;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tinypiece.android.common.support.ADSupport;
import com.unity.melteno.iap.IUnityPurchase;
import com.unity.melteno.iap.IUnitySkuDetails;

/**
 * Collects the app's statistics events (ads and purchases) and passes them to one listener.
 */
public class UnitySta {
    private static final String TAG = "UnitySta";

    public interface Listener {
        void onAdDidDismiss(@NonNull ADSupport.AdInfo adInfo, @Nullable String from);

        void onAdDidClick(@NonNull ADSupport.AdInfo adInfo, @Nullable String from);

        void onAdImpression(@NonNull ADSupport.AdInfo adInfo, @Nullable String from);

        void onAdRewarded(@NonNull ADSupport.AdInfo adInfo, @Nullable String from);

        void onIapStartPurchase(@NonNull String productId, @Nullable IUnitySkuDetails skuDetails);

        void onIabPurchaseFailed(@NonNull String productId, @Nullable IUnitySkuDetails skuDetails, @Nullable String message);

        void onIapPurchased(@NonNull IUnityPurchase purchase, @NonNull IUnitySkuDetails skuDetail);
    }

    /**
     * Shared by every static method here; each setListener call replaces it rather than adding to
     * it, and it is null until the first call.
     */
    private static Listener sListener;

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    /**
     * Only logs under the UnitySta tag; no listener callback is made for app open.
     */
    public static void onAppOpen() {
        Log.i(TAG, "onAppOpen");
    }

    /**
     * Forwards to the listener's onAdImpression, not to a method of the same name.
     */
    public static void onAdImpressionEvent(ADSupport.AdInfo adInfo, String from) {
        if (sListener != null) {
            sListener.onAdImpression(adInfo, from);
        }
    }

    public static void onAdRewarded(ADSupport.AdInfo adInfo, String from) {
        if (sListener != null) {
            sListener.onAdRewarded(adInfo, from);
        }
    }

    public static void onAdDidClick(ADSupport.AdInfo adInfo, String from) {
        if (sListener != null) {
            sListener.onAdDidClick(adInfo, from);
        }
    }

    public static void onAdDidDismiss(ADSupport.AdInfo adInfo, String from) {
        if (sListener != null) {
            sListener.onAdDidDismiss(adInfo, from);
        }
    }

    public static void onIapPurchased(IUnityPurchase purchase, IUnitySkuDetails skuDetails) {
        if (sListener != null) {
            sListener.onIapPurchased(purchase, skuDetails);
        }
    }
}
