/** Stand-in for the GDT ad SDK's manager: initialized by initWith with a non-empty app id. */
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class GDTADManager {
    private static final String TAG = "GDTADManager";

    private static GDTADManager sInstance;

    private boolean mInitialized;
    private Context mContext;

    public static synchronized GDTADManager getInstance() {
        if (sInstance == null) {
            sInstance = new GDTADManager();
        }
        return sInstance;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public boolean initWith(Context context, String appId) {
        Log.i(TAG, "initWith appId=" + appId);
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        mContext = context.getApplicationContext();
        mInitialized = true;
        return true;
    }
}
