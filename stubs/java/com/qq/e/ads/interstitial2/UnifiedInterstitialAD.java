/**
 * Stand-in for the GDT ad SDK's interstitial: a full-screen dialog with a plain blue body and a
 * "关闭" button. A load fills only after GDTADManager.initWith and for a non-empty placement id; the
 * answer comes later on the main looper.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private static final String TAG = "UnifiedInterstitialAD";

    private final String mPosId;
    private final UnifiedInterstitialADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLoaded;
    private boolean mDestroyed;
    private Dialog mDialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        Log.i(TAG, "loadAD " + mPosId);
        load();
    }

    /**
     * This fills the same plain placeholder as loadAD, where the GDT SDK would fetch a full-screen
     * video ad.
     */
    public void loadFullScreenAD() {
        Log.i(TAG, "loadFullScreenAD " + mPosId);
        load();
    }

    private void load() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (GDTADManager.getInstance().isInitialized() && !TextUtils.isEmpty(mPosId)) {
                    Log.i(TAG, "fill " + mPosId);
                    mLoaded = true;
                    // This stub never calls onRenderSuccess, onRenderFail or onADLeftApplication,
                    // which the GDT SDK uses to report rendering and leaving the app.
                    mListener.onADReceive();
                    if (!mDestroyed) {
                        mListener.onVideoCached();
                    }
                } else {
                    Log.i(TAG, "no ad " + mPosId);
                    mListener.onNoAD(new AdError(5004, "没有广告"));
                }
            }
        });
    }

    public void show(Activity activity) {
        showDialog(activity);
    }

    public void showFullScreenAD(Activity activity) {
        showDialog(activity);
    }

    private void showDialog(Activity activity) {
        if (!mLoaded || mDestroyed || mDialog != null || activity == null) {
            Log.i(TAG, "show ignored " + mPosId);
            return;
        }
        Log.i(TAG, "show " + mPosId);
        mLoaded = false;

        FrameLayout body = new FrameLayout(activity);
        body.setBackgroundColor(0xFF1E88E5);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDestroyed) {
                    Log.i(TAG, "clicked " + mPosId);
                    mListener.onADClicked();
                }
            }
        });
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

        mDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(body);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                close();
            }
        });
        mDialog.show();
        mListener.onADOpened();
        mListener.onADExposure();
    }

    private void close() {
        if (mDialog == null) {
            return;
        }
        Dialog dialog = mDialog;
        mDialog = null;
        dialog.dismiss();
        if (!mDestroyed) {
            Log.i(TAG, "closed " + mPosId);
            mListener.onADClosed();
        }
    }

    public void destroy() {
        Log.i(TAG, "destroy " + mPosId);
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null) {
            Dialog dialog = mDialog;
            mDialog = null;
            dialog.dismiss();
        }
    }
}
