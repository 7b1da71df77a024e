package com.ixnotia.admediation;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds one banner ad view. The banner size, in dips, is app-wide: set once (tablets get a wider
 * banner) and used by every banner area; null keeps the area's own size.
 */
public class DGAdBannerView extends FrameLayout {
    private static Point sBannerSize = null;

    public static void setBannerSize(Point size) {
        sBannerSize = size;
    }

    public static Point getBannerSize() {
        return sBannerSize;
    }

    public DGAdBannerView(Context context) {
        super(context);
    }

    public void setAdView(View adView) {
        removeAllViews();
        if (null != adView) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
