/** Stand-in for YSDK's login platform enum. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None(0), WX(1), QQ(2), Guest(3);

    private final int mVal;

    ePlatform(int val) {
        mVal = val;
    }

    public int val() {
        return mVal;
    }

    public String platformStr() {
        return name();
    }

    public static ePlatform getEnum(int val) {
        for (ePlatform platform : values()) {
            if (platform.mVal == val) {
                return platform;
            }
        }
        return None;
    }
}
