package com.tinypiece.android.common.support;

/**
 * Ad events with the ad's details (platform, price, rewarded), for revenue and statistics.
 */
public interface AdSupportListenerEx {
    void onAdImpression(String token, ADSupport.AdInfo ad);
    void onAdRewarded(String token, ADSupport.AdInfo ad);
    void onAdDidClick(String token, ADSupport.AdInfo ad);
    void onAdDidDismiss(String token, ADSupport.AdInfo ad);
}
