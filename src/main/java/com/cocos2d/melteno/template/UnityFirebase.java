package com.cocos2d.melteno.template;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.AdjustAttribution;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tinypiece.android.common.support.ADSupport;

/**
 * Firebase setup and the analytics the app reports to it. Until initFirebase has run (that is,
 * before consent) nothing is reported.
 */
public class UnityFirebase {
    private static UnityFirebase sInstance = null;

    private Context mContext;

    public static synchronized UnityFirebase getInstance() {
        if (sInstance == null) {
            sInstance = new UnityFirebase();
        }
        return sInstance;
    }

    public void initFirebase(Context context) {
        FirebaseApp.initializeApp(context);
        mContext = context;
    }

    /**
     * Logs one "ad_impression" event with the ad's platform, placement and revenue.
     */
    public static void logAdImpressionEvent(ADSupport.AdInfo adInfo) {
        Context context = getInstance().mContext;
        if (context == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("ad_platform", adInfo.getPlatform());
        params.putString("ad_unit_name", adInfo.getPlacement());
        params.putDouble("value", adInfo.getPrice());
        params.putString("currency", adInfo.getCurrency());
        FirebaseAnalytics.getInstance(context).logEvent("ad_impression", params);
    }

    /**
     * Keeps the Adjust network as the user property "network".
     */
    public static void setAttribution(AdjustAttribution attribution) {
        Context context = getInstance().mContext;
        if (context == null) {
            return;
        }

        FirebaseAnalytics.getInstance(context).setUserProperty("network", attribution.network);
    }
}
