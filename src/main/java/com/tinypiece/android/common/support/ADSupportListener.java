/*
 * Declares the callbacks an implementer receives for ad and dialog events, one method per event,
 * with no state or call order of its own. Banner, Bbanner, interstitial, video and native events
 * each take two strings, the last four take none, and the final one takes an int.
 */
package com.tinypiece.android.common.support;

/**
 * Ad events for the game, each with the placement and the token the game gave for it.
 */
public interface ADSupportListener {
    void onBannerDidLoad(String placement, String token);
    void onBannerDidShow(String placement, String token);
    void onBannerDidClick(String placement, String token);
    void onBbannerDidLoad(String placement, String token);
    void onBbannerDidShow(String placement, String token);
    void onBbannerDidClick(String placement, String token);
    void onInterstitialDidLoad(String placement, String token);
    void onInterstitialDidShow(String placement, String token);
    void onInterstitialDidClick(String placement, String token);
    void onInterstitialDidDismiss(String placement, String token);
    void onVideoDidLoad(String placement, String token);
    void onVideoDidShow(String placement, String token);
    void onVideoDidClick(String placement, String token);
    void onVideoDidClose(String placement, String token);
    void onVideoDidComplete(String placement, String token);
    void onVideoDidFailToPlay(String placement, String token);
    /**
     * Unlike its sibling native callbacks, the first argument here is declared as info rather than
     * placement.
     */
    void onNativeDidLoad(String info, String token);
    void onNativeDidShow(String placement, String token);
    void onNativeDidClick(String placement, String token);
    /**
     * From here on the callbacks carry no placement or token.
     */
    void onExitDialogDidCancel();
    void onPauseDialogDidShow();
    void onPauseDialogDidClose();
    void onAdMediationDidLaunch();
    void tapjoyContentIsReady();
    void addTapjoyCurrency(int amounts);
}
