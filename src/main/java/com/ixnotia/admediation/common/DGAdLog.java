/*
 * Sends all library messages to Logcat under the one tag "DGAdMediation"; the varargs forms build
 * the text with String.format in the default locale.
 */
package com.ixnotia.admediation.common;

import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logging of the mediation library under one tag.
 */
public class DGAdLog {
    private static final String TAG = "DGAdMediation";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void v(String format, Object... args) {
        Log.v(TAG, String.format(format, args));
    }

    /**
     * A release build is one whose application is not debuggable.
     */
    public static boolean isProductionEnvironment() {
        // Having no context yet counts as a release build, so DGAdAssert only logs, and never
        // throws, before DGAdUtils.setContext has run.
        return DGAdUtils.getContext() == null
                || (DGAdUtils.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
