package com.ixnotia.admediation.type;

/**
 * How many ads a placement keeps loaded; Min keeps one.
 */
public enum DGAdCacheStrategy {
    Min
}
