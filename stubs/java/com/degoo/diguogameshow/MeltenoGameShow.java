/**
 * Stand-in for the maker's cross-promotion service. Once started and with interstitials enabled,
 * cacheInterstitial caches one item; showInterstitial shows it as a full-screen dialog with a plain
 * amber body and a "关闭" button, and tells the delegate.
 */
package com.degoo.diguogameshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class MeltenoGameShow {
    private static final String TAG = "MeltenoGameShow";

    private static MeltenoGameShowDelegate sDelegate;
    private static boolean sInited;
    private static boolean sInterstitialEnabled = true;
    private static FGAppItem sCachedItem;
    private static final Map<String, String> sPending = new HashMap<String, String>();
    private static Dialog sDialog;

    public static void setDelegate(MeltenoGameShowDelegate delegate) {
        sDelegate = delegate;
    }

    public static void start() {
        Log.i(TAG, "start");
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }

    public static void cacheAppConfig() {
        Log.i(TAG, "cacheAppConfig");
    }

    public static void cacheInterstitial() {
        if (sInited && sInterstitialEnabled && sCachedItem == null) {
            Log.i(TAG, "cacheInterstitial cached");
            sCachedItem = new FGAppItem();
        }
    }

    public static void setInterstitialEnable(boolean enable) {
        Log.i(TAG, "setInterstitialEnable " + enable);
        sInterstitialEnabled = enable;
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void pending(String key, String value) {
        Log.i(TAG, "pending " + key + "=" + value);
        sPending.put(key, value);
    }

    public static boolean hasInterstitial() {
        return sCachedItem != null && sInterstitialEnabled;
    }

    public static void showInterstitial(Activity activity, final String placement) {
        if (!hasInterstitial() || sDialog != null) {
            return;
        }
        if (sDelegate != null && !sDelegate.shouldDisplayInterstitial()) {
            return;
        }
        Log.i(TAG, "showInterstitial " + placement);
        final FGAppItem item = sCachedItem;
        sCachedItem = null;

        FrameLayout body = new FrameLayout(activity);
        body.setBackgroundColor(0xFFFFB300);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "clicked " + placement);
                if (sDelegate != null) {
                    sDelegate.didClickInterstitial(placement, item);
                }
            }
        });
        TextView label = new TextView(activity);
        label.setText("推荐游戏");
        label.setTextColor(0xFF212121);
        body.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFF333333);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        body.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        sDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        sDialog.setContentView(body);
        sDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                close();
            }
        });
        sDialog.show();
        if (sDelegate != null) {
            sDelegate.didDisplayInterstitial(placement, item);
        }
    }

    private static void close() {
        if (sDialog == null) {
            return;
        }
        Dialog dialog = sDialog;
        sDialog = null;
        dialog.dismiss();
        Log.i(TAG, "closed");
        if (sDelegate != null) {
            sDelegate.didCloseInterstitial();
        }
    }
}
