/*
 * Runs one splash load for the fixed placement "splash_0" through DGAdMediationManager and passes
 * its events to one DGAdSplashMgrListener. init must supply the activity before loadAd, which
 * starts the mediation load and, alongside it, a timeout on DGAdUtils' main-thread handler. A load
 * result cancels the timeout. A timeout that fires first destroys the placement and clears
 * mListener, so later events of that load reach no one. showSplashAd hands the container to the
 * mediation after the game has heard onSplashAdLoaded.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ixnotia.admediation.common.DGAdUtils;

/**
 * The splash ad of "splash_0" for the splash screen: loads it with a timeout, shows it into the
 * given container and passes every event on.
 */
public class DGAdSplashMgr {

    public interface DGAdSplashMgrListener {
        void onSplashAdLoaded();
        void onSplashAdFailed();
        void onSplashAdShown();
        void onSplashAdDismissed();
        void onSplashClicked();
        void onSplashTimeOut();
    }

    private static final String PLACEMENT = "splash_0";

    private static DGAdSplashMgr sInstance = null;
    private Activity mActivity;
    private DGAdSplashMgrListener mListener;
    /**
     * The pending timeout runnable, kept so cancelTimeout can remove exactly that object from the
     * handler.
     */
    private Runnable mTimeout;

    public static synchronized DGAdSplashMgr getInstance() {
        if (null == sInstance) {
            sInstance = new DGAdSplashMgr();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * onSplashTimeOut comes when no ad has loaded within the given seconds; after that the load's
     * late answers are dropped.
     */
    public void loadAd(DGAdSplashMgrListener listener, int timeoutSeconds) {
        // A new load first drops any earlier timeout, so at most one is pending.
        cancelTimeout();
        mListener = listener;
        mTimeout = new Runnable() {
            @Override
            public void run() {
                // The listener is taken and cleared before it is called, so the timeout is
                // reported once and nothing is reported after it.
                mTimeout = null;
                DGAdMediationManager.getInstance().destroy(PLACEMENT);
                DGAdSplashMgrListener l = mListener;
                mListener = null;
                if (null != l) {
                    l.onSplashTimeOut();
                }
            }
        };
        // Seconds become milliseconds as a long, so 5 seconds posts after 5000 ms.
        DGAdUtils.runOnUIThread(mTimeout, timeoutSeconds * 1000L);
        DGAdMediationManager.getInstance().load(mActivity, PLACEMENT, new DGAdMediationManager.Listener() {
            @Override
            public void onAdLoaded(String placement) {
                // Success and failure both end the wait, so the timeout can no longer fire for
                // this load.
                cancelTimeout();
                if (null != mListener) {
                    mListener.onSplashAdLoaded();
                }
            }

            @Override
            public void onAdFailed(String placement) {
                cancelTimeout();
                if (null != mListener) {
                    mListener.onSplashAdFailed();
                }
            }

            @Override
            public void onAdShown(String placement) {
                if (null != mListener) {
                    mListener.onSplashAdShown();
                }
            }

            @Override
            public void onAdClicked(String placement) {
                if (null != mListener) {
                    mListener.onSplashClicked();
                }
            }

            // Reward and show-failure events have no splash counterpart and are dropped.
            @Override
            public void onAdRewarded(String placement) {
            }

            @Override
            public void onAdFailedToShow(String placement) {
            }

            @Override
            public void onAdDismissed(String placement) {
                // Dismissal destroys the placement's ad, so the next splash needs a new loadAd.
                DGAdMediationManager.getInstance().destroy(PLACEMENT);
                if (null != mListener) {
                    mListener.onSplashAdDismissed();
                }
            }
        });
    }

    public void showSplashAd(FrameLayout container) {
        DGAdMediationManager.getInstance().showSplash(PLACEMENT, container);
    }

    private void cancelTimeout() {
        if (null != mTimeout) {
            DGAdUtils.cancelRunnable(mTimeout);
            mTimeout = null;
        }
    }
}
