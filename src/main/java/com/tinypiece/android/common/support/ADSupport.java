/*
 * Passes the game's ad calls to DGAdMediationManager for placements such as "banner_0",
 * "fullscreen_0" and "rewardedvideo_0", and turns the mediation's per-placement events back into
 * the game's callbacks. loadEcpm must run first: until the ad config is in memory, mConfigLoaded
 * stays false, load() starts nothing and readiness checks answer false. Whether the banner and the
 * big banners are visible is worked out again from shared flags (paused, suspended, full-screen ad
 * on screen) by updateBanner and updateBbanner each time a flag changes or an ad loads. The tokens
 * the game passes are kept per placement and handed back with every event of that placement.
 */
package com.tinypiece.android.common.support;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cocos2d.melteno.template.NativeHelper;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.degoo.diguogameshow.MeltenoGameShowDelegate;
import com.ixnotia.admediation.DGAdBannerView;
import com.ixnotia.admediation.DGAdConfig;
import com.ixnotia.admediation.DGAdMediationManager;
import com.ixnotia.admediation.common.DGAdDips;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The game's ad calls: banner, big banners (bbanner) in a given rect, interstitials, rewarded
 * videos and the cross-promotion interstitial, through DGAdMediationManager. Results go to the
 * ADSupportListener (for the game) and the AdSupportListenerEx (with the ad's price).
 */
public class ADSupport {

    /**
     * One shown ad: its placement, platform, the revenue of this impression and whether it is a
     * rewarded ad.
     */
    public static class AdInfo {
        private final String mPlacement;
        private final String mPlatform;
        /**
         * Revenue of this single impression, which is the config's ecpm divided by 1000; an ecpm
         * of 12.5 gives 0.0125.
         */
        private final double mPrice;
        private final String mCurrency;
        private final boolean mRewarded;

        AdInfo(String placement, String platform, double price, String currency, boolean rewarded) {
            mPlacement = placement;
            mPlatform = platform;
            mPrice = price;
            mCurrency = currency;
            mRewarded = rewarded;
        }

        public String getPlacement() {
            return mPlacement;
        }

        public String getPlatform() {
            return mPlatform;
        }

        public double getPrice() {
            return mPrice;
        }

        public String getCurrency() {
            return mCurrency;
        }

        public boolean isRewardedAd() {
            return mRewarded;
        }
    }

    /**
     * Default placements; a null or empty placement from the game falls back to these through
     * orDefault.
     */
    private static final String BANNER_PLACEMENT = "banner_0";
    private static final String INTERSTITIAL_PLACEMENT = "fullscreen_0";
    private static final String VIDEO_PLACEMENT = "rewardedvideo_0";
    /**
     * The native placement is only checked for readiness, and each check also asks the mediation
     * to load it.
     */
    private static final String NATIVE_PLACEMENT = "native_0";
    // The config's ecpm is the revenue of a thousand impressions, in this currency.
    private static final String ECPM_KEY = "ecpm";
    /**
     * Every AdInfo carries this currency, whichever platform served the ad.
     */
    private static final String CURRENCY = "CNY";
    /**
     * ARGB colour with alpha CC over black: a mostly opaque dark backdrop behind a big banner.
     */
    private static final int WALLPAPER_COLOR = Color.parseColor("#CC000000");

    private static ADSupport sInstance = null;

    private final Context mContext;
    /**
     * Takes the banner's first-delay runnable; it is the main looper unless setGameHandle replaces
     * it, and since removeCallbacks only reaches the current handler, a replacement made after
     * showBanner leaves the earlier runnable on the old handler.
     */
    private Handler mGameHandler = new Handler(Looper.getMainLooper());
    private RelativeLayout mBannerLayout;
    private DGAdBannerView mBannerView;
    private ADSupportListener mListener;
    private AdSupportListenerEx mListenerEx;

    /**
     * Set once by the first onConfigLoaded; before that, load() does nothing, and the config
     * callback then loads the interstitial, the video and any banner already asked for.
     */
    private boolean mConfigLoaded = false;
    /**
     * mSuspend, mBannerPaused and mFullScreenShowing each hide the banner on their own; it shows
     * only while all three are false.
     */
    private boolean mSuspend = false;
    private boolean mBannerRequested = false;
    private boolean mBannerPaused = false;
    /**
     * True from a show call until the ad is dismissed or fails to show; while it is set, a second
     * full-screen show is refused.
     */
    private boolean mFullScreenShowing = false;
    private String mBannerPlacement = BANNER_PLACEMENT;
    /**
     * The pending first-delay runnable of showBanner; while it is non-null, updateBanner returns
     * without touching the banner.
     */
    private Runnable mBannerShow;

    /**
     * Token for the rewarded video, used by showRewardVideo since that method takes no token of
     * its own.
     */
    private String mVideoToken;
    /**
     * Whether the interstitial on screen was shown as a rewarded one; adInfoOf reads it for the
     * rewarded flag, and onAdDismissed reads it to pay the reward.
     */
    private boolean mRewardedInterstitial = false;
    /**
     * The last token the game gave for each placement; events of a placement carry it back, and a
     * placement never given one answers null.
     */
    private final Map<String, String> mTokens = new HashMap<>();
    /**
     * AdInfo per placement, built lazily by adInfoOf and dropped at each impression, so every
     * impression reads price and platform afresh.
     */
    private final Map<String, AdInfo> mShownAds = new HashMap<>();

    /**
     * The placement showAdWithPlatforms is waiting for; its load event shows it unless
     * mPendingTimeout clears it first.
     */
    private String mPendingPlacement;
    private Runnable mPendingTimeout;

    /**
     * Big banner containers by placement, added next to the banner area; a full hide removes the
     * entry.
     */
    private final Map<String, DGAdBannerView> mBbanners = new HashMap<>();
    /**
     * Placements hidden partly: the container and ad stay, only out of view.
     */
    private final Set<String> mHiddenBbanners = new HashSet<>();
    private boolean mBbannersPaused = false;

    /**
     * Keeps the application context, so the instance does not hold the calling activity; onDestroy
     * clears the instance, and the next call builds a fresh one.
     */
    public static synchronized ADSupport getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new ADSupport(context.getApplicationContext());
        }
        return sInstance;
    }

    private ADSupport(Context context) {
        mContext = context;
    }

    public void setGameHandle(Handler handler) {
        mGameHandler = handler;
    }

    public void setADSupportListener(ADSupportListener listener) {
        mListener = listener;
    }

    public void setAdListener(AdSupportListenerEx listener) {
        mListenerEx = listener;
    }

    /**
     * The area the banner shows in; the app-wide banner size, when set, replaces the area's size.
     */
    public void setBannerContentLayout(RelativeLayout layout) {
        mBannerLayout = layout;
        // The banner view fills the area, so the area's own layout params decide the banner's size
        // and place.
        mBannerView = new DGAdBannerView(mContext);
        layout.addView(mBannerView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The app-wide size is in dips; at density 3, 320 by 50 becomes 960 by 150 pixels after
        // the + 0.5 rounding.
        Point size = DGAdBannerView.getBannerSize();
        if (null != size) {
            // Edits the area's existing params, so the area must already sit in a layout that gave
            // it params.
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            lp.width = DGAdDips.asIntPixels(size.x, mContext);
            lp.height = DGAdDips.asIntPixels(size.y, mContext);
            layout.setLayoutParams(lp);
        }
        // The area starts hidden; only updateBanner makes it visible, once an ad is in it.
        layout.setVisibility(View.GONE);
    }

    public void loadMeltenoGameShow(MeltenoGameShowDelegate delegate) {
        MeltenoGameShow.setDelegate(delegate);
    }

    /**
     * Downloads the ad config (falling back to the cached one, then the bundled one), then starts
     * loading the interstitial, the rewarded video and any banner asked for meanwhile; at once
     * when a config is already in memory, as DGAdConfig then calls back only for a new download.
     */
    public void loadEcpm() {
        DGAdConfig.DGAdConfigListener start = new DGAdConfig.DGAdConfigListener() {
            @Override
            public void onConfigLoaded(DGAdConfig config) {
                // Both the direct call below and a later download callback can arrive; this guard
                // makes the launch event and the first loads happen only once.
                if (mConfigLoaded) {
                    return;
                }
                mConfigLoaded = true;
                if (null != mListener) {
                    mListener.onAdMediationDidLaunch();
                }
                // Full-screen placements start loading at once, while the banner waits for a
                // request.
                load(INTERSTITIAL_PLACEMENT);
                load(VIDEO_PLACEMENT);
                // Puts up a banner that showBanner or setAutoSpreadBanner asked for before the
                // config was ready.
                updateBanner();
            }
        };
        DGAdConfig config = DGAdConfig.getInstance();
        // The download starts before the direct call below, so a fresh config is fetched even when
        // a cached one starts the ads.
        config.updateConfig(start);
        if (null != config.getPlacements()) {
            start.onConfigLoaded(config);
        }
    }

    private void load(String placement) {
        if (mConfigLoaded) {
            // Loads use the current activity from DGAdUtils, which is null when no activity is
            // alive; every result comes back through mMediationListener.
            DGAdMediationManager.getInstance().load(DGAdUtils.getActivity(), placement, mMediationListener);
        }
    }

    private static String orDefault(String placement, String defaultPlacement) {
        return (null == placement || placement.isEmpty()) ? defaultPlacement : placement;
    }

    private String tokenOf(String placement) {
        return mTokens.get(placement);
    }

    /**
     * A missing data object or ecpm key gives price 0. A rewarded video is always marked rewarded,
     * an interstitial only while mRewardedInterstitial is set, and the value seen at the first
     * call for an impression is the one cached.
     */
    private AdInfo adInfoOf(String placement) {
        AdInfo info = mShownAds.get(placement);
        if (null == info) {
            DGAdMediationManager mediation = DGAdMediationManager.getInstance();
            JSONObject data = mediation.getPlatformData(placement);
            double ecpm = (null != data) ? data.optDouble(ECPM_KEY, 0) : 0;
            DGAdType type = DGAdConfig.getAdType(placement);
            boolean rewarded = type == DGAdType.RewardedVideo
                    || (type == DGAdType.Interstitial && mRewardedInterstitial);
            // With ecpm 8 in the config, this impression is worth 8 / 1000 = 0.008 CNY.
            info = new AdInfo(placement, mediation.getPlatformName(placement), ecpm / 1000, CURRENCY, rewarded);
            mShownAds.put(placement, info);
        }
        return info;
    }

    // ---------------------------- banner ----------------------------

    /**
     * Shows the banner after firstDelay seconds, at the top of the screen when atTop is true and at
     * the bottom otherwise. Answers the banner area's height in pixels, 0 once banners are off.
     */
    public float showBanner(float firstDelay, boolean dailyZero, boolean atTop, int disInterval, String placement, String token) {
        mBannerPlacement = orDefault(placement, BANNER_PLACEMENT);
        // Placement and token are stored at once, so banner events carry this token even before
        // the delay has run.
        mTokens.put(mBannerPlacement, token);
        // This request flag is only ever set, never cleared; pauseADBanner hides the banner rather
        // than withdrawing it.
        mBannerRequested = true;
        if (null != mBannerLayout) {
            // The cast needs the area to sit in a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBannerLayout.getLayoutParams();
            // The opposite vertical rule is removed before the wanted one is added, so moving
            // between top and bottom leaves only one alignment.
            lp.removeRule(atTop ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(atTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mBannerLayout.setLayoutParams(lp);
        }
        // A repeated call restarts the delay: the earlier runnable is removed, so only the last
        // call's delay counts.
        if (null != mBannerShow) {
            mGameHandler.removeCallbacks(mBannerShow);
        }
        mBannerShow = new Runnable() {
            @Override
            public void run() {
                mBannerShow = null;
                updateBanner();
            }
        };
        // Seconds become milliseconds, so firstDelay 1.5 posts after 1500 ms; fractions of a
        // millisecond are dropped.
        mGameHandler.postDelayed(mBannerShow, (long) (firstDelay * 1000));
        // The height is answered at once, before the delay has run or any ad has loaded, and it is
        // the area's height from its layout params.
        if (null == mBannerLayout || !DGAdMediationManager.getInstance().isBannerEnabled()) {
            return 0;
        }
        return mBannerLayout.getLayoutParams().height;
    }

    public void setAutoSpreadBanner(boolean autoSpread) {
        // False does nothing: it neither withdraws the request nor hides the banner.
        if (autoSpread) {
            mBannerRequested = true;
            updateBanner();
        }
    }

    public void pauseADBanner() {
        // Only the flag changes; the ad stays in the view and comes back on resume.
        mBannerPaused = true;
        updateBanner();
    }

    public void resumeADBanner() {
        mBannerPaused = false;
        updateBanner();
    }

    /**
     * Puts the loaded banner in the banner area, or starts loading one, and shows or hides the
     * area as requested; with banners off the area is emptied for good.
     */
    private void updateBanner() {
        // Nothing happens before setBannerContentLayout or while showBanner's delay is pending;
        // the delayed runnable calls back here when it fires.
        if (null == mBannerLayout || null != mBannerShow) {
            return;
        }
        DGAdMediationManager mediation = DGAdMediationManager.getInstance();
        if (!mediation.isBannerEnabled()) {
            mBannerView.setAdView(null);
            mBannerLayout.setVisibility(View.GONE);
            return;
        }
        // Without a request or a config, the area keeps its current state, which starts hidden.
        if (!mBannerRequested || !mConfigLoaded) {
            return;
        }
        View ad = mediation.getBannerView(mBannerPlacement);
        // No ad yet: a load starts, and this placement's onAdLoaded calls updateBanner again to
        // finish the job.
        if (null == ad) {
            load(mBannerPlacement);
            return;
        }
        // The view is left alone when the same ad is already its first child, so repeated updates
        // do not attach it again.
        if (mBannerView.getChildAt(0) != ad) {
            mBannerView.setAdView(ad);
        }
        boolean hidden = mBannerPaused || mSuspend || mFullScreenShowing;
        mBannerLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    // ---------------------------- big banner ----------------------------

    public boolean hasBbanner(String placement) {
        if (null != DGAdMediationManager.getInstance().getBannerView(placement)) {
            return true;
        }
        // A miss also starts a load, so the next check may find the ad.
        load(placement);
        return false;
    }

    /**
     * Shows the placement's big banner in adRect (pixels of the game view), over a dark wallpaper
     * when enableWallPaper is set; it appears once loaded.
     */
    public void showBbanner(String structureType, String placement, Rect adRect, boolean enableWallPaper) {
        // Needs setBannerContentLayout to have run: the container goes into the banner area's
        // parent, and the rect's left and top become margins, so they are measured from that
        // parent's top-left corner.
        DGAdBannerView container = mBbanners.get(placement);
        if (null == container) {
            container = new DGAdBannerView(mContext);
            ((ViewGroup) mBannerLayout.getParent()).addView(container);
            mBbanners.put(placement, container);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(adRect.width(), adRect.height());
        lp.leftMargin = adRect.left;
        lp.topMargin = adRect.top;
        container.setLayoutParams(lp);
        container.setBackgroundColor(enableWallPaper ? WALLPAPER_COLOR : Color.TRANSPARENT);
        // Showing the placement again undoes a partial hide.
        mHiddenBbanners.remove(placement);
        updateBbanner(placement);
    }

    private void updateBbanner(String placement) {
        DGAdBannerView container = mBbanners.get(placement);
        if (null == container) {
            return;
        }
        View ad = DGAdMediationManager.getInstance().getBannerView(placement);
        // No ad yet: a load starts and this placement's onAdLoaded calls back here. Meanwhile the
        // container can already be visible with only its background, such as the wallpaper.
        if (null == ad) {
            load(placement);
        } else if (container.getChildAt(0) != ad) {
            container.setAdView(ad);
        }
        // Any one of the global pause, a full-screen ad or a partial hide of this placement keeps
        // it out of view.
        boolean hidden = mBbannersPaused || mFullScreenShowing || mHiddenBbanners.contains(placement);
        container.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * A partial hide keeps the ad for resumeBbanner; a full hide drops it.
     */
    public void hideBbanner(String placement, boolean isFullHide) {
        DGAdBannerView container = mBbanners.get(placement);
        if (null == container) {
            return;
        }
        // A full hide removes the container from the view tree and the map and destroys the
        // placement's ad, so a later showBbanner starts with a new container and a new load.
        if (isFullHide) {
            mBbanners.remove(placement);
            mHiddenBbanners.remove(placement);
            ((ViewGroup) container.getParent()).removeView(container);
            DGAdMediationManager.getInstance().destroy(placement);
        } else {
            // A partial hide is remembered, so pause and resume passes leave this placement
            // hidden.
            mHiddenBbanners.add(placement);
            container.setVisibility(View.GONE);
        }
    }

    public void resumeBbanner(String placement, String token) {
        // Also undoes a partial hide; a placement never shown with showBbanner has no container,
        // and only its token changes.
        mTokens.put(placement, token);
        mHiddenBbanners.remove(placement);
        updateBbanner(placement);
    }

    public void pauseBbanner() {
        // Hides every big banner without forgetting which ones were partly hidden, so resuming
        // restores exactly the previous picture.
        mBbannersPaused = true;
        updateAllBbanners();
    }

    public void resumeBbanner() {
        mBbannersPaused = false;
        updateAllBbanners();
    }

    private void updateAllBbanners() {
        for (String placement : mBbanners.keySet()) {
            updateBbanner(placement);
        }
    }

    // ---------------------------- interstitial and rewarded video ----------------------------

    public boolean isGameInterstitialAdReady(String placement) {
        // As with every readiness check here, a miss also starts a load, through isReady.
        return isReady(orDefault(placement, INTERSTITIAL_PLACEMENT));
    }

    public boolean showGameInterstitialAd(String placement, String token) {
        return showFullScreen(orDefault(placement, INTERSTITIAL_PLACEMENT), token, false);
    }

    public boolean isGameRewardedInterstitialAdReady() {
        // The rewarded interstitial uses the plain interstitial placement; only the flag passed to
        // showFullScreen differs.
        return isReady(INTERSTITIAL_PLACEMENT);
    }

    public boolean showRewardedGameInterstitialAd() {
        // The null token replaces the one stored for the placement, so this show's events carry
        // null.
        return showFullScreen(INTERSTITIAL_PLACEMENT, null, true);
    }

    public boolean isRewardVideoReady() {
        return isReady(VIDEO_PLACEMENT);
    }

    public void showRewardVideo() {
        // Returns nothing; the game learns of the show through onVideoDidShow.
        showFullScreen(VIDEO_PLACEMENT, mVideoToken, false);
    }

    public void setRewardedVideoToken(String token) {
        mVideoToken = token;
    }

    public boolean hasAdWithPlatforms(String placement, long timeoutInMs) {
        // timeoutInMs is not used; the answer is readiness at this moment.
        return isReady(placement);
    }

    /**
     * Shows the placement's ad now when one is loaded (true); otherwise it shows the ad if one
     * loads within timeoutInMs (false).
     */
    public boolean showAdWithPlatforms(String placement, String token, long timeoutInMs) {
        if (isReady(placement)) {
            return showFullScreen(placement, token, false);
        }
        // A new wait replaces any earlier one, so at most one placement is pending.
        cancelPendingShow();
        mPendingPlacement = placement;
        // The token is stored now, so the delayed show and its events carry it.
        mTokens.put(placement, token);
        // When the time runs out the wait is simply dropped, and no event tells the game.
        mPendingTimeout = new Runnable() {
            @Override
            public void run() {
                mPendingTimeout = null;
                mPendingPlacement = null;
            }
        };
        // Unlike the banner delay, this timeout runs on DGAdUtils' main-thread handler; with
        // timeoutInMs 3000, an ad loading after three seconds is not shown.
        DGAdUtils.runOnUIThread(mPendingTimeout, timeoutInMs);
        return false;
    }

    private void cancelPendingShow() {
        if (null != mPendingTimeout) {
            DGAdUtils.cancelRunnable(mPendingTimeout);
            mPendingTimeout = null;
        }
        mPendingPlacement = null;
    }

    /**
     * Whether the placement has an ad loaded; when not, it starts loading one.
     */
    private boolean isReady(String placement) {
        if (DGAdMediationManager.getInstance().isReady(placement)) {
            return true;
        }
        load(placement);
        return false;
    }

    /**
     * The flag is set and the banners hidden before the mediation is asked to show, so they are
     * off screen when the ad appears; a failed show call undoes this at once, and a successful one
     * keeps the flag until onAdDismissed or onAdFailedToShow.
     */
    private boolean showFullScreen(String placement, String token, boolean rewardedInterstitial) {
        // Refused while another full-screen ad is on screen or no ad is loaded; unlike isReady,
        // this starts no load.
        if (mFullScreenShowing || !DGAdMediationManager.getInstance().isReady(placement)) {
            return false;
        }
        mTokens.put(placement, token);
        // Set before show so that adInfoOf, called from onAdShown, sees whether this is a rewarded
        // interstitial.
        mRewardedInterstitial = rewardedInterstitial;
        mFullScreenShowing = true;
        updateBanner();
        updateAllBbanners();
        boolean shown = DGAdMediationManager.getInstance().show(placement);
        if (!shown) {
            onFullScreenClosed();
        }
        return shown;
    }

    private void onFullScreenClosed() {
        // Undoes showFullScreen's flags and lets the banners show again.
        mFullScreenShowing = false;
        mRewardedInterstitial = false;
        updateBanner();
        updateAllBbanners();
    }

    // ---------------------------- native, NativeAdX, Tapjoy ----------------------------
    // The mediation has no adapter for these, so none is ever ready and nothing is shown.

    public boolean hasNativeAd() {
        // Still starts a native load on each call, through isReady.
        return isReady(NATIVE_PLACEMENT);
    }

    public boolean hasAdmobNativeAd() {
        return hasNativeAd();
    }

    public boolean hasNativeAdX() {
        return hasNativeAd();
    }

    public void setNativeAdRect(float anchorX, float anchorY, float width, float height, boolean inPixels) {
    }

    public void showNativeAd(String placement, String structureType) {
        isReady(orDefault(placement, NATIVE_PLACEMENT));
    }

    public void showNativeAdX(String structureId, String placement, int pos) {
        showNativeAd(placement, structureId);
    }

    public void hideNativeAd(boolean immediate) {
    }

    public void pauseNativeAd() {
    }

    public void resumeNativeAd() {
    }

    public void resumeNativeAd(String placement) {
    }

    public void doPresentAnimation(NativeHelper.NativeAnimation animation, long duration) {
    }

    public boolean hasTapjoyRewards() {
        return false;
    }

    public void showTapjoyRewards() {
    }

    // ADSupport shows no exit dialog of its own, so there is none to pause or resume.
    public void pauseExitDialog() {
    }

    public void resumeExitDialog() {
    }

    // ---------------------------- cross promotion ----------------------------

    public boolean hasMeltenoInterstitial() {
        // Cross-promotion goes to MeltenoGameShow directly, outside the mediation, so it neither
        // sets mFullScreenShowing nor hides the banners.
        return MeltenoGameShow.hasInterstitial();
    }

    public void showMeltenoInterstitial(String placement) {
        MeltenoGameShow.showInterstitial(DGAdUtils.getActivity(), placement);
    }

    // ---------------------------- lifecycle ----------------------------
    // The ad platform needs no start, stop, restart, new-intent or activity-result calls.

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * While suspended the banner stays hidden; onResume lifts it.
     */
    public void setSuspend(boolean suspend) {
        mSuspend = suspend;
        updateBanner();
    }

    public void onPause() {
    }

    public void onResume() {
        // onResume always lifts a suspend, while onPause sets none.
        setSuspend(false);
    }

    /**
     * The back key first closes a full-screen ad on screen; true when it was used.
     */
    public boolean onBackPressed() {
        // Only the mediation is asked; this class's full-screen flag is cleared when the dismiss
        // event arrives.
        return DGAdMediationManager.getInstance().closeShowingAd();
    }

    /**
     * Destroys every placement this instance used and drops the singleton, so the next getInstance
     * starts with empty maps and flags and needs loadEcpm again.
     */
    public void onDestroy() {
        DGAdMediationManager mediation = DGAdMediationManager.getInstance();
        mediation.destroy(mBannerPlacement);
        mediation.destroy(INTERSTITIAL_PLACEMENT);
        mediation.destroy(VIDEO_PLACEMENT);
        // Big banner views stay in the view tree; only their ads are destroyed.
        for (String placement : mBbanners.keySet()) {
            mediation.destroy(placement);
        }
        cancelPendingShow();
        sInstance = null;
    }

    // ---------------------------- mediation events ----------------------------

    private final DGAdMediationManager.Listener mMediationListener = new DGAdMediationManager.Listener() {
        @Override
        public void onAdLoaded(String placement) {
            // Each event maps the placement to its ad type through DGAdConfig and to the game
            // callback for that type; Unknown, Native and Splash placements get no type-specific
            // callback.
            DGAdType type = DGAdConfig.getAdType(placement);
            String token = tokenOf(placement);
            switch (type) {
                case Banner:
                case Hbanner:
                    // These calls need setADSupportListener to have run, and the mListenerEx calls
                    // below need setAdListener.
                    mListener.onBannerDidLoad(placement, token);
                    updateBanner();
                    break;
                case Bbanner:
                    mListener.onBbannerDidLoad(placement, token);
                    updateBbanner(placement);
                    break;
                case Interstitial:
                    mListener.onInterstitialDidLoad(placement, token);
                    break;
                case RewardedVideo:
                    mListener.onVideoDidLoad(placement, token);
                    break;
                default:
                    break;
            }
            // A load that ends the showAdWithPlatforms wait shows the ad at once with the token
            // stored when the wait began; if another full-screen ad is on screen, the show is
            // refused and the wait is gone all the same.
            if (placement.equals(mPendingPlacement)) {
                cancelPendingShow();
                showFullScreen(placement, token, false);
            }
        }

        // Load failures are not passed on; the next readiness check starts another load.
        @Override
        public void onAdFailed(String placement) {
        }

        @Override
        public void onAdShown(String placement) {
            String token = tokenOf(placement);
            switch (DGAdConfig.getAdType(placement)) {
                case Banner:
                case Hbanner:
                    mListener.onBannerDidShow(placement, token);
                    break;
                case Bbanner:
                    mListener.onBbannerDidShow(placement, token);
                    break;
                case Interstitial:
                    mListener.onInterstitialDidShow(placement, token);
                    break;
                case RewardedVideo:
                    mListener.onVideoDidShow(placement, token);
                    break;
                default:
                    break;
            }
            // The cached AdInfo is dropped first, so this impression's price and platform are read
            // afresh and then kept for its click, reward and dismiss events.
            mShownAds.remove(placement);
            mListenerEx.onAdImpression(token, adInfoOf(placement));
        }

        @Override
        public void onAdClicked(String placement) {
            String token = tokenOf(placement);
            switch (DGAdConfig.getAdType(placement)) {
                case Banner:
                case Hbanner:
                    mListener.onBannerDidClick(placement, token);
                    break;
                case Bbanner:
                    mListener.onBbannerDidClick(placement, token);
                    break;
                case Interstitial:
                    mListener.onInterstitialDidClick(placement, token);
                    break;
                case RewardedVideo:
                    mListener.onVideoDidClick(placement, token);
                    break;
                default:
                    break;
            }
            // Clicks reuse the AdInfo of the impression they belong to.
            mListenerEx.onAdDidClick(token, adInfoOf(placement));
        }

        @Override
        public void onAdRewarded(String placement) {
            String token = tokenOf(placement);
            // A reward is reported to the game as a video completion, whatever the placement's
            // type.
            mListener.onVideoDidComplete(placement, token);
            mListenerEx.onAdRewarded(token, adInfoOf(placement));
        }

        @Override
        public void onAdFailedToShow(String placement) {
            String token = tokenOf(placement);
            // Banners are restored before the game hears, through the video callbacks, first of
            // the failure and then of the close.
            onFullScreenClosed();
            mListener.onVideoDidFailToPlay(placement, token);
            mListener.onVideoDidClose(placement, token);
        }

        @Override
        public void onAdDismissed(String placement) {
            String token = tokenOf(placement);
            // AdInfo and the rewarded flag are read before onFullScreenClosed clears
            // mRewardedInterstitial; read afterwards, a rewarded interstitial would lose its
            // reward.
            AdInfo info = adInfoOf(placement);
            boolean rewardedInterstitial = mRewardedInterstitial;
            onFullScreenClosed();
            if (DGAdConfig.getAdType(placement) == DGAdType.RewardedVideo) {
                mListener.onVideoDidClose(placement, token);
            } else {
                // A rewarded interstitial earns its reward by being watched to its end.
                if (rewardedInterstitial) {
                    mListenerEx.onAdRewarded(token, info);
                }
                mListener.onInterstitialDidDismiss(placement, token);
            }
            // Every dismiss, video or interstitial, ends with onAdDidDismiss carrying the
            // impression's AdInfo.
            mListenerEx.onAdDidDismiss(token, info);
        }
    };
}
