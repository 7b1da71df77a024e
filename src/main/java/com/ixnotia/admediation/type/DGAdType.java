package com.ixnotia.admediation.type;

/**
 * Ad kinds, named by the prefix of a placement such as "banner_0".
 */
public enum DGAdType {
    Unknown,
    Banner,
    Hbanner,
    Bbanner,
    Interstitial,
    RewardedVideo,
    Native,
    Splash
}
