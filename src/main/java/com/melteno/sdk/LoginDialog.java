/*
 * Presents a modal login dialog with four text buttons and passes the tapped button's label to one
 * OnItemClickListener. onCreate finds the content view that onStart animates in. cancel plays the
 * out-animation, and its end listener hides that view and posts the real dismiss. getInstance
 * keeps one static dialog, so the same object and listener are reused across shows until the owner
 * activity is destroyed.
 */
package com.melteno.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melteno.OptAnimationLoader;
import com.tencent.tmgp.huoyu.spidersolitaireclassic.R;

public class LoginDialog extends Dialog implements View.OnClickListener {
    public interface OnItemClickListener{
        void onClick(String text);
    }

    private View  mDialogView;

    private static LoginDialog mInstance = null;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation    mOverlayOutAnim;


    public LoginDialog(@NonNull Context context) {
        this(context, 0);
    }

    public LoginDialog(@NonNull Context context, int themeResId) {
        // The style passed up is always R.style.alert_dialog, whatever themeResId holds. Recording
        // an Activity context as owner is what lets getInstance detect a destroyed activity.
        super(context, R.style.alert_dialog);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // For example, at 0.25 of the 150 ms run the window alpha is 0.75.
                lp.alpha = 1.0f - interpolatedTime;
                getWindow().setAttributes(lp);
            }
        };
        mOverlayOutAnim.setDuration(150L);
        mModalOutAnim.setFillAfter(false);

        // Back presses and outside touches never close the dialog, so it closes only through code.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        // Dismiss only once the fade-out animation has finished
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden first, and then super.dismiss is posted, so it runs on a
                // later pass of the view's message queue rather than inside the animation
                // callback. The qualified super call is needed from inside this anonymous
                // listener.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginDialog.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog);

        // mDialogView is first set here, so onStart and cancel need onCreate to have run. All four
        // buttons are looked up inside this content frame.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mDialogView.findViewById(R.id.tv_login_wx).setOnClickListener(this);
        mDialogView.findViewById(R.id.tv_login_qq).setOnClickListener(this);
        mDialogView.findViewById(R.id.tv_login_local).setOnClickListener(this);
        mDialogView.findViewById(R.id.tv_login_out).setOnClickListener(this);
    }

    /**
     * One shared dialog: the first caller's context is used until its activity is destroyed, and
     * the next caller's context then gets a new dialog.
     */
    public static synchronized LoginDialog getInstance(Context context) {
        // If the first call passes activity A, the dialog is owned by A and is returned while A
        // lives. Once A is destroyed, a call with B builds a new dialog. A null owner, from a
        // non-Activity context, never triggers a rebuild.
        Activity owner = (mInstance == null) ? null : mInstance.getOwnerActivity();
        if (mInstance == null || (owner != null && owner.isDestroyed())){
            mInstance = new LoginDialog(context);
        }
        return mInstance;
    }

    @Override
    public void cancel() {
        // Replaces the default cancel, which would dismiss at once, with the out-animation.
        // Dismissal follows from its end listener.
        mDialogView.startAnimation(mModalOutAnim);
    }

    public OnItemClickListener mOnItemClickListener;
    public LoginDialog setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    protected void onStart() {
        // The view is made visible again because the last out-animation left it GONE on this
        // reused instance.
        mDialogView.setVisibility(View.VISIBLE);
        mDialogView.startAnimation(mModalInAnim);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no listener is set. The cast assumes each registered view is a
        // TextView, and listeners can tell buttons apart only by their label text.
        if (mOnItemClickListener != null){
            mOnItemClickListener.onClick(((TextView) v).getText().toString());
        }
    }
}
