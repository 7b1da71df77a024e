package com.melteno.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

/**
 * @desc Dialog工具类
 */
public class DialogUtils {
    private static final String TAG = "DialogUtils";

    private DialogUtils() {
    }

    /**
     * @desc 显示自身
     */
    public static boolean showSelf(final Dialog dialog) {

        if (dialog == null) {
            return false;
        }
        // This is null unless setOwnerActivity was called, so such dialogs are never shown.
        Activity act = dialog.getOwnerActivity();
        if (act == null) {
            Log.e(TAG, "act is null");
            return false;
        } else if (act.isFinishing()) {
            Log.e(TAG, "activity is finishing");
            return false;
        }

        try {
            // Posting runs show() later on the activity's UI thread, and not at all once the
            // activity has begun finishing, so true only means it was queued, not that the dialog
            // appeared.
            act.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (!act.isFinishing()) {
                        dialog.show();
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "showSelf error " + e.getLocalizedMessage());
            return false;
        }
        return true;
    }
}
