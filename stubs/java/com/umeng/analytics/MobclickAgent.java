/** Stand-in for the Umeng analytics SDK's page and session agent. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum PageMode {
        AUTO, MANUAL
    }

    private static PageMode sPageMode;

    /**
     * Empty in this stub; the real Umeng agent records session timing here.
     */
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void setPageCollectionMode(PageMode mode) {
        sPageMode = mode;
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "onKillProcess");
    }
}
