/*
 * Abstract base for rewarded video platform adapters: loadRewardedVideo starts a load with a
 * context, a listener and an extras map, isReady tells whether show can be called, and show plays
 * the video. The listener keeps load failures and playback errors apart, each with a
 * DGAdErrorCode, and reports completion separately from closing.
 */
package com.ixnotia.admediation.event;

import android.content.Context;

import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

/**
 * Base of a platform adapter for rewarded videos.
 */
public abstract class DGAdRewardedVideoCustomEvent {
    public interface DGAdRewardedVideoCustomEventListener {
        void onRewardedVideoLoadSuccess();
        void onRewardedVideoLoadFailure(DGAdErrorCode errorCode);
        void onRewardedVideoStarted();
        void onRewardedVideoPlaybackError(DGAdErrorCode errorCode);
        void onRewardedVideoClicked();
        void onRewardedVideoCompleted();
        void onRewardedVideoClosed();
    }

    /**
     * A listener slot of its own, separate from the one passed to loadRewardedVideo; this class
     * only stores it for the accessors.
     */
    private DGAdRewardedVideoCustomEventListener mAdListener;

    public void setAdListener(DGAdRewardedVideoCustomEventListener listener) {
        mAdListener = listener;
    }

    public DGAdRewardedVideoCustomEventListener getAdListener() {
        return mAdListener;
    }

    public abstract String sdkPlacementId(Map<String, Object> extras);

    public abstract void loadRewardedVideo(Context context, DGAdRewardedVideoCustomEventListener listener, Map<String, Object> extras);

    public abstract boolean isReady();

    public abstract void show();

    public abstract void onInvalidate();
}
