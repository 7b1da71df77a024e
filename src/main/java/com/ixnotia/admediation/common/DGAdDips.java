/*
 * Converts between pixels and dips using the display density, rounding half up by adding 0.5
 * before the int cast.
 */
package com.ixnotia.admediation.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Conversions between pixels and density-independent pixels.
 */
public class DGAdDips {
    public static int screenWidthAsIntDips(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 1080 px at density 2.625 gives 411.4 + 0.5, truncated to 411 dips.
        return (int) (metrics.widthPixels / metrics.density + 0.5f);
    }

    public static int asIntPixels(float dips, Context context) {
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
