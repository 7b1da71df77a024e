package com.tinypiece.android.common.app;

import android.content.Context;

import com.ixnotia.admediation.common.DGAdUtils;

/**
 * App helpers of the shared template code.
 */
public class FAppUtil {
    public static String getMetaData(Context context, String key) {
        return DGAdUtils.getMetaData(context, key);
    }
}
