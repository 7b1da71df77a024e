/** Stand-in for the Umeng crash (APM) SDK: takes its ANR config bundle. */
package com.umeng.umcrash;

import android.os.Bundle;
import android.util.Log;

public class UMCrash {
    private static final String TAG = "UMCrash";

    public static void initConfig(Bundle bundle) {
        Log.i(TAG, "initConfig pa_timeout_time=" + bundle.getLong("pa_timeout_time"));
    }
}
