/*
 * Adapts the SDK's rewarded video ad to the mediation layer's rewarded-video custom event.
 * loadRewardedVideo checks the extras, initializes the SDK if needed and starts a load with this
 * object as the SDK listener. onADLoad and onError then set or clear mLoadSuccess and report to
 * the mediation listener, and show plays the ad once per successful load. onReward and
 * onVideoComplete share isReceiveRewarded, so the listener hears one completion per playback;
 * onADClose and onInvalidate reset it for the next ad.
 */
package com.ixnotia.admediation;

import android.content.Context;
import android.util.Log;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * adapter for gdt
 */
public class DGGdtRewardedVideo extends DGAdRewardedVideoCustomEvent implements RewardVideoADListener {

    public static final String APP_ID = "platform_app_key";

    public static final String PLACEMENT_ID_KEY = "platform_placement_id";
    private RewardVideoAD mRewardVideoAd;
    private boolean mLoadSuccess = false;
    /**
     * Blocks a second completion report: the first of onReward and onVideoComplete reports it, and
     * the other is ignored until the flag is reset.
     */
    private boolean isReceiveRewarded = false;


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
    public void loadRewardedVideo(Context context, DGAdRewardedVideoCustomEventListener customEventListener, Map<String, Object> serverExtras) {
        setAdListener(customEventListener);
        mLoadSuccess = false;
        // Runs before validation, so a map without the placement key logs a null placement.
        Log.e("DGGdtRewardedVideo", "loadRewardedVideo" + sdkPlacementId(serverExtras));

        if ((context == null) || !extrasAreValid(serverExtras)) {
            getAdListener().onRewardedVideoLoadFailure(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // The app ID of the first load initializes the SDK; later app IDs are ignored while it
        // reports itself initialized.
        if (!GDTADManager.getInstance().isInitialized()) {
            GDTADManager.getInstance().initWith(context, sdkAppId(serverExtras));
        }

        mRewardVideoAd = new RewardVideoAD(context,
                sdkPlacementId(serverExtras), this);
        mRewardVideoAd.loadAD();

    }

    @Override
    public boolean isReady() {
        return mLoadSuccess;
    }

    @Override
    public void show() {
        if (isReady()) {
            // Cleared first so each loaded ad is shown once; a repeated call gets the playback
            // error below.
            mLoadSuccess = false;
            mRewardVideoAd.showAD();
        } else if (getAdListener() != null) {
            // Calling show() without a loaded ad that is not yet shown is reported as a playback
            // error, not a load failure.
            getAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_NOT_AVAILABLE);
        }
    }

    @Override
    public void onInvalidate() {
        isReceiveRewarded = false;
        mLoadSuccess = false;
        setAdListener(null);
        // Only drops the reference; no teardown method is called on the SDK object.
        mRewardVideoAd = null;
    }

    @Override
    public void onADLoad() {
        // 广告加载成功，可在此回调后进行广告展示
        Log.e("DGGdtRewardedVideo", "onADLoad");
        // The ready state is recorded only while a listener is attached, so a load that finishes
        // after onInvalidate leaves isReady false.
        if (getAdListener() != null) {
            mLoadSuccess = true;
            DGAdLog.d("gdt onRewardedVideoLoadSuccess");
            getAdListener().onRewardedVideoLoadSuccess();
        }
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onADShow() {
        if (getAdListener() != null) {
            DGAdLog.d("gdt onRewardedVideoStarted");
            getAdListener().onRewardedVideoStarted();
        }
    }

    @Override
    public void onADExpose() {
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // Example: if onVideoComplete fires first, it reports completion and sets the flag, so
        // this callback only logs; in the reverse order the listener still gets exactly one
        // report.
        if (!isReceiveRewarded) {
            if (getAdListener() != null) {
                getAdListener().onRewardedVideoCompleted();
            }
        }
        isReceiveRewarded = true;
        Log.e("DGGdtRewardedVideo", "onReward");
    }

    @Override
    public void onADClick() {
        if (getAdListener() != null) {
            DGAdLog.d("gdt onRewardedVideoClicked");
            getAdListener().onRewardedVideoClicked();
        }
    }

    @Override
    public void onVideoComplete() {
        Log.e("DGGdtRewardedVideo", "onVideoComplete");
        if (!isReceiveRewarded) {
            if (getAdListener() != null) {
                getAdListener().onRewardedVideoCompleted();
            }
        }
        isReceiveRewarded = true;
    }

    @Override
    public void onADClose() {
        Log.e("DGGdtRewardedVideo", "onADClose");
        // Reset on close so that the playback of the next loaded ad can report completion again.
        isReceiveRewarded = false;
        if (getAdListener() != null) {
            DGAdLog.d("gdt onADClose");
            getAdListener().onRewardedVideoClosed();
        }
    }

    @Override
    public void onError(AdError adError) {
        // Every SDK error, including one after a load succeeded, clears readiness and maps to
        // NO_FILL, so a later show reports VIDEO_NOT_AVAILABLE.
        mLoadSuccess = false;
        Log.e("DGGdtRewardedVideo", "onError" + adError.getErrorMsg() + adError.getErrorCode());
        if (getAdListener() != null) {
            DGAdLog.d("gdt onRewardedVideoLoadFailure :%s",
                    adError.getErrorMsg());
            getAdListener().onRewardedVideoLoadFailure(DGAdErrorCode.NO_FILL);
        }
    }
}
