/*
 * A single manager keeps one Slot per placement, and each Slot walks through the placement's
 * platforms, moving from IDLE to LOADING, READY and SHOWING and back to IDLE. load creates or
 * reuses the Slot and starts the walk. Each adapter reports back to its Slot, which updates its
 * state and forwards the events to the placement's Listener. After a full-screen ad closes, the
 * Slot loads a new one. When every platform fails, the Slot reports the failure and schedules
 * another try. The no-ads flag is shared by all Slots: it turns banners off and switches the
 * full-screen types to the "subs" platform set.
 */
package com.ixnotia.admediation;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.event.DGAdBannerCustomEvent;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.event.DGAdSplashCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads and shows ads per placement ("banner_0", "fullscreen_0", ...). A placement's platforms
 * come from DGAdConfig in their order; each gets its adapter with that platform's values as the
 * extras, and a platform that fails hands on to the next one.
 */
public class DGAdMediationManager {

    /**
     * Each Slot keeps one Listener and calls it with its own placement name.
     */
    public interface Listener {
        void onAdLoaded(String placement);
        void onAdFailed(String placement);
        void onAdShown(String placement);
        void onAdClicked(String placement);
        void onAdRewarded(String placement);
        void onAdFailedToShow(String placement);
        void onAdDismissed(String placement);
    }

    /**
     * The delay before a placement that failed on every platform tries again. It comes from the
     * remote config, and 30 seconds is used when no value is set.
     */
    private static final String RETRY_SECONDS_KEY = "ad_retry_seconds";
    private static final int DEFAULT_RETRY_SECONDS = 30;

    /**
     * A Slot's states. Adapter callbacks are honoured only in the state that expects them: loaded
     * and failed only while LOADING, closed only while SHOWING.
     */
    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int READY = 2;
    private static final int SHOWING = 3;

    private static DGAdMediationManager sInstance = null;
    /**
     * Maps each placement name to its Slot. destroy removes the entry, which also silences any
     * late callbacks from that Slot.
     */
    private final Map<String, Slot> mSlots = new HashMap<>();
    private boolean mToastDebug = false;
    /**
     * Once set, this flag stays on for the rest of the process.
     */
    private boolean mNoAds = false;

    public static synchronized DGAdMediationManager getInstance() {
        if (null == sInstance) {
            sInstance = new DGAdMediationManager();
        }
        return sInstance;
    }

    public void enableToastDebug(boolean enable) {
        mToastDebug = enable;
    }

    /**
     * After a no-ads purchase: banners are off, and interstitials and rewarded videos take their
     * platforms from the placement's "subs" set.
     */
    public void setNoAdDefault() {
        mNoAds = true;
        // The loop works on a copy because destroy removes entries from mSlots.
        for (Slot slot : new ArrayList<>(mSlots.values())) {
            if (isBannerType(slot.mType)) {
                destroy(slot.mPlacement);
            } else if (DGAdConfig.isSubsSupports(slot.mType) && slot.mState != SHOWING) {
                // invalidate resets the Slot to IDLE. Without it, load would return early on a
                // LOADING or READY Slot and the switch to the subs platforms would never happen.
                slot.invalidate();
                slot.load();
            }
        }
    }

    public boolean isBannerEnabled() {
        return !mNoAds;
    }

    /**
     * Starts loading a placement unless it is already loading, loaded or on screen; the listener
     * gets every event of the placement from now on.
     */
    public void load(Context context, String placement, Listener listener) {
        DGAdType type = DGAdConfig.getAdType(placement);
        // In no-ads mode, a banner request returns without creating a Slot or calling the
        // listener.
        if (mNoAds && isBannerType(type)) {
            return;
        }
        // A placement's Slot is reused, so calling load again on a READY or LOADING placement only
        // replaces the context and listener.
        Slot slot = mSlots.get(placement);
        if (null == slot) {
            slot = new Slot(placement, type);
            mSlots.put(placement, slot);
        }
        slot.mContext = context;
        slot.mListener = listener;
        slot.load();
    }

    public boolean isReady(String placement) {
        Slot slot = mSlots.get(placement);
        // For an interstitial or rewarded video, READY alone is not enough: the adapter's own
        // isReady must also agree. Banners and splash ads count as ready once they reach READY.
        if (null == slot || slot.mState != READY) {
            return false;
        }
        if (slot.mAdapter instanceof DGAdInterstitialCustomEvent) {
            return ((DGAdInterstitialCustomEvent) slot.mAdapter).isReady();
        }
        if (slot.mAdapter instanceof DGAdRewardedVideoCustomEvent) {
            return ((DGAdRewardedVideoCustomEvent) slot.mAdapter).isReady();
        }
        return true;
    }

