/**
 * Stand-in for the maker's device-id helper. This device has no Google Play services, so the
 * advertising id is answered as null, later on the main looper.
 */
package com.degoo.diguogameshow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class FGHelper {
    private static final String TAG = "FGHelper";

    private static FGHelperDelegate sDelegate;

    public static void setDelegate(FGHelperDelegate delegate) {
        sDelegate = delegate;
    }

    public static void getGoogleAdId(Context context, final FGOnDeviceIdsRead callback) {
        Log.i(TAG, "getGoogleAdId");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onGoogleAdIdRead(null);
            }
        });
    }

    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
