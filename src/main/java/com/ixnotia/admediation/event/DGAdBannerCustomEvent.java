/*
 * Abstract base that each banner platform adapter extends: loadBanner starts a load with a
 * context, a listener and an extras map, and sdkPlacementId reads the platform's id from that same
 * kind of extras. Results come back through DGAdBannerCustomEventListener, which gets the
 * adapter's view in onBannerLoaded and later reports impressions and clicks.
 */
package com.ixnotia.admediation.event;

import android.content.Context;
import android.view.View;

import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

/**
 * Base of a platform adapter for banners.
 */
public abstract class DGAdBannerCustomEvent {
    public interface DGAdBannerCustomEventListener {
        void onBannerLoaded(View bannerView);
        void onBannerFailed(DGAdErrorCode errorCode);
        void onBannerImpression();
        void onBannerClicked();
        void onLeaveApplication();
    }

    /**
     * A listener slot of its own, separate from the one passed to loadBanner; this class only
     * stores it for the accessors.
     */
    private DGAdBannerCustomEventListener mAdListener;

    public void setAdListener(DGAdBannerCustomEventListener listener) {
        mAdListener = listener;
    }

    public DGAdBannerCustomEventListener getAdListener() {
        return mAdListener;
    }

    public abstract String sdkPlacementId(Map<String, Object> extras);

    public abstract void loadBanner(Context context, DGAdBannerCustomEventListener listener, Map<String, Object> extras);

    public abstract void onInvalidate();
}
