/*
 * Runs the Unity player as the app's main screen and connects it to the ad mediation layer
 * (ADSupport), the cross-promotion service (MeltenoGameShow), the login SDK, analytics, sharing
 * and cloud-save callbacks. onCreate sets everything up in a fixed order. It loads the native
 * library and window flags, wires the login dialog, builds the Unity player with an overlay that
 * holds a loading view and the banner container, registers the ADSupport listeners, and then reads
 * the advertising id, which starts MeltenoGameShow. Requests from the game arrive through the
 * GameBaseHandlerInterface methods, and most of them hand off to the ADSupport singleton. SDK
 * events come back through listener objects that turn them into UnityMessenger calls. A few flags
 * tie these paths together: willShowRewardInterstitial, mWillPausingAllAdsOnNativeShow,
 * mBbannerPlacement and the one-time mInitedSdk guard.
 */
package com.ixnotia.android.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.cocos2d.melteno.template.DDJni;
import com.cocos2d.melteno.template.GameBaseHandlerInterface;
import com.cocos2d.melteno.template.NativeHelper;
import com.cocos2d.melteno.template.PubShareService;
import com.cocos2d.melteno.template.SHNotification;
import com.cocos2d.melteno.template.UnityFB;
import com.cocos2d.melteno.template.UnityShare;
import com.cocos2d.melteno.template.UnityShareCallback;
import com.cocos2d.melteno.template.Utils;
import com.degoo.diguogameshow.AppConfig;
import com.degoo.diguogameshow.MeltenoCloud;
import com.degoo.diguogameshow.MeltenoCloudListener;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.degoo.diguogameshow.MeltenoGameShowDelegate;
import com.degoo.diguogameshow.MeltenoSta;
import com.degoo.diguogameshow.MeltenoStaListener;
import com.degoo.diguogameshow.FGAppItem;
import com.degoo.diguogameshow.FGHelper;
import com.degoo.diguogameshow.FGHelperDelegate;
import com.degoo.diguogameshow.FGOnDeviceIdsRead;
import com.melteno.billing.UnityIap;
import com.melteno.sdk.LoginDialog;
import com.melteno.sdk.YybUnions;
import com.melteno.sdk.api.YSDKDemoApi;
import com.engin.UnityMessenger;
import com.ixnotia.admediation.DGAdBannerView;
import com.ixnotia.admediation.DGAdMediationManager;
import com.ixnotia.admediation.DGAdRemoteConfig;
import com.ixnotia.admediation.common.DGAdDips;
import com.ixnotia.admediation.common.DGAdUtils;
import com.tencent.tmgp.huoyu.spidersolitaireclassic.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tinypiece.android.common.support.ADSupport;
import com.tinypiece.android.common.support.ADSupportListener;
import com.tinypiece.android.common.support.AdSupportListenerEx;
import com.tinypiece.android.common.support.UISupport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity.melteno.UnityAdjust;
import com.unity.melteno.UnityGame;
import com.unity.melteno.UnitySta;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

