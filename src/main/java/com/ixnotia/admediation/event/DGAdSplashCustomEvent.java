/*
 * Abstract base for splash platform adapters: loadSplashAd takes a context, a listener and an
 * extras map, showSplashAd puts the ad into a FrameLayout given by the caller, and each adapter
 * answers isExpired itself. Unlike the other ad kinds, the listener's failure callback carries no
 * DGAdErrorCode.
 */
package com.ixnotia.admediation.event;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Base of a platform adapter for splash ads.
 */
public abstract class DGAdSplashCustomEvent {
    public interface DGAdSplashCustomEventListener {
        void onSplashAdLoaded();
        void onSplashAdFailed();
        void onSplashAdShown();
        void onSplashClicked();
        void onSplashAdDismissed();
    }

    /**
     * A listener slot of its own, separate from the one passed to loadSplashAd; this class only
     * stores it for the accessors.
     */
    private DGAdSplashCustomEventListener mAdListener;

    public void setAdListener(DGAdSplashCustomEventListener listener) {
        mAdListener = listener;
    }

    public DGAdSplashCustomEventListener getAdListener() {
        return mAdListener;
    }

    public abstract String sdkPlacementId(Map<String, Object> extras);

    public abstract void loadSplashAd(Context context, DGAdSplashCustomEventListener listener, Map<String, Object> extras);

    public abstract void showSplashAd(FrameLayout parent);

    public abstract boolean isExpired();

    public abstract void onInvalidate();
}
