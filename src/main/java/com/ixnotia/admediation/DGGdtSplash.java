/*
 * Adapts the SDK's splash ad to the mediation layer's splash custom event. loadSplashAd checks the
 * extras, initializes the SDK if needed and fetches an ad without displaying it; onADLoaded or
 * onNoAD then report the result to the mediation listener. showSplashAd must come after a
 * successful load, since it displays the SDK object built during loading in the given container.
 * Later SDK callbacks for presentation, clicks and dismissal are forwarded only while a listener
 * is attached.
 */
package com.ixnotia.admediation;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdSplashCustomEvent;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 *
 * adapter for gdt
 *
 */
public class DGGdtSplash extends DGAdSplashCustomEvent implements SplashADListener {

    public static final String APP_ID = "platform_app_key";

    private static final String PLACEMENT_ID_KEY = "platform_placement_id";
    private SplashAD mSplashAD;

    private boolean extrasAreValid(Map<String, Object> extras) {
        return extras.containsKey(PLACEMENT_ID_KEY) && extras.containsKey(APP_ID);
    }

    @Override
    public String sdkPlacementId(Map<String, Object> serverExtras) {
        if (serverExtras.containsKey(PLACEMENT_ID_KEY)) {
            return (String) serverExtras.get(PLACEMENT_ID_KEY);
        }
        return null;
    }

    public String sdkAppId(Map<String, Object> serverExtras) {
        if (serverExtras.containsKey(APP_ID)) {
            return (String) serverExtras.get(APP_ID);
        }
        return null;
    }

    @Override
    public void onInvalidate() {
        setAdListener(null);
        // Once the listener is cleared, callbacks are dropped and showSplashAd does nothing.
        mSplashAD = null;
    }

    @Override
    public void showSplashAd(FrameLayout parent) {
        // The listener check skips display after onInvalidate; mSplashAD must already have been
        // created by loadSplashAd when this runs.
        if (getAdListener() != null) {
            mSplashAD.showAd(parent);
        }
    }

    @Override
    public boolean isExpired() {
        // Always reports the ad as fresh; the expiry timestamp passed to onADLoaded is not stored.
        return false;
    }

    @Override
    public void loadSplashAd(Context context, DGAdSplashCustomEventListener customEventListener, Map<String, Object> serverExtras) {
        Log.e("DGGdtSplash", "loadSplashAd--------" + sdkPlacementId(serverExtras));
        setAdListener(customEventListener);
        // Configuration errors use the same argument-less failure callback as no-fill, so the
        // listener cannot tell them apart.
        if ((context == null) || !extrasAreValid(serverExtras)) {
            getAdListener().onSplashAdFailed();
            return;
        }

        if (!GDTADManager.getInstance().isInitialized()) {
            GDTADManager.getInstance().initWith(context, sdkAppId(serverExtras));
        }
        mSplashAD = new SplashAD(context,
                sdkPlacementId(serverExtras), this);
        // Display waits for showSplashAd, which the caller should invoke only after onADLoaded
        // reports success.
        mSplashAD.fetchAdOnly(); //不自动展示
    }

    @Override
    public void onADPresent() {
        if (getAdListener() != null) {
            DGAdLog.d("gdt onSplashAdShown");
            getAdListener().onSplashAdShown();
        }
    }

    @Override
    public void onADClicked() {
        if (getAdListener() != null) {
            DGAdLog.d("gdt onSplashClicked");
            getAdListener().onSplashClicked();
        }
    }

    @Override
    public void onADTick(long l) {
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        Log.e("DGGdtSplash", "onADLoaded--------");
        // The expiry timestamp is ignored; success is forwarded only if a listener is still
        // attached.
        if (getAdListener() != null) {
            DGAdLog.d("gdt onSplashAdLoaded");
            getAdListener().onSplashAdLoaded();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        Log.e("DGGdtSplash", "onNoAD--------" + error.getErrorMsg() + error.getErrorCode());
        if (getAdListener() != null) {
            DGAdLog.d("gdt onSplashAdFailed: %s",
                    error.getErrorMsg());
            // Only the log keeps the SDK error message and code; the mediation listener gets the
            // same failure signal for every cause.
            getAdListener().onSplashAdFailed();
        }
    }

    @Override
    public void onADDismissed() {
        if (getAdListener() != null) {
            getAdListener().onSplashAdDismissed();
        }
    }
}