/**
 * Besides being the Activity, this class is the callback target for the Unity player lifecycle,
 * the game-handler bridge, statistics, the FG helper and cloud events, so each SDK gets a
 * reference to this one object.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents, GameBaseHandlerInterface, MeltenoStaListener,
        FGHelperDelegate, MeltenoCloudListener {
    protected UnityPlayer mUnityPlayer; // don't change the name of this variable; referenced from native code
    /**
     * Arms a one-shot rule. The next showNativeAD call also pauses the stickee ad and then clears
     * this flag, so only that single native show pauses everything.
     */
    protected boolean mWillPausingAllAdsOnNativeShow = false;
    /**
     * Set by the game before it shows a reward interstitial. Whichever interstitial close callback
     * fires first (mediation dismiss or MeltenoGameShow close) clears it and sends
     * videoDismiss(2), so the game hears about the reward outcome at most once per arming.
     */
    protected boolean willShowRewardInterstitial = false;
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Holds the last token passed to setRewardVideoToken; the same token is also forwarded to
     * ADSupport.
     */
    protected String mVideoToken = null;
    /**
     * Makes the body of loadEcpm run at most once per activity instance, even though both onCreate
     * and onIP call it.
     */
    private boolean mInitedSdk = false;
    public boolean isProductionEnvironment = true;

    /**
     * When true, the login dialog is not shown, either after the first game event or on later
     * resumes; nothing in this class sets it.
     */
    public static boolean realName;

    /**
     * Holds the placement of the bbanner currently shown, or null after a full hide.
     * onIabPurchaseFinished uses it to know whether there is a bbanner to take down.
     */
    private String mBbannerPlacement = null;

    private LoginDialog loginDialog = null;
    /**
     * The first onResume skips the login-dialog check, because the first dialog is raised by the
     * game-event callback once the loading view is removed.
     */
    private boolean isFirstShow = true;

    @Override
    public void initSdk() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The native library is loaded before super.onCreate and before the UnityPlayer is
        // constructed, so it is already present when the player starts.
        System.loadLibrary("fungame");
        // requestWindowFeature has to be called before any content is set, which is why it comes
        // ahead of setContentView further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From API 28, short-edges cutout mode lets the game draw into the display-cutout area
        // instead of being letterboxed around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        super.onCreate(savedInstanceState);

        // On large and xlarge screens, the banner is made as wide as the screen in dips and 1/6.4
        // as tall. For example, 800 dips wide gives 800 / 6.4 = 125 dips tall, and the int cast
        // drops any fraction.
        if (isTablet(UnityPlayerActivity.this)) {
            Point sz = new Point(DGAdDips.screenWidthAsIntDips(UnityPlayerActivity.this), 0);
            sz.y = (int) (sz.x / 6.4);
            DGAdBannerView.setBannerSize(sz);
        }
        // Starts the login SDK's lifecycle forwarding; onPause, onResume, onActivityResult and
        // onDestroy forward to the same API.
        YSDKApi.onCreate(this);

        // 设置当前Activity实例
        YSDKDemoApi.sActivityRef = new WeakReference<Activity>(this);

        YybUnions.initAndSetupCallback();

        Utils.setActivity(this);

        //自定义的登陆界面
        loginDialog = LoginDialog.getInstance(DGAdUtils.getActivity());

        // Any platform value other than 0 counts as an existing login, which keeps the login
        // dialog from appearing later.
        ePlatform elogin = YybUnions.getPlatform();
        if (elogin.val() != 0){
            YybUnions.isLogin = true;
        }

        Log.e("ePlatformePlatform",elogin.val()+ "");
        // Every tap dismisses the dialog first and then compares the item's label text against
        // four fixed labels. A label that matches none of them only closes the dialog. The quit
        // item notifies Unity before killing the process, so the game gets a chance to react.
        loginDialog.setOnItemClickListener(new LoginDialog.OnItemClickListener() {
            @Override
            public void onClick(String content) {
                loginDialog.dismiss();

                //登陆调用
                ePlatform elogin = YybUnions.getPlatform();

                Log.e("ePlatformePlatform",elogin.platformStr()+ "");

                if ("QQ登录".equals(content)) {
                    YybUnions.handleQQLogin(elogin);
                } else if ("微信登录".equals(content)) {
                    YybUnions.handleWXLogin(elogin);
                } else if ("单机账号登录".equals(content)) {
                    YybUnions.isWindowClose = false;
                    YybUnions.handleLocalLogin(elogin);
                } else if ("退出游戏".equals(content)) {
                    UnityMessenger.onAppQuit();

                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

        MeltenoSta.setListener(this);
        MeltenoCloud.setListener(this);

        // The "unity" intent extra goes through the overridable hook and is written back before
        // the UnityPlayer is created on the next lines.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        ViewGroup.LayoutParams pLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A full-size overlay added as a child of the player view. The loading view and the banner
        // container both sit on top of the game inside it.
        adParentLayout = new RelativeLayout(this);
        adParentLayout.setLayoutParams(pLayoutParams);
        mUnityPlayer.addView(adParentLayout);

        // Covers the game until the first UnityGame event removes it.
        loadView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.load_view, null, false);
        adParentLayout.addView(loadView);

        // The event key is ignored, so any game event triggers this. After a 100 ms delay on the
        // UI thread, the loading view is removed and, if the user is neither logged in nor
        // realName, the dialog is shown. Later events repeat the removal harmlessly, and the
        // isShowing check prevents a second dialog.
        UnityGame.setUnityGameListener(new UnityGame.UnityGameListener() {
            @Override
            public void onGameEvent(String eventKey) {

                DGAdUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                        if (adParentLayout != null && loadView != null) {
                            adParentLayout.removeView(loadView);
                        }

                        if ( !YybUnions.isLogin && !realName && !loginDialog.isShowing() ) {
                            loginDialog.show();
                        }
                    }
                }, 100);

            }
        });

        // This container is created once and passed to ADSupport below as the banner layout, so
        // ADSupport draws into the same view that sits in the overlay.
        RelativeLayout bannerADLayout = getBannerADLayout();
        adParentLayout.addView(bannerADLayout);

        UISupport.getInstance().setMainView(mUnityPlayer);

        PubShareService.getInstance().setGameHandler(this);

        UnityFB.getInstance().onCreate();

        // From API 26, notifications need a channel. This one is created with the default id and
        // name from resources at high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH));
        }

        // ADSupport gets its handler, banner container and listeners before loadMeltenoGameShow and
        // the first showAD call below, so early callbacks have somewhere to go.
        ADSupport.getInstance(this).setGameHandle(mHandler);
        ADSupport.getInstance(this).setBannerContentLayout(bannerADLayout);
        ADSupport.getInstance(this).setADSupportListener(mADSupportListener);
        // Impression, reward, click and dismiss events for every ad are reported to UnitySta along
        // with the token they were shown with.
        ADSupport.getInstance(this).setAdListener(new AdSupportListenerEx() {
            @Override
            public void onAdImpression(String token, ADSupport.AdInfo ad) {
                UnitySta.onAdImpressionEvent(ad, token);
            }

            @Override
            public void onAdRewarded(String token, ADSupport.AdInfo ad) {
                UnitySta.onAdRewarded(ad, token);
            }

            @Override
            public void onAdDidClick(String token, ADSupport.AdInfo ad) {
                UnitySta.onAdDidClick(ad, token);
            }

            @Override
            public void onAdDidDismiss(String token, ADSupport.AdInfo ad) {
                UnitySta.onAdDidDismiss(ad, token);
            }
        });

        // dgGameDelegate is an instance-field initializer, so it is already non-null when it is
        // registered here.
        ADSupport.getInstance(this).loadMeltenoGameShow(dgGameDelegate);

        FGHelper.setDelegate(this);
        final Context ctx = UnityPlayerActivity.this;
        // The id is read asynchronously. Everything in the callback, including starting
        // MeltenoGameShow, happens only after the read completes.
        FGHelper.getGoogleAdId(ctx, new FGOnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String id) {
                // A null id leaves the previously stored play ad id unchanged. MeltenoGameShow is
                // started either way.
                if (id != null) {
                    Utils.setPlayAdId(id);
                }

                MeltenoGameShow.start();

                MeltenoGameShow.cacheAppConfig();

                //banner开关开的情况下，自动展开banner
                if (DGAdUtils.getMetaDataBoolean(ctx, "com.melteno.dcb.banner.on")) {
                    // The manifest flag turns on automatic spreading of the banner.
                    ADSupport.getInstance(ctx).setAutoSpreadBanner(true);
                }

                DGAdUtils.getMetaDataBoolean(ctx, "com.melteno.dcb.more.on");

                // Interstitial caching needs both the local config switch and the manifest flag.
                // If the attribution is not known yet (null, or its network is null), nothing
                // happens. Organic users get caching only while the "Non-Organic" test switch is
                // on; otherwise interstitials are disabled. Non-organic users always get caching.
                if (AppConfig.getIsLocalCBInterstititial() && DGAdUtils.getMetaDataBoolean(ctx, "com.melteno.dcb.interstitial.on")) {
                    AdjustAttribution attribution = Adjust.getAttribution();
                    if (attribution != null && attribution.network != null) {
                        if (UnityAdjust.isOrganic(attribution)) {
                            if (DDJni.isTestOn("Non-Organic")) {
                                MeltenoGameShow.cacheInterstitial();
                            } else {
                                MeltenoGameShow.setInterstitialEnable(false);
                            }
                        } else {
                            MeltenoGameShow.cacheInterstitial();
                        }
                    }
                }
            }
        });

        // Ad SDK setup runs first, then a banner is requested with the configured first-show delay
        // and no placement or token.
        loadEcpm();
        showAD(false, false, 0);

        // The share callback is static, so the most recent activity's instance handles share
        // results and passes them to Unity.
        UnityShare.sUnityShareCallback = new UnityShareCallback() {
            @Override
            public void onUnityShareResult(boolean success) {
                UnityMessenger.onUnityShareResult(success);
            }
        };
        UMGameAgent.init(this);
        UMConfigure.setLogEnabled(false);
    }

    /**
     * Masks out the screen-size bits of screenLayout. LARGE and the larger XLARGE both pass, and
     * SMALL and NORMAL fail.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private RelativeLayout mADContentLayout = null;

    /**
     * Created lazily and cached, so every caller gets the same container. Its fixed size is 320×50
     * dips converted to pixels; at a density of 2.0 that is 640×100 px.
     */
    private RelativeLayout getBannerADLayout() {
        if (mADContentLayout == null) {
            mADContentLayout = new RelativeLayout(this);
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, this.getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams spreadParams = new RelativeLayout.LayoutParams(width, height);
            mADContentLayout.setLayoutParams(spreadParams);
        }
        return mADContentLayout;
    }

    /**
     * Extension point for subclasses. The default returns its input unchanged, including null when
     * the intent has no "unity" extra.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    public void loadHandlerPostMethod(Runnable run) {
        // Runs the task later on mHandler's thread instead of inline; onBackPressed relies on this
        // to defer the exit flow.
        mHandler.post(run);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity.
     * Because this is a field initializer, it exists before onCreate runs.
     */
    public Handler mHandler = new Handler();

    @Override
    public float showAD(boolean dailyZero, boolean atTop, int disInterval) {
        // Uses the configured banner first-show delay and passes no placement or token.
        return showBanner(AppConfig.getHBannerShowTime(), dailyZero, atTop, disInterval, null, null);
    }

    @Override
    public float showBanner(float firstDelay, boolean dailyZero, boolean atTop, int disInterval, String placement, String token) {
        return ADSupport.getInstance(this).showBanner(firstDelay, dailyZero, atTop, disInterval, placement, token);
    }

    @Override
    public void pauseADBanner() {
        ADSupport.getInstance(this).pauseADBanner();
    }

    @Override
    public void resumeADBanner() {
        ADSupport.getInstance(this).resumeADBanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        UnityIap.getInstance().onStart();
        // The system UI is hidden again each time the activity becomes visible.
        hideSystemUI();
        ADSupport.getInstance(this).onStart();
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When the player unloads, the task is sent to the back instead of finishing the activity.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // To support deep linking, we need to make sure that the client can get access to
        // the last sent intent. The clients access this through a JNI api that allows them
        // to get the intent set on launch. To update that after launch we have to manually
        // replace the intent with the one caught here.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        // ADSupport also gets each new intent after the player has received it.
        ADSupport.getInstance(this).onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // ADSupport is torn down while the player still exists. The player is destroyed next, and
        // the process exits after the login SDK's onDestroy.
        ADSupport.getInstance(this).onDestroy();
        mUnityPlayer.destroy();

        super.onDestroy();
        YSDKApi.onDestroy(this);
        System.exit(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        YSDKApi.onPause(this);
        MobclickAgent.onPause(this);
        UMGameAgent.onPause(this);
        ADSupport.getInstance(this).onPause();
        // Marks ADSupport as suspended while the activity is paused.
        ADSupport.getInstance(this).setSuspend(true);
        MeltenoGameShow.onPause();
        UnityIap.getInstance().onPause();
        // The notification switch is turned on while paused and off again in onResume.
        SHNotification.switchNotification(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mUnityPlayer.resume();
        YSDKApi.onResume(this);

        // After 500 ms, every resume except the first shows the login dialog again if the user is
        // still not logged in and not realName. Returning from the login SDK without completing a
        // login therefore brings the dialog back.
        DGAdUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                if (!isFirstShow) {
                    if ( !YybUnions.isLogin && !realName && !loginDialog.isShowing() ) {
                        loginDialog.show();
                    }
                }

                isFirstShow = false;
            }
        }, 500);

        UMGameAgent.onResume(this);
        MobclickAgent.onResume(this);
        hideSystemUI();

        ADSupport.getInstance(this).onResume();
        MeltenoGameShow.onResume();
        UnityIap.getInstance().onResume();
        SHNotification.switchNotification(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnityIap.getInstance().onStop();
        ADSupport.getInstance(this).onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical trim level is passed to the player as low memory; other levels
        // go only to the superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }
    /**
     * Reached only through a handler post from onBackPressed; the login SDK's exitGame decides how
     * quitting is handled.
     */
    public void _onBackPressed() {
        Log.e("_onBackPressed","_onBackPressed");

        //退出游戏判断
        YybUnions.exitGame(this);
    }

    @Override
    public void onBackPressed() {
        // ADSupport gets the back press first. Only when it returns false is the exit flow queued
        // on the handler.
        boolean consumed = ADSupport.getInstance(this).onBackPressed();
        if (consumed) return;

        loadHandlerPostMethod(new Runnable() {
            @Override
            public void run() {
                _onBackPressed();
            }
        });
    }

    // Pass any configuration change to the unity player
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ADSupport.getInstance(this).onRestart();
    }

    // Notify the unity player when the focus changed
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);

        if (hasFocus) {
            hideSystemUI();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to the player. All other key events take normal
        // dispatch, which reaches onKeyDown or onKeyUp, and those inject them as well.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /* API12 */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook helper, the superclass, ADSupport and the login SDK in
        // that order, with no filtering by request code here.
        UnityFB.getInstance().onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
        ADSupport.getInstance(this).onActivityResult(requestCode, resultCode, data);

        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startGAIScreenForApp(String screenName) {

    }

    protected void delayedShowNormalAlert(float appalive_interval) {
    }

    /**
     * Turns mediation callbacks into UnityMessenger messages. Interstitial clicks and dismissals
     * also resume the banner, native ad and bbanner that were paused while the interstitial
     * covered the screen.
     */
    private ADSupportListener mADSupportListener = new ADSupportListener() {

        @Override
        public void onBannerDidLoad(String placement, String token) {
        }

        @Override
        public void onBannerDidShow(String placement, String token) {
            UnityMessenger.onBannerShown(placement, token);
        }

        @Override
        public void onBannerDidClick(String placement, String token) {
            UnityMessenger.onBannerClicked(placement, token);
        }

        @Override
        public void onBbannerDidLoad(String placement, String token) {
        }

        public void onBbannerDidShow(String placement, String token) {
            UnityMessenger.onBbannerShown(placement, token);
        }

        @Override
        public void onBbannerDidClick(String placement, String token) {
            UnityMessenger.onBbannerClicked(placement, token);
        }

        @Override
        public void onInterstitialDidLoad(String placement, String token) {
            UnityMessenger.onInterstitialLoaded(placement, token);
        }

        @Override
        public void onInterstitialDidShow(String placement, String token) {
            UnityMessenger.onInterstitialShown(placement, token);
        }

        @Override
        public void onInterstitialDidClick(String placement, String token) {
            resumeADBanner();
            resumeNativeAD();
            resumeBbanner();
            hideSystemUI();
            UnityMessenger.onInterstitialClicked(placement, token);
        }

        @Override
        public void onInterstitialDidDismiss(String placement, String token) {
            // After restoring the paused ads and hiding the system UI, a pending
            // reward-interstitial flag is consumed and reported as videoDismiss(2).
            resumeADBanner();
            resumeNativeAD();
            resumeBbanner();
            hideSystemUI();
            UnityMessenger.onInterstitialDismissed(placement, token);
            if (willShowRewardInterstitial) {
                setWillShowRewardInterstitial(false);
                UnityMessenger.videoDismiss(2);
            }
        }

        @Override
        public void onVideoDidLoad(String placement, String token) {
            UnityMessenger.onRewardedVideoLoaded(placement, token);
        }

        @Override
        public void onVideoDidShow(String placement, String token) {
            // Clears the completion flag on every show, so a completion left over from an earlier
            // video cannot count for this one.
            mRewardedCompletedSuccess = false;
            UnityMessenger.onRewardedVideoShown(placement, token);
        }

        @Override
        public void onVideoDidClick(String placement, String token) {
            UnityMessenger.onRewardedVideoClicked(placement, token);
        }

        @Override
        public void onVideoDidClose(String placement, String token) {
            // The reward-interstitial flag is cleared on every close.
            hideSystemUI();
            setWillShowRewardInterstitial(false);

            UnityMessenger.onRewardedVideoDismissed(placement, token);

            // Sends 1 if a completion arrived since the last show, otherwise 0, and then resets
            // the flag. For example: show, complete, close sends 1; show, close sends 0; show,
            // fail, close sends 0.
            if ( mRewardedCompletedSuccess ) {
                UnityMessenger.videoDismiss(1);
            } else {
                UnityMessenger.videoDismiss(0);
            }
            mRewardedCompletedSuccess = false;
        }

        // Kept inside the listener and shared by the show, complete, fail and close callbacks,
        // which between them set and clear it.
        private boolean mRewardedCompletedSuccess = false;
        @Override
        public void onVideoDidComplete(String placement, String token) {
            mRewardedCompletedSuccess = true;

            UnityMessenger.onRewardedVideoCompleted(placement, token);
        }

        @Override
        public void onVideoDidFailToPlay(String placement, String token) {
            mRewardedCompletedSuccess = false;
        }

        @Override
        public void onNativeDidLoad(String info, String token) {
        }

        @Override
        public void onNativeDidShow(String placement, String token) {
            UnityMessenger.onNativeAdShown(placement, token);
        }

        @Override
        public void onNativeDidClick(String placement, String token) {
            UnityMessenger.onNativeAdClicked(placement, token);
        }

        @Override
        public void onExitDialogDidCancel() {
            // The exit dialog was cancelled, so every paused ad type is resumed.
            resumeADBanner();
            resumeNativeAD();
            resumeBbanner();
            resumeMCAdStickee();
        }

        @Override
        public void onPauseDialogDidShow() {
            // While the pause dialog is up, the banner, native ad, bbanner, stickee and exit
            // dialog are all paused. The close callback reverses each of these.
            pauseADBanner();
            pauseNativeAD();
            pauseBbanner();
            pauseMCAdStickee();
            pauseExitDialog();
        }

        @Override
        public void onPauseDialogDidClose() {
            resumeADBanner();
            resumeNativeAD();
            resumeBbanner();
            resumeMCAdStickee();
            resumeExitDialog();
            // Besides resuming everything, the game is told with an empty argument that the
            // NativeX view has gone.
            UnityMessenger.onNativeXDismissed("");
        }

        @Override
        public void onAdMediationDidLaunch() {
        }

        @Override
        public void tapjoyContentIsReady() {
            UnityMessenger.tapjoyContentIsReady();
        }

        @Override
        public void addTapjoyCurrency(int amounts) {
            UnityMessenger.addTapjoyCurrency(amounts);
        }
    };

    /**
     * Handles MeltenoGameShow callbacks. Most of them are posted to the UI thread before they
     * reach UnityMessenger. Display and click events that carry a tracker also report to Adjust.
     */
    private MeltenoGameShowDelegate dgGameDelegate =  new MeltenoGameShowDelegate() {
        // ---------------------Interstitial---------------------------
        @Override
        public boolean shouldDisplayInterstitial() {
            // Interstitials are never vetoed here; whether to cache or disable them is decided in
            // onCreate.
            return true;
        }

        //Called when interstitial is about to be displayed
        @Override
        public void didDisplayInterstitial(String id, FGAppItem data) {
            UnityMessenger.interstitialDidShow(id);

            // Tracking runs only when data is present and has a non-empty tracker. It uses the
            // display form of the URL template and marks the event as an interstitial.
            if (data != null && data.adjust_tracker != null && !data.adjust_tracker.isEmpty()) {
                UnityAdjust.adjustTrackUrl("https://view.adjust.com/impression/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",
                        data.adjust_tracker, UnityPlayerActivity.this.getPackageName(), "interstitial", data.adjust_creative);
            }

        }

        //interstitial did close
        @Override
        public void didCloseInterstitial() {
            // MeltenoGameShow callbacks are moved to the UI thread before they reach UnityMessenger.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.interstitialDidClose("");
                    // The same one-shot reward rule as the mediation dismiss callback: the flag is
                    // consumed and videoDismiss(2) is sent only if it was armed.
                    if (willShowRewardInterstitial) {
                        setWillShowRewardInterstitial(false);
                        UnityMessenger.videoDismiss(2);
                    }
                }
            });

        }
        //Called when interstitial is clicked
        @Override
        public void didClickInterstitial(String id, FGAppItem data) {
            UnityMessenger.interstitialDidClick(id);

            if (data != null && data.adjust_tracker != null && !data.adjust_tracker.isEmpty()) {
                // Same guard as the display case, but with the click form of the URL template.
                UnityAdjust.adjustTrackUrl("https://app.adjust.com/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",
                        data.adjust_tracker, UnityPlayerActivity.this.getPackageName(), "interstitial", data.adjust_creative);
            }
        }

        // --------------Start--------------------------
        //Start Interstitial did show
        @Override
        public void didDisplayStartInterstitial(final String id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.startInterstitialDidShow(id);
                }
            });
        }
        //Start Interstitial did clicked
        @Override
        public void didClickStartInterstitial(final String id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.startInterstitialDidClick(id);
                }
            });
        }

        // ---------------Dot---------------------
        @Override
        public void didDisplayAlert(String id) {
            // 不显示红点，这里就不需要
        }

        @Override
        public void didClickAlert(String id) {
            // 不显示红点，这里就不需要
        }

        // ----------------More--------------------
        //More acquire did finish
        @Override
        public void didRefreshMore(long apps, long updateTime) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // apps and updateTime are passed through to Unity unchanged.
                    UnityMessenger.moreDidRefresh(apps, updateTime);
                }
            });
        }

        @Override
        public boolean shouldDisplayMore() {
            // 只对非organic用户展示
            AdjustAttribution attribution = Adjust.getAttribution();
            // More-apps is shown only once attribution is known. Non-organic users always see it,
            // and organic users see it only while the "Non-Organic" test switch is on. A null
            // attribution or a null network returns false.
            if (attribution != null &&
                    attribution.network != null) {
                if (UnityAdjust.isOrganic(attribution)) {

                    if (DDJni.isTestOn("Non-Organic")) {
                        // testMode为true，全都展示
                        return true;
                    }

                    return false;
                } else {
                    return true;
                }
            }

            return false;
        }

        //more did show
        @Override
        public void didDisplayMore(final String id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.moreDidShow(id);
                }
            });
        }
        //More did click
        @Override
        public void didClickMore(String id) {
            // 这里不需要
        }

        // ---------------Stickee---------------------
        /**
         * 游戏拿到数据显示
         * @param id
         */
        @Override
        public void didDisplayStickee(final String id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.stickeeDidShow(id);
                }
            });
        }

        @Override
        public void didClickStickee(final String id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.stickeeDidClick(id);
                }
            });

        }
        // ---------------------------------------
        // ---------------Banner/CCell---------------------------------
        /**
         * Call this when Banner is shown
         * @param id  ID
         * @param data  Cross promotion data
         */
        @Override
        public void didDisplayBanner(String id,  FGAppItem data) {
            // A banner display with a non-empty tracker is reported to Adjust with the display
            // template, and the event is marked as a banner.
            if (data != null && data.adjust_tracker != null && !data.adjust_tracker.isEmpty()) {
                UnityAdjust.adjustTrackUrl("https://view.adjust.com/impression/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",
                        data.adjust_tracker, UnityPlayerActivity.this.getPackageName(), "banner", data.adjust_creative);
            }
        }

        @Override
        public void didHideBanner(String id) {

        }

        //Called when Banner is clicked
        @Override
        public void didClickBanner(String id,  FGAppItem data) {
            // A banner click uses the click template and is marked as a banner.
            if (data != null && data.adjust_tracker != null && !data.adjust_tracker.isEmpty()) {
                UnityAdjust.adjustTrackUrl("https://app.adjust.com/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",
                        data.adjust_tracker, UnityPlayerActivity.this.getPackageName(), "banner", data.adjust_creative);
            }
        }

        // -----------Native-----------------------------------------------
        @Override
        public void didDisplayNative(final String id) {
        }

        @Override
        public void didClickNative(final String id) {
        }

        @Override
        public void didHideNative(final String id) {

        }

        // -------------Cache The Alert Data-----------------------------
        @Override
        public void didCacheAlertData() {
        }

        @Override
        public void didReciveError(String domain, String code, String description) {

        }
    };

    @Override
    public boolean showGameInterstitialAd(String placement, String token) {
        // The boolean comes from ADSupport unchanged and tells the game whether the ad was shown.
        return ADSupport.getInstance(this).showGameInterstitialAd(placement, token);
    }

    @Override
    public boolean isGameInterstitialAdReady(String placement) {
        return ADSupport.getInstance(this).isGameInterstitialAdReady(placement);
    }

    @Override
    public boolean showAdWithPlatforms(String placement, String token, long timeoutInMs){
        return ADSupport.getInstance(this).showAdWithPlatforms(placement, token, timeoutInMs);
    }

    @Override
    public boolean hasAdWithPlatforms(String placement, long timeoutInMs) {
        return ADSupport.getInstance(this).hasAdWithPlatforms(placement, timeoutInMs);
    }

    @Override
    public boolean showGameRewardedInterstitialAd() {
        return ADSupport.getInstance(this).showRewardedGameInterstitialAd();
    }

    @Override
    public boolean isGameRewardedInterstitialAdReady() {
        return ADSupport.getInstance(this).isGameRewardedInterstitialAdReady();
    }

    @Override
    public boolean isRewardVideoReady() {
        // Reflects only ADSupport's reward-video readiness; nothing else is checked.
        if (ADSupport.getInstance(this).isRewardVideoReady()) {
            return true;
        }

        return false;
    }

    @Override
    public void showRewardVideo() {
        // When no video is ready, nothing is shown and no callback follows, so the game receives
        // no videoDismiss for this call.
        if (ADSupport.getInstance(this).isRewardVideoReady()) {
            ADSupport.getInstance(this).showRewardVideo();
        }
    }

    @Override
    public void setRewardVideoToken(String token) {
        mVideoToken = token;

        // The token is kept locally and also handed to ADSupport, which passes it back through the
        // video callbacks.
        ADSupport.getInstance(this).setRewardedVideoToken(token);
    }

    @Override
    public void setWillShowRewardInterstitial(boolean value) {
        willShowRewardInterstitial = value;
    }

    @Override
    public void setWillPausingAllAdsOnNativeShow() {
        mWillPausingAllAdsOnNativeShow = true;
    }

    @Override
    public boolean hasNativeAd() {
        return ADSupport.getInstance(this).hasNativeAd();
    }

    @Override
    public boolean hasAdMobNativeAd() {
        return ADSupport.getInstance(this).hasAdmobNativeAd();
    }

    @Override
    public void setNativeAdRect(float anchorX, float anchorY, float width, float height) {
        ADSupport.getInstance(this).setNativeAdRect(anchorX, anchorY, width, height, true);
    }

    @Override
    public void showNativeAD(String structureType, String placement) {

        // Two modes. When both arguments are null or empty, the existing native ad is resumed with
        // the given (empty) placement and the banners stay as they are. Otherwise a native ad is
        // shown and the banner and bbanner are paused. For example, ("", null) resumes, while
        // ("grid", null) shows.
        if ((structureType == null || structureType.isEmpty()) && (placement == null || placement.isEmpty())) {
            ADSupport.getInstance(this).resumeNativeAd(placement);
        } else {
            ADSupport.getInstance(this).showNativeAd(placement, structureType);
            pauseADBanner();
            pauseBbanner();

            if (mWillPausingAllAdsOnNativeShow) {
                pauseMCAdStickee();
                mWillPausingAllAdsOnNativeShow = false;
            }
        }
    }

    @Override
    public void showNativeAD(String structureType, float anchorX, float anchorY, float width, float height, String placement) {
        // Sets the native rectangle before showing, then pauses the same banners as the
        // two-argument overload and consumes the one-shot pause-all flag.
        ADSupport.getInstance(this).setNativeAdRect(anchorX, anchorY, width, height, true);
        ADSupport.getInstance(this).showNativeAd(placement, structureType);
        pauseADBanner();
        pauseBbanner();

        if (mWillPausingAllAdsOnNativeShow) {
            pauseMCAdStickee();
            mWillPausingAllAdsOnNativeShow = false;
        }
    }

    @Override
    public void hideNativeAD(boolean immediate) {
        // After hiding the native ad, the banner, bbanner and stickee paused when it was shown are
        // resumed.
        ADSupport.getInstance(this).hideNativeAd(immediate);
        resumeADBanner();
        resumeBbanner();
        resumeMCAdStickee();
    }

    @Override
    public void doPresentAnimation(NativeHelper.NativeAnimation animation, long duration) {
        ADSupport.getInstance(this).doPresentAnimation(animation, duration);
    }

    @Override
    public void pauseNativeAD() {
        ADSupport.getInstance(this).pauseNativeAd();
    }

    public void resumeNativeAD() {
        ADSupport.getInstance(this).resumeNativeAd();
    }

    public void resumeNativeAD(String placement) {
        ADSupport.getInstance(this).resumeNativeAd(placement);
    }

    public void pauseExitDialog() {
        ADSupport.getInstance(this).pauseExitDialog();
    }

    public void resumeExitDialog() {
        ADSupport.getInstance(this).resumeExitDialog();
    }

    @Override
    public boolean hasTapjoyRewards() {
        return ADSupport.getInstance(this).hasTapjoyRewards();
    }

    @Override
    public void showTapjoyRewards() {
        ADSupport.getInstance(this).showTapjoyRewards();
    }

    @Override
    public void loadAD() {
    }

    @Override
    public void loadEcpm() {
        // Only the first call does the setup; onIP's later calls return here.
        if (mInitedSdk) return;

        mInitedSdk = true;

        // Answers the mediation layer's remote-config lookups from the game function settings.
        // Ints are read as floats and truncated, so a stored 2.9 gives 2. Double defaults pass
        // through a float cast, so they carry only float precision.
        DGAdRemoteConfig.getInstance().setListener(new DGAdRemoteConfig.Listener() {
            @Override
            public boolean getBoolForKey(@NonNull String key, boolean defaultValue) {
                return AppConfig.getGameFunctionSettingBool(key, defaultValue);
            }

            @Override
            public int getIntForKey(@NonNull String key, int defaultValue) {
                return (int)AppConfig.getGameFunctionSettingFloat(key, defaultValue);
            }

            @Override
            public double getDoubleForKey(@NonNull String key, double defaultValue) {
                return AppConfig.getGameFunctionSettingFloat(key, (float) defaultValue);
            }

            @Override
            public String getStringForKey(@NonNull String key, String defaultValue) {
                return AppConfig.getGameFunctionSettingString(key, defaultValue);
            }
        });

        // When the "ad" test switch is on, mediation debug toasts are enabled.
        if (DDJni.isTestOn("ad")) {
            DGAdMediationManager.getInstance().enableToastDebug(true);
        }

        // ADSupport's own loading starts only after the config listener is in place, so its
        // lookups go through it.
        ADSupport.getInstance(this).loadEcpm();
    }

    @Override
    public void onIabPurchaseFinished(String productId) {
        // Only the no-ads state matters; productId is not checked. The banner is re-requested, any
        // bbanner is fully hidden, and mediation is set to its no-ad default.
        if (UnityIap.isIAPNoAD()) {
            showAD(false, false, 0);
            if (mBbannerPlacement != null)
                hideBbanner(mBbannerPlacement, true);

            DGAdMediationManager.getInstance().setNoAdDefault();
        }
    }

    @Override
    public boolean hasBbanner(String placement) {
        return ADSupport.getInstance(this).hasBbanner(placement);
    }

    @Override
    public void showBbanner(String structureType, String placement, Rect adRect, boolean enableWallPaper) {
        // The placement is recorded before showing, so a later purchase can hide this bbanner.
        mBbannerPlacement = placement;
        ADSupport.getInstance(this).showBbanner(structureType, placement, adRect, enableWallPaper);
    }

    @Override
    public void hideBbanner(String placement, boolean isFullHide) {
        // A partial hide keeps the recorded placement, so onIabPurchaseFinished can still hide it
        // fully later.
        if (isFullHide)
            mBbannerPlacement = null;

        ADSupport.getInstance(this).hideBbanner(placement, isFullHide);
    }

    @Override
    public void resumeBbanner(String placement, String token) {
        ADSupport.getInstance(this).resumeBbanner(placement, token);
    }

    public void pauseBbanner() {
        ADSupport.getInstance(this).pauseBbanner();
    }

    public void resumeBbanner() {
        ADSupport.getInstance(this).resumeBbanner();
    }

    public void showChartboost(String inter) {
    }

    /*
     * 显示退出游戏的确认对话框
     */
    @Override
    public void showExitConfirmDlg() {
        // The positive button only tells Unity the app is quitting. The negative button has no
        // listener and just closes the dialog.
        new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL).setTitle(R.string.app_name).setMessage(R.string.dlg_exit_title)
                .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UnityMessenger.onAppQuit();
                    }
                }).setNegativeButton(R.string.dlg_cancel, null).show();
    }

    @Override
    public boolean isAndroid() {
        return true;
    }

    @Override
    public boolean isAmazon() {
        return false;
    }

    @Override
    public void saveAssetsFileToSD(String watermark) {
    }

    @Override
    public boolean hasMeltenoInterstitial() {
        return ADSupport.getInstance(this).hasMeltenoInterstitial();
    }

    @Override
    public void showMeltenoInterstitial(String placement) {
        ADSupport.getInstance(this).showMeltenoInterstitial(placement);
    }

    @Override
    public void setIsPlayingMiniGame(boolean playing) {
    }

    @Override
    public int getPlatform() {
        return 2;
    }

    @Override
    public void pauseMCAdStickee() {
    }

    @Override
    public void resumeMCAdStickee() {
    }

    /**
     * Both views are assigned in onCreate. The removal in the game-event callback checks them for
     * null anyway.
     */
    private RelativeLayout loadView;
    private RelativeLayout adParentLayout;
    public void setADLayoutUp(boolean value) {
    }

    public boolean hasNativeAdX() {
        return ADSupport.getInstance(this).hasNativeAdX();
    }

    /**
     * 显示NativeAdX
     *
     * @param structureId
     * @param placement
     */
    public void showNativeAdX(String structureId, String placement, int pos) {
        // Every other ad type is paused before the NativeX view is shown; onPauseDialogDidClose
        // resumes them.
        pauseADBanner();
        pauseNativeAD();
        pauseBbanner();
        pauseMCAdStickee();
        ADSupport.getInstance(this).showNativeAdX(structureId, placement, pos);
    }

    @Override
    public void onCloudAuth(String errormessage) {
        UnityMessenger.onCloudAuth(errormessage);
    }

    @Override
    public void onCloudPullData(String jsonString) {
        UnityMessenger.onCloudPullData(jsonString);
    }

    @Override
    public void onCloudPushData(String errormessage) {
        UnityMessenger.onCloudPushData(errormessage);
    }

    @Override
    public void onCloudPullDeviceData(String jsonString) {
        UnityMessenger.onCloudPullDeviceData(jsonString);
    }

    @Override
    public void onCloudPushDeviceData(String errormessage) {
        UnityMessenger.onCloudPushDeviceData(errormessage);
    }

    @Override
    public void onNetworkInfo(String networkInfo) {
        UnityMessenger.onNetworkInfo(networkInfo);
    }

    @Override
    public void onIP(String ip, String country, boolean status) {
        // An empty or null country leaves the stored country code as it is.
        if (!TextUtils.isEmpty(country)) {
            DGAdUtils.setCountryCode(country);
        }

        // Because loadEcpm runs only once, this call does the ad setup only if it comes before the
        // call in onCreate; otherwise it returns immediately.
        loadEcpm();
    }

    @Override
    public String getAdjustId() {
        String id = Adjust.getAdid();
        // Returns an empty string instead of null while Adjust has not yet given an id.
        return id != null ? id : "";
    }

    public void runOnGameThread(Runnable r) {
        // Although it is named for the game thread, the runnable is handed to
        // FGHelper.runOnUIThread.
        FGHelper.runOnUIThread(r);
    }

    /**
     * Called from onStart, onResume, window-focus gain, interstitial click and dismiss, and video
     * close, so the system UI is hidden again after each of those.
     */
    public void hideSystemUI() {
        UISupport.getInstance().hideSystemUI();
    }
}
