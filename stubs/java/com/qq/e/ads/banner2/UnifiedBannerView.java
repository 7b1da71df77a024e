/**
 * Stand-in for the GDT ad SDK's banner view: a plain orange placeholder with the word "广告".
 * A load fills only after GDTADManager.initWith and for a non-empty placement id; the answer comes
 * later on the main looper.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private static final String TAG = "UnifiedBannerView";

    private final String mPosId;
    private final UnifiedBannerADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mFilled;
    private boolean mExposed;
    private boolean mDestroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mPosId = posId;
        mListener = listener;
        setBackgroundColor(0xFFFF9800);
        TextView label = new TextView(activity);
        label.setText("广告");
        label.setTextColor(0xFF212121);
        addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A click only reports onADClicked. No landing page opens, so onADLeftApplication and the
        // overlay callbacks never fire here, unlike in the GDT SDK.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilled && !mDestroyed) {
                    Log.i(TAG, "clicked " + mPosId);
                    mListener.onADClicked();
                }
            }
        });
    }

    public void loadAD() {
        Log.i(TAG, "loadAD " + mPosId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (GDTADManager.getInstance().isInitialized() && !TextUtils.isEmpty(mPosId)) {
                    Log.i(TAG, "fill " + mPosId);
                    mFilled = true;
                    mExposed = false;
                    mListener.onADReceive();
                    if (isAttachedToWindow()) {
                        expose();
                    }
                } else {
                    Log.i(TAG, "no ad " + mPosId);
                    mListener.onNoAD(new AdError(5004, "没有广告"));
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    private void expose() {
        if (mFilled && !mExposed && !mDestroyed) {
            mExposed = true;
            Log.i(TAG, "exposure " + mPosId);
            mListener.onADExposure();
        }
    }

    public void destroy() {
        Log.i(TAG, "destroy " + mPosId);
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }
}
