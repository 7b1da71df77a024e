/*
 * Full-screen launch activity that leads into the Unity game activity. If consent was already
 * given, it starts loading a splash ad and waits for the ad manager's callbacks. Otherwise it
 * shows the privacy dialog: agreeing runs the application's SDK setup and jumps on at once,
 * disagreeing ends the process, and tapping a policy keyword opens that policy's URL from manifest
 * meta-data. Every path out goes through jumpToMainActivity, which launches the game once only.
 */
package com.ixnotia.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cocos2d.melteno.template.Utils;
import com.melteno.sdk.YybUnions;
import com.ixnotia.admediation.DGAdSplashMgr;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.android.unity.GlobalApplication;
import com.ixnotia.android.unity.UnityPlayerActivity;
import com.tencent.tmgp.huoyu.spidersolitaireclassic.R;
import com.tinypiece.android.common.support.UISupport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

public class SplashActivity extends Activity
        implements DGAdSplashMgr.DGAdSplashMgrListener {

    FrameLayout mContainer;
    private Thread mSplashThread;
    private RelativeLayout rlSplashContainer;
    private DGAdSplashMgr.DGAdSplashMgrListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.splash_ad);
        UISupport.getInstance().hideSystemUI();

        UMConfigure.setLogEnabled(false);
        UMGameAgent.init(this);
        mContainer = this.findViewById(R.id.splash_ad_container);
        // The params object is changed in place below, before the first layout pass, so the ad
        // container takes the full display size.
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();

        rlSplashContainer = this.findViewById(com.ixnotia.admediation.supports.R.id.rl_splash_container);

        Point outSize = new Point();
        Display display = this.getWindowManager().getDefaultDisplay();

        // getRealSize also counts the system bar areas; older platforms only offer getSize, which
        // leaves them out.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(outSize);
        } else {
            display.getSize(outSize);
        }

        lp.width = outSize.x;
        lp.height = outSize.y;

        if (YybUnions.isConsent()) {
            DGAdSplashMgr.getInstance().init(this);
            DGAdSplashMgr.getInstance().loadAd(this, 5);
        } else {
            // Each keyword has to appear in the privacy_content string to become a link.
            String[] keywords = new String[] {
                    "《用户协议》",
                    "《隐私政策》",
            };

            // Paired with keywords by index: the tapped keyword's position picks the meta-data key
            // that holds its URL.
            final String[] keyname = new String[] {
                    "UserAgreement_URL",
                    "PrivacyPolicy_URL",
            };

            Privacy.Listener listener = new Privacy.Listener() {
                @Override
                public void onAgree() {
                    ((GlobalApplication)getApplication()).initSdk();
                    YybUnions.onPrivacyAgreed(SplashActivity.this);
                    SplashActivity.this.jumpToMainActivity();
                }

                @Override
                public void onDisagree() {
                    finish();
                    // The process is ended outright after finish(), so nothing keeps running once
                    // the user refuses.
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                }

                @Override
                public void onClickAction(String action) {
                    try {
                        // Any RuntimeException in this lookup or in startActivity, including
                        // ActivityNotFoundException when no app can open the URL, is swallowed.
                        String keyn = keyname[Utils.indexOf(keywords, action)];
                        String url = DGAdUtils.getMetaData(SplashActivity.this, keyn);

                        // A missing or empty URL in meta-data means the tap does nothing.
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    } catch (RuntimeException e) {}
                }
            };

            Privacy.showDialog(this, listener, keywords);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        UMGameAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        UMGameAgent.onPause(this);
    }
    /**
     * Failure, dismissal and timeout callbacks can all arrive for one splash, and this flag makes
     * sure only the first one starts the game activity.
     */
    boolean hasHandleJump = false;

    protected void jumpToMainActivity() {
        if (!hasHandleJump) {
            hasHandleJump = true;

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setClass(SplashActivity.this, UnityPlayerActivity.class);
            startActivity(intent);
            // Together with FLAG_ACTIVITY_NO_ANIMATION, this removes the transition in both
            // directions.
            SplashActivity.this.overridePendingTransition(0, 0);
            SplashActivity.this.finish();
        }
    }

    @Override
    public void onSplashAdLoaded() {
        // Hides the placeholder view so the ad shown in mContainer is visible.
        rlSplashContainer.setVisibility(View.GONE);

        DGAdSplashMgr.getInstance().showSplashAd(mContainer);
    }

    @Override
    public void onSplashAdFailed() {
        jumpToMainActivity();
    }

    @Override
    public void onSplashAdShown() {

    }

    @Override
    public void onSplashAdDismissed() {
        jumpToMainActivity();
    }

    @Override
    public void onSplashClicked() {

    }

    private Handler mHandler = new Handler();

    @Override
    public void onSplashTimeOut() {
        jumpToMainActivity();
    }
}
