/*
 * Lists ad platforms, each tagged with its own single-bit value, so that several platforms can be
 * packed into one long bitmask and tested one at a time.
 */
package com.ixnotia.admediation.type;

/**
 * 广告平台标识
 */
public enum DGAdPlatform {
    Unknown(0x00),

    Adsense(0x01), // 谷歌广告平台(谷歌代投)
    Facebook(0x02), // Facebook
    IronSource(0x04), // ironsource
    Tapjoy(0x08),
    Mopub(0x10),
    Unity(0x20),
    Vungle(0x40),
    Chartboost(0x80),
    Mmedia(0x100),
    Adcolony(0x200),
    MobVista(0x400),
    Tencent(0x800),
    Inmobi(0x1000),
    IronSource2(0x2000),
    AppLovin(0x4000),
    Toutiao(0x8000),
    TopOn(0x10000),
    Mintegral(0x20000),
    Fyber(0x40000),
    Kuaishou(0x80000);

    private final long mValue;

    DGAdPlatform(long value) {
        mValue = value;
    }

    public long getValue() {
        return mValue;
    }

    /**
     * Tests this platform's bit in the mask: 0x06 hits Facebook (0x02) and IronSource (0x04) but
     * not Adsense (0x01), and Unknown, whose value is 0, never hits.
     */
    public boolean isPlatformHit(long combinations) {
        return (combinations & mValue) != 0;
    }
}
