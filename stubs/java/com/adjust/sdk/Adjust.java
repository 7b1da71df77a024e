/**
 * Stand-in for the Adjust SDK's entry point: keeps its config, logs what it would send, and has no
 * attribution and no adid until the attribution service answers through attributionResponse
 * (called only by a test or a run).
 */
package com.adjust.sdk;

import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";

    private static AdjustConfig sConfig;
    private static AdjustAttribution sAttribution;
    private static String sAdid;

    public static void onCreate(AdjustConfig config) {
        sConfig = config;
        Log.i(TAG, "onCreate token=" + config.mAppToken + " secret=" + (config.mAppSecretSet ? "set" : "none"));
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue source=" + adRevenue.mSource + " revenue=" + adRevenue.mRevenue
                + " currency=" + adRevenue.mCurrency);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent token=" + event.mEventToken + " revenue=" + event.mRevenue
                + " currency=" + event.mCurrency + " orderId=" + event.mOrderId);
    }

    public static void trackUrl(String url) {
        Log.i(TAG, "trackUrl " + url);
    }

    public static AdjustAttribution getAttribution() {
        return sAttribution;
    }

    public static String getAdid() {
        return sAdid;
    }

    /** The attribution service's answer: keeps it, sets an adid and tells the config's listener. */
    public static void attributionResponse(AdjustAttribution attribution) {
        sAttribution = attribution;
        sAdid = UUID.randomUUID().toString();
        Log.i(TAG, "attributionResponse network=" + attribution.network + " adid=" + sAdid);
        if (sConfig != null && sConfig.mAttributionListener != null) {
            sConfig.mAttributionListener.onAttributionChanged(attribution);
        }
    }
}
