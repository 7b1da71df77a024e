/**
 * Stand-in for the GDT ad SDK's rewarded video: a full-screen dialog with a plain purple body whose
 * "video" plays 3 seconds (counted down on its disabled button), then rewards and lets the button
 * close it. A load fills only after GDTADManager.initWith and for a non-empty placement id; the
 * answer comes later on the main looper.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {
    private static final String TAG = "RewardVideoAD";
    /**
     * A fixed wait replaces the served video, whose length in the GDT SDK comes from the ad
     * itself.
     */
    private static final int VIDEO_SECONDS = 3;

    private final Context mContext;
    private final String mPosId;
    private final RewardVideoADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLoaded;
    private Dialog mDialog;
    private Button mButton;
    private int mSecondsLeft;
    private long mStartTime;
    private boolean mCompleted;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        mContext = context;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        Log.i(TAG, "loadAD " + mPosId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GDTADManager.getInstance().isInitialized() && !TextUtils.isEmpty(mPosId)) {
                    Log.i(TAG, "fill " + mPosId);
                    mLoaded = true;
                    mListener.onADLoad();
                    mListener.onVideoCached();
                } else {
                    Log.i(TAG, "no ad " + mPosId);
                    mListener.onError(new AdError(5004, "没有广告"));
                }
            }
        });
    }

    public void showAD() {
        if (!mLoaded || mDialog != null) {
            Log.i(TAG, "showAD ignored " + mPosId);
            return;
        }
        Log.i(TAG, "showAD " + mPosId);
        mLoaded = false;
        mCompleted = false;
        mSecondsLeft = VIDEO_SECONDS;

        FrameLayout body = new FrameLayout(mContext);
        body.setBackgroundColor(0xFF8E24AA);
        // A click only reports onADClick, and unlike the GDT SDK, no landing page or app opens.
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "clicked " + mPosId);
                mListener.onADClick();
            }
        });
        mButton = new Button(mContext);
        mButton.setTextColor(Color.WHITE);
        mButton.setBackgroundColor(0xFF9E9E9E);
        mButton.setEnabled(false);
        mButton.setText(mSecondsLeft + "秒");
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        body.addView(mButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        mDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(body);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                close();
            }
        });
        mDialog.show();
        mListener.onADShow();
        mListener.onADExpose();
        // Ticks are timed from the start, so a late tick does not delay the next one.
        mStartTime = SystemClock.uptimeMillis();
        mHandler.postAtTime(mCountdown, mStartTime + 1000);
    }

    private final Runnable mCountdown = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            if (mSecondsLeft > 0) {
                mButton.setText(mSecondsLeft + "秒");
                mHandler.postAtTime(this, mStartTime + (VIDEO_SECONDS - mSecondsLeft + 1) * 1000L);
                return;
            }
            mCompleted = true;
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("transId", UUID.randomUUID().toString());
            Log.i(TAG, "reward " + mPosId);
            mListener.onReward(map);
            mListener.onVideoComplete();
            mButton.setText("关闭");
            mButton.setBackgroundColor(0xFF333333);
            mButton.setEnabled(true);
        }
    };

    private void close() {
        if (mDialog == null) {
            return;
        }
        mHandler.removeCallbacks(mCountdown);
        Dialog dialog = mDialog;
        mDialog = null;
        dialog.dismiss();
        Log.i(TAG, "closed " + mPosId + (mCompleted ? "" : " before completion"));
        mListener.onADClose();
    }
}