    /**
     * Shows a loaded interstitial or rewarded video; false when there is none.
     */
    public boolean show(String placement) {
        if (!isReady(placement)) {
            return false;
        }
        Slot slot = mSlots.get(placement);
        if (slot.mAdapter instanceof DGAdInterstitialCustomEvent) {
            // The state is set before the adapter's show call, because closed accepts callbacks
            // only while SHOWING, and a dismissal may be reported during that call.
            slot.mState = SHOWING;
            ((DGAdInterstitialCustomEvent) slot.mAdapter).showInterstitial();
            return true;
        }
        if (slot.mAdapter instanceof DGAdRewardedVideoCustomEvent) {
            slot.mState = SHOWING;
            ((DGAdRewardedVideoCustomEvent) slot.mAdapter).show();
            return true;
        }
        // Reached by banners and splash ads, which are ready but are not shown through this
        // method.
        return false;
    }

    public void showSplash(String placement, FrameLayout container) {
        Slot slot = mSlots.get(placement);
        // When the splash ad is not loaded, nothing happens and the caller is not told.
        if (null != slot && slot.mState == READY && slot.mAdapter instanceof DGAdSplashCustomEvent) {
            slot.mState = SHOWING;
            ((DGAdSplashCustomEvent) slot.mAdapter).showSplashAd(container);
        }
    }

    /**
     * The loaded banner's view, or null.
     */
    public View getBannerView(String placement) {
        Slot slot = mSlots.get(placement);
        return (null != slot && slot.mState == READY) ? slot.mBannerView : null;
    }

    /**
     * The config values of the platform that loaded the placement's ad, or null.
     */
    public JSONObject getPlatformData(String placement) {
        Slot slot = mSlots.get(placement);
        // While LOADING, this returns the data of the platform currently being tried rather than
        // one that has loaded an ad.
        return (null != slot && slot.mState != IDLE) ? slot.mPlatformData : null;
    }

    public String getPlatformName(String placement) {
        Slot slot = mSlots.get(placement);
        // invalidate does not clear mPlatformKey, so after an ad closes this still names the last
        // platform. It becomes "" only after every platform has failed.
        return (null != slot && null != slot.mPlatformKey)
                ? DGAdConfig.platformToString(DGAdConfig.getAdPlatform(slot.mPlatformKey)) : "";
    }

    /**
     * Drops a placement's ad; nothing more is reported for it.
     */
    public void destroy(String placement) {
        // The Slot is removed first, so the mSlots.get check in closed rejects any callback that
        // arrives during or after invalidate.
        Slot slot = mSlots.remove(placement);
        if (null != slot) {
            slot.invalidate();
            // Cancelling the retry prevents a pending retry from loading a Slot that is no longer
            // in the map.
            slot.cancelRetry();
        }
    }

