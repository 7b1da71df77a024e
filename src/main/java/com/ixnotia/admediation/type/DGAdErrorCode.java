package com.ixnotia.admediation.type;

/**
 * Why an adapter could not load or play an ad.
 */
public enum DGAdErrorCode {
    NO_FILL,
    ADAPTER_CONFIGURATION_ERROR,
    VIDEO_NOT_AVAILABLE
}
