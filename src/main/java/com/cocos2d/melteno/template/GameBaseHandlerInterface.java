/*
 * The host activity implements every method here, and the game reaches the platform through it.
 * The methods cover ads, banners, native ads, purchases, the exit dialog and a few platform
 * questions. PubShareService relies on loadHandlerPostMethod to start the share chooser on the
 * host's thread, so an implementation must run the posted runnable there.
 */
package com.cocos2d.melteno.template;

import android.graphics.Rect;

/**
 * What the game asks of its host activity: ads, banners, native ads, purchases, the exit dialog
 * and a few platform questions.
 */
public interface GameBaseHandlerInterface {
    void initSdk();

    /**
     * Runs the runnable later on the host's handler thread.
     */
    void loadHandlerPostMethod(Runnable run);

    /**
     * The returned float and the meaning of the flags are decided by the implementation.
     */
    float showAD(boolean dailyZero, boolean atTop, int disInterval);

    float showBanner(float firstDelay, boolean dailyZero, boolean atTop, int disInterval, String placement, String token);

    void pauseADBanner();

    void resumeADBanner();

    void startGAIScreenForApp(String screenName);

    boolean showGameInterstitialAd(String placement, String token);

    boolean isGameInterstitialAdReady(String placement);

    boolean showAdWithPlatforms(String placement, String token, long timeoutInMs);

    boolean hasAdWithPlatforms(String placement, long timeoutInMs);

    boolean showGameRewardedInterstitialAd();

    boolean isGameRewardedInterstitialAdReady();

    boolean isRewardVideoReady();

    void showRewardVideo();

    void setRewardVideoToken(String token);

    void setWillShowRewardInterstitial(boolean value);

    void setWillPausingAllAdsOnNativeShow();

    boolean hasNativeAd();

    boolean hasAdMobNativeAd();

    void setNativeAdRect(float anchorX, float anchorY, float width, float height);

    void showNativeAD(String structureType, String placement);

    /**
     * Unlike the two-argument overload, this one passes the anchor and size of the native ad area
     * with the call itself.
     */
    void showNativeAD(String structureType, float anchorX, float anchorY, float width, float height, String placement);

    void hideNativeAD(boolean immediate);

    /**
     * The animation is one of NativeHelper's values: None, Fade or Slide.
     */
    void doPresentAnimation(NativeHelper.NativeAnimation animation, long duration);

    void pauseNativeAD();

    boolean hasTapjoyRewards();

    void showTapjoyRewards();

    void loadAD();

    void loadEcpm();

    void onIabPurchaseFinished(String productId);

    /**
     * The Bbanner methods each take a placement, so every placement can be shown, hidden or
     * resumed on its own.
     */
    boolean hasBbanner(String placement);

    /**
     * The ad area is an android.graphics.Rect.
     */
    void showBbanner(String structureType, String placement, Rect adRect, boolean enableWallPaper);

    void hideBbanner(String placement, boolean isFullHide);

    void resumeBbanner(String placement, String token);

    void showExitConfirmDlg();

    boolean isAndroid();

    boolean isAmazon();

    void saveAssetsFileToSD(String watermark);

    boolean hasMeltenoInterstitial();

    void showMeltenoInterstitial(String placement);

    void setIsPlayingMiniGame(boolean playing);

    int getPlatform();

    void pauseMCAdStickee();

    void resumeMCAdStickee();
}