    /**
     * Closes an interstitial on screen (reported as dismissed). A rewarded video on screen can't be
     * closed before it completes, but it still keeps the key. False when no full-screen ad shows.
     */
    public boolean closeShowingAd() {
        // The loop works on a copy because the dismissal reloads the Slot while the loop is
        // running.
        for (Slot slot : new ArrayList<>(mSlots.values())) {
            if (slot.mState != SHOWING) {
                continue;
            }
            if (slot.mType == DGAdType.Interstitial) {
                slot.onInterstitialDismissed();
                return true;
            }
            // The rewarded video stays SHOWING, and its adapter's close callback finishes it
            // later.
            if (slot.mType == DGAdType.RewardedVideo) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBannerType(DGAdType type) {
        return type == DGAdType.Banner || type == DGAdType.Hbanner || type == DGAdType.Bbanner;
    }

    /**
     * Each Slot serves as the listener for whichever kind of adapter it creates, so the adapters
     * report straight back to the Slot that owns them.
     */
    private class Slot implements DGAdBannerCustomEvent.DGAdBannerCustomEventListener,
            DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener,
            DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener,
            DGAdSplashCustomEvent.DGAdSplashCustomEventListener {
        final String mPlacement;
        final DGAdType mType;
        Context mContext;
        Listener mListener;
        int mState = IDLE;
        /**
         * The current adapter, created anew for each platform tried. It is set to null on
         * invalidate or once every platform has failed.
         */
        Object mAdapter;
        String mPlatformKey;
        JSONObject mPlatformData;
        View mBannerView;
        /**
         * The walk state: mKeys holds the platform keys in config order, and mIndex is the key
         * being tried. mTried records whether any adapter was actually started, and mRetry is the
         * pending retry runnable.
         */
        private JSONObject mPlatforms;
        private List<String> mKeys;
        private int mIndex;
        private boolean mTried;
        private Runnable mRetry;

        Slot(String placement, DGAdType type) {
            mPlacement = placement;
            mType = type;
        }

        void load() {
            if (mState != IDLE) {
                return;
            }
            // A manual load replaces any pending retry, so the placement is not loaded twice.
            cancelRetry();
            DGAdConfig config = DGAdConfig.getInstance();
            // The config is loaded lazily, the first time any Slot loads.
            if (null == config.getPlacements()) {
                config.loadConfig();
            }
            // The subs set is used only in no-ads mode and only for types that support it. When
            // the placement has no subs set, the regular set is used instead.
            mPlatforms = mNoAds && DGAdConfig.isSubsSupports(mType) ? config.getPlatforms(mPlacement, true) : null;
            if (null == mPlatforms) {
                mPlatforms = config.getPlatforms(mPlacement, false);
            }
            mKeys = new ArrayList<>();
            if (null != mPlatforms) {
                for (Iterator<String> it = mPlatforms.keys(); it.hasNext(); ) {
                    mKeys.add(it.next());
                }
            }
            // The index starts at -1 so that the first ++mIndex in next points at key 0.
            mIndex = -1;
            mTried = false;
            mState = LOADING;
            debug("load");
            next();
        }

        private void next() {
            // Each call moves past the key that just failed. For keys A and B, where only B maps
            // to Tencent and has values, A is skipped and B's adapter loads. If B also fails, the
            // loop runs out of keys.
            while (++mIndex < mKeys.size()) {
                String key = mKeys.get(mIndex);
                JSONObject data = mPlatforms.optJSONObject(key);
                // Only a key that maps to Tencent and has a values object gets an adapter. A type
                // that createAdapter doesn't handle also yields null, so its key is skipped.
                Object adapter = (null == data || DGAdConfig.getAdPlatform(key) != DGAdPlatform.Tencent) ? null : createAdapter();
                if (null == adapter) {
                    continue;
                }
                // From here on, running out of keys counts as a real failure that earns a retry.
                mTried = true;
                mAdapter = adapter;
                mPlatformKey = key;
                mPlatformData = data;
                debug("load " + key);
                startLoad(toExtras(data));
                return;
            }
            // Every platform has been used up: the Slot goes back to IDLE, so isReady,
            // getBannerView and getPlatformData report nothing, and a later load can start over.
            mState = IDLE;
            mAdapter = null;
            mPlatformKey = null;
            mPlatformData = null;
            debug("failed");
            mListener.onAdFailed(mPlacement);
            // There is no retry when no adapter was ever created, since the next attempt would
            // find the same empty list. Splash ads are never retried.
            if (mTried && mType != DGAdType.Splash) {
                mRetry = new Runnable() {
                    @Override
                    public void run() {
                        mRetry = null;
                        load();
                    }
                };
                // The delay is in seconds and multiplied as a long, so the default of 30 gives
                // 30000 ms.
                DGAdUtils.runOnUIThread(mRetry,
                        DGAdRemoteConfig.getInstance().getIntForKey(RETRY_SECONDS_KEY, DEFAULT_RETRY_SECONDS) * 1000L);
            }
        }

        private Object createAdapter() {
            switch (mType) {
                case Banner:
                case Hbanner:
                case Bbanner:
                    return new DGGdtBanner();
                case Interstitial:
                    return new DGGdtInterstial();
                case RewardedVideo:
                    return new DGGdtRewardedVideo();
                case Splash:
                    return new DGGdtSplash();
                default:
                    return null;
            }
        }

        /**
         * The adapter comes from createAdapter, so anything that is not a banner, interstitial or
         * rewarded video is a splash adapter.
         */
        private void startLoad(Map<String, Object> extras) {
            if (mAdapter instanceof DGAdBannerCustomEvent) {
                ((DGAdBannerCustomEvent) mAdapter).loadBanner(mContext, this, extras);
            } else if (mAdapter instanceof DGAdInterstitialCustomEvent) {
                ((DGAdInterstitialCustomEvent) mAdapter).loadInterstitial(mContext, this, extras);
            } else if (mAdapter instanceof DGAdRewardedVideoCustomEvent) {
                ((DGAdRewardedVideoCustomEvent) mAdapter).loadRewardedVideo(mContext, this, extras);
            } else {
                ((DGAdSplashCustomEvent) mAdapter).loadSplashAd(mContext, this, extras);
            }
        }

        /**
         * The platform's top-level values are copied one by one. Nested objects and arrays stay as
         * org.json values.
         */
        private Map<String, Object> toExtras(JSONObject data) {
            Map<String, Object> extras = new HashMap<>();
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String key = it.next();
                extras.put(key, data.opt(key));
            }
            return extras;
        }

        void invalidate() {
            // The adapter is told only when it was active. An IDLE Slot has no adapter to release.
            if (mState != IDLE) {
                if (mAdapter instanceof DGAdBannerCustomEvent) {
                    ((DGAdBannerCustomEvent) mAdapter).onInvalidate();
                } else if (mAdapter instanceof DGAdInterstitialCustomEvent) {
                    ((DGAdInterstitialCustomEvent) mAdapter).onInvalidate();
                } else if (mAdapter instanceof DGAdRewardedVideoCustomEvent) {
                    ((DGAdRewardedVideoCustomEvent) mAdapter).onInvalidate();
                } else if (mAdapter instanceof DGAdSplashCustomEvent) {
                    ((DGAdSplashCustomEvent) mAdapter).onInvalidate();
                }
            }
            // mPlatformKey and mPlatformData are kept. The state guards in the getters hide them.
            mState = IDLE;
            mAdapter = null;
            mBannerView = null;
        }

        void cancelRetry() {
            if (null != mRetry) {
                DGAdUtils.cancelRunnable(mRetry);
                mRetry = null;
            }
        }

        /**
         * Every event is logged. It is also shown as a toast when enableToastDebug is on.
         */
        private void debug(String event) {
            DGAdLog.d("%s: %s", mPlacement, event);
            if (mToastDebug) {
                DGAdUtils.toast(mPlacement + ": " + event);
            }
        }

        private void loaded(View bannerView) {
            // A load that arrives after invalidate, destroy or a switch of platform is ignored, so
            // a stale adapter can't mark the Slot READY.
            if (mState != LOADING) {
                return;
            }
            mState = READY;
            mBannerView = bannerView;
            debug("loaded");
            mListener.onAdLoaded(mPlacement);
        }

        private void failed() {
            // A failure outside LOADING, such as one from an adapter already replaced, is ignored.
            // Otherwise it would skip a platform.
            if (mState == LOADING) {
                next();
            }
        }

        private void shown() {
            debug("shown");
            mListener.onAdShown(mPlacement);
        }

        private void clicked() {
            debug("clicked");
            mListener.onAdClicked(mPlacement);
        }

        /**
         * A full-screen ad went away: its adapter is dropped, the listener told, and the next ad of
         * the placement starts loading (a splash ad is shown once).
         */
        private void closed(boolean played) {
            // The second check drops a Slot that was destroyed, or replaced in mSlots, while its
            // ad was on screen.
            if (mState != SHOWING || mSlots.get(mPlacement) != this) {
                return;
            }
            // invalidate runs before the listener, so a listener that checks isReady or loads
            // again sees an IDLE Slot.
            invalidate();
            debug(played ? "dismissed" : "failed to show");
            if (played) {
                mListener.onAdDismissed(mPlacement);
            } else {
                mListener.onAdFailedToShow(mPlacement);
            }
            // After a close, the placement reloads and the platform walk starts again from the
            // first key.
            if (mType != DGAdType.Splash) {
                load();
            }
        }

        @Override
        public void onBannerLoaded(View bannerView) {
            loaded(bannerView);
        }

        @Override
        public void onBannerFailed(DGAdErrorCode errorCode) {
            failed();
        }

        @Override
        public void onBannerImpression() {
            shown();
        }

        @Override
        public void onBannerClicked() {
            clicked();
        }

        /**
         * Only logged; the listener is not told.
         */
        @Override
        public void onLeaveApplication() {
            debug("leave application");
        }

        @Override
        public void onInterstitialLoaded() {
            loaded(null);
        }

        @Override
        public void onInterstitialFailed(DGAdErrorCode errorCode) {
            failed();
        }

        @Override
        public void onInterstitialShown() {
            shown();
        }

        @Override
        public void onInterstitialClicked() {
            clicked();
        }

        @Override
        public void onInterstitialDismissed() {
            closed(true);
        }

        @Override
        public void onRewardedVideoLoadSuccess() {
            loaded(null);
        }

        @Override
        public void onRewardedVideoLoadFailure(DGAdErrorCode errorCode) {
            failed();
        }

        @Override
        public void onRewardedVideoStarted() {
            shown();
        }

        /**
         * A rewarded video that fails during playback is reported as failed to show rather than
         * dismissed, and the placement then reloads.
         */
        @Override
        public void onRewardedVideoPlaybackError(DGAdErrorCode errorCode) {
            closed(false);
        }

        @Override
        public void onRewardedVideoClicked() {
            clicked();
        }

        /**
         * The reward is reported whatever the Slot's state, and before the close callback that
         * reloads the placement.
         */
        @Override
        public void onRewardedVideoCompleted() {
            debug("rewarded");
            mListener.onAdRewarded(mPlacement);
        }

        @Override
        public void onRewardedVideoClosed() {
            closed(true);
        }

        @Override
        public void onSplashAdLoaded() {
            loaded(null);
        }

        @Override
        public void onSplashAdFailed() {
            failed();
        }

        @Override
        public void onSplashAdShown() {
            shown();
        }

        @Override
        public void onSplashClicked() {
            clicked();
        }

        @Override
        public void onSplashAdDismissed() {
            closed(true);
        }
    }
}
