/**
 * Stand-in for the GDT ad SDK's splash ad: a plain teal placeholder filling the container, with a
 * "跳过 N" button; it counts down 5 seconds on the main looper and dismisses itself. A fetch fills
 * only after GDTADManager.initWith and for a non-empty placement id; the answer comes later on the
 * main looper.
 */
package com.qq.e.ads.splash;

import android.content.Context;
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

public class SplashAD {
    private static final String TAG = "SplashAD";
    private static final long SHOW_MS = 5000;
    private static final long EXPIRE_MS = 30 * 60 * 1000;

    private final Context mContext;
    private final String mPosId;
    private final SplashADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLoaded;
    private ViewGroup mContainer;
    private FrameLayout mAdView;
    private Button mSkipButton;
    private long mMsLeft;
    private long mStartTime;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        mContext = context;
        mPosId = posId;
        mListener = listener;
    }

    public void fetchAdOnly() {
        Log.i(TAG, "fetchAdOnly " + mPosId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GDTADManager.getInstance().isInitialized() && !TextUtils.isEmpty(mPosId)) {
                    Log.i(TAG, "fill " + mPosId);
                    mLoaded = true;
                    mListener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MS);
                } else {
                    Log.i(TAG, "no ad " + mPosId);
                    mListener.onNoAD(new AdError(5004, "没有广告"));
                }
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (!mLoaded || mAdView != null || container == null) {
            Log.i(TAG, "showAd ignored " + mPosId);
            return;
        }
        Log.i(TAG, "showAd " + mPosId);
        mLoaded = false;
        mContainer = container;
        mMsLeft = SHOW_MS;

        mAdView = new FrameLayout(mContext);
        mAdView.setBackgroundColor(0xFF00897B);
        // A click only reports onADClicked and leaves the countdown running, whereas the GDT SDK
        // opens the ad's landing page.
        mAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "clicked " + mPosId);
                mListener.onADClicked();
            }
        });
        mSkipButton = new Button(mContext);
        mSkipButton.setTextColor(Color.WHITE);
        mSkipButton.setBackgroundColor(0xFF333333);
        mSkipButton.setText("跳过 " + (mMsLeft / 1000));
        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "skipped " + mPosId);
                dismiss();
            }
        });
        mAdView.addView(mSkipButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(mAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mListener.onADPresent();
        mListener.onADExposure();
        mListener.onADTick(mMsLeft);
        // Ticks are timed from the start, so a late tick does not delay the next one.
        mStartTime = SystemClock.uptimeMillis();
        mHandler.postAtTime(mTick, mStartTime + 1000);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mMsLeft -= 1000;
            if (mMsLeft <= 0) {
                dismiss();
                return;
            }
            mSkipButton.setText("跳过 " + (mMsLeft / 1000));
            mListener.onADTick(mMsLeft);
            mHandler.postAtTime(this, mStartTime + SHOW_MS - mMsLeft + 1000);
        }
    };

    private void dismiss() {
        if (mAdView == null) {
            return;
        }
        mHandler.removeCallbacks(mTick);
        mContainer.removeView(mAdView);
        mAdView = null;
        mContainer = null;
        Log.i(TAG, "dismissed " + mPosId);
        mListener.onADDismissed();
    }
}
