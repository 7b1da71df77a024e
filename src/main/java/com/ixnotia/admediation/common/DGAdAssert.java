package com.ixnotia.admediation.common;

/**
 * State checks: a failed check stops a debug build and is only logged in a release build.
 */
public class DGAdAssert {
    public static void checkState(boolean expression, String message) {
        if (!expression) {
            DGAdLog.e(message);
            if (!DGAdLog.isProductionEnvironment()) {
                throw new IllegalStateException(message);
            }
        }
    }
}
