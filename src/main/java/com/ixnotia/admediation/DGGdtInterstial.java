/*
 * Adapts the SDK's unified interstitial ad to the mediation layer's interstitial custom event.
 * loadInterstitial checks the server extras, initializes the SDK if needed, builds the ad with
 * this object as its listener and starts either a regular or a full-screen load. The SDK answers
 * through the listener callbacks, which set or clear mLoadSuccess and forward events to the
 * mediation listener. showInterstitial uses up that ready flag, so it must follow a successful
 * onADReceive. The display mode is read from the extras at load time and read again from the saved
 * mExtras at show time, so both steps use the same mode.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * adapter for gdt
 */
public class DGGdtInterstial extends DGAdInterstitialCustomEvent implements UnifiedInterstitialADListener {

    /**
     * Key read from the server extras; this key and PLACEMENT_ID_KEY must both be present, or
     * loading fails with ADAPTER_CONFIGURATION_ERROR before the SDK is touched.
     */
    public static final String APP_ID = "platform_app_key";

    public static final String PLACEMENT_ID_KEY = "platform_placement_id";
    private UnifiedInterstitialAD mInterstitialAd;
    /**
     * Set only by onADReceive and cleared on every load, no-fill and show, so isReady is true for
     * at most one show per successful load.
     */
    private boolean mLoadSuccess = false;
    /**
     * Optional key that chooses the display mode: true selects the regular interstitial and false
     * or a missing key selects full-screen.
     */
    private String PLACEMENT_OPTIONS = "platform_client_options";
    /**
     * Holds the extras of the last load that passed validation, so showInterstitial picks the same
     * mode the ad was loaded with.
     */
    Map<String, Object> mExtras = new HashMap<>();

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

    /**
     * A present key must hold a non-null Boolean; otherwise the cast or the unboxing throws
     * instead of falling back to false.
     */
    public boolean sdkOptions(Map<String, Object> serverExtras) {
        if (serverExtras.containsKey(PLACEMENT_OPTIONS)) {
            return (Boolean) serverExtras.get(PLACEMENT_OPTIONS);
        }
        return false;
    }

    @Override
    public void loadInterstitial(Context context, DGAdInterstitialCustomEventListener customEventListener, Map<String, Object> serverExtras) {
        setAdListener(customEventListener);
        // Cleared before validation so that a failed or replaced load never leaves the ready state
        // of an earlier ad.
        mLoadSuccess = false;
        if ((context == null) || !extrasAreValid(serverExtras)) {
            getAdListener().onInterstitialFailed(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // The SDK is initialized once per process: the app ID of the first load is used, and later
        // app IDs are ignored while the SDK reports itself initialized.
        if (!GDTADManager.getInstance().isInitialized()) {
            GDTADManager.getInstance().initWith(context, sdkAppId(serverExtras));
        }

        mExtras = serverExtras;
        // The context must be an Activity, because it is cast here without a check.
        mInterstitialAd = new UnifiedInterstitialAD((Activity) context,
                sdkPlacementId(serverExtras), this);
        // For example, extras with the options key set to true go through loadAD and later
        // show(activity); extras without the key go through loadFullScreenAD and showFullScreenAD.
        if (sdkOptions(serverExtras)) {
            mInterstitialAd.loadAD();
        } else {
            mInterstitialAd.loadFullScreenAD();
        }
    }

    @Override
    public boolean isReady() {
        return mLoadSuccess;
    }

    @Override
    public void showInterstitial() {

        // The ad can only be shown once after onADReceive(). Otherwise the listener gets a
        // dismissal instead of a shown event.
        if (isReady()) {
            // Cleared before showing, so a second call without a new load takes the dismissal
            // branch.
            mLoadSuccess = false;
            //调用show，对广告资源进行展示，注意此次必须传递 activity
            if (sdkOptions(mExtras)) {
                mInterstitialAd.show(DGAdUtils.getActivity());
            } else {
                mInterstitialAd.showFullScreenAD(DGAdUtils.getActivity());
            }
        } else if (getAdListener() != null) {
            getAdListener().onInterstitialDismissed();
        }
    }

    @Override
    public void onInvalidate() {
        setAdListener(null);
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    @Override
    public void onADReceive() {
        mLoadSuccess = true;
        if (getAdListener() != null) {
            DGAdLog.d("gdt onInterstitialLoaded");
            getAdListener().onInterstitialLoaded();
        }
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onNoAD(AdError adError) {
        mLoadSuccess = false;
        if (getAdListener() != null) {
            DGAdLog.d("gdt onInterstitialFailed: %s",
                    adError.getErrorMsg());
            getAdListener().onInterstitialFailed(DGAdErrorCode.NO_FILL);
        }
    }

    @Override
    public void onADOpened() {
        if (getAdListener() != null) {
            DGAdLog.d("gdt onInterstitialShown");
            getAdListener().onInterstitialShown();
        }
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClicked() {
        if (getAdListener() != null) {
            DGAdLog.d("gdt onInterstitialClicked");
            getAdListener().onInterstitialClicked();
        }
    }

    @Override
    public void onADLeftApplication() {
        // 点击离开应用时回调
        if (getAdListener() != null) {
            DGAdLog.d("gdt onLeaveApplication");
            getAdListener().onLeaveApplication();
        }
    }

    @Override
    public void onADClosed() {
        // 全屏广告关闭时回调
        if (getAdListener() != null) {
            DGAdLog.d("gdt onInterstitialDismissed");
            getAdListener().onInterstitialDismissed();
        }
    }

    @Override
    public void onRenderSuccess() {
        // 全屏广告页面渲染成功时回调
    }

    @Override
    public void onRenderFail() {
        // 全屏广告页面渲染失败时回调
    }
}
