/*
 * Keeps a lazily created singleton that holds a weak reference to a main view and applies sticky
 * immersive system UI flags to it. When that view is unset or has been collected, the flags go to
 * the decor view of the activity from DGAdUtils.getActivity instead.
 */
package com.tinypiece.android.common.support;

import android.app.Activity;
import android.view.View;

import com.ixnotia.admediation.common.DGAdUtils;

import java.lang.ref.WeakReference;

/**
 * Immersive full screen for the game's main view, or for the current activity's window before a
 * main view is set.
 */
public class UISupport {
    /**
     * Sticky immersive mode hides the status and navigation bars, and a swipe shows them only
     * briefly.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private static UISupport sInstance = null;
    /**
     * Weak, so this singleton does not keep the view alive; starts empty so get() returns null
     * until setMainView.
     */
    private WeakReference<View> mMainView = new WeakReference<>(null);

    /**
     * Synchronized so concurrent first calls still create one instance.
     */
    public static synchronized UISupport getInstance() {
        if (null == sInstance) {
            sInstance = new UISupport();
        }
        return sInstance;
    }

    public void setMainView(View view) {
        mMainView = new WeakReference<>(view);
    }

    public void hideSystemUI() {
        View view = mMainView.get();
        if (null == view) {
            Activity activity = DGAdUtils.getActivity();
            view = (null != activity) ? activity.getWindow().getDecorView() : null;
        }
        // With neither a main view nor an activity, the call does nothing.
        if (null != view) {
            view.setSystemUiVisibility(IMMERSIVE_FLAGS);
        }
    }
}
