package com.cocos2d.melteno.template;

import android.app.Activity;
import android.content.Context;

import com.ixnotia.admediation.common.DGAdUtils;

/**
 * Small helpers shared by the template code.
 */
public class Utils {
    private static String sPlayAdId = null;

    public static void setActivity(Activity activity) {
        DGAdUtils.setActivity(activity);
    }

    public static void setContext(Context context) {
        DGAdUtils.setContext(context);
    }

    /**
     * The device's advertising id, once it has been read; null until then.
     */
    public static void setPlayAdId(String playAdId) {
        sPlayAdId = playAdId;
    }

    public static String getPlayAdId() {
        return sPlayAdId;
    }

    /**
     * Index of the first element equal to value, or -1 when there is none.
     */
    public static int indexOf(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
