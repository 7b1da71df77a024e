/*
 * Abstract base for interstitial platform adapters: loadInterstitial starts a load with a context,
 * a listener and an extras map, isReady answers whether a loaded ad can be shown, and
 * showInterstitial shows it. The ad's course comes back through
 * DGAdInterstitialCustomEventListener, from loaded or failed to shown, clicked and dismissed.
 */
package com.ixnotia.admediation.event;

import android.content.Context;

import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

/**
 * Base of a platform adapter for interstitials.
 */
public abstract class DGAdInterstitialCustomEvent {
    public interface DGAdInterstitialCustomEventListener {
        void onInterstitialLoaded();
        void onInterstitialFailed(DGAdErrorCode errorCode);
        void onInterstitialShown();
        void onInterstitialClicked();
        void onLeaveApplication();
        void onInterstitialDismissed();
    }

    /**
     * A listener slot of its own, separate from the one passed to loadInterstitial; this class
     * only stores it for the accessors.
     */
    private DGAdInterstitialCustomEventListener mAdListener;

    public void setAdListener(DGAdInterstitialCustomEventListener listener) {
        mAdListener = listener;
    }

    public DGAdInterstitialCustomEventListener getAdListener() {
        return mAdListener;
    }

    public abstract String sdkPlacementId(Map<String, Object> extras);

    public abstract void loadInterstitial(Context context, DGAdInterstitialCustomEventListener listener, Map<String, Object> extras);

    public abstract boolean isReady();

    public abstract void showInterstitial();

    public abstract void onInvalidate();
}
