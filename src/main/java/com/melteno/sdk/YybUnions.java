/*
 * Static entry points around the login SDK. Privacy consent is kept in UserPrefs, and
 * initAndSetupCallback creates one YSDKCallback and registers it. The handle*Login methods toast
 * success when the given platform already matches the wanted one; otherwise they request a login
 * on that platform. Login results arrive later through the callback, which writes the shared
 * static flags isLogin and isWindowClose held here.
 */
package com.melteno.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.melteno.sdk.api.YSDKDemoApi;
import com.ixnotia.admediation.common.DGAdUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.umeng.analytics.MobclickAgent;
import com.unity.melteno.UserPrefs;

public class YybUnions {
    private static String LOG_TAG = "YybUnions";

    public static boolean isLogin;
    public static boolean isWindowClose = true;
    /**
     * Consent is stored in UserPrefs under this key and reads as false until onPrivacyAgreed has
     * set it.
     */
    private static final String PrivacyAgreed = "PrivacyAgreed-oppo";

    public static boolean isConsent() {
        return UserPrefs.getBoolForKey(PrivacyAgreed, false);
    }

    public static void onPrivacyAgreed(Context context) {
        UserPrefs.setBoolForKey(PrivacyAgreed, true);
    }

    public static void exitGame(Activity activity) {
        MobclickAgent.onKillProcess(activity);
    }

    /**
     * Always returns false, even when the platform is already QQ. handleWXLogin and
     * handleLocalLogin, by contrast, return true on a match.
     */
    public static boolean handleQQLogin(ePlatform platform) {

        if (ePlatform.QQ == platform) {
            DGAdUtils.toast("QQ登录成功");
        } else {
            loginByType(ePlatform.QQ);
        }
        return false;
    }


    private static void loginByType(ePlatform login_platform) {
        YSDKApi.login(login_platform);
    }

    public static void initAndSetupCallback() {
        // The one callback object is kept in all five static fields. Only the user, Bugly,
        // anti-addiction and window-close listeners are registered with YSDKApi here. An exception
        // at any step logs its message and skips the remaining steps.
        try {
            YSDKApi.init(false);
            YSDKCallback callback = new YSDKCallback();
            // 设置登陆回调
            YSDKDemoApi.sBuglyListener = callback;
            YSDKDemoApi.sUserListener = callback;
            YSDKDemoApi.sPayListener = callback;
            YSDKDemoApi.sAntiAddictListener = callback;
            YSDKDemoApi.sRegisterWindowCloseListener = callback;
            YSDKApi.setUserListener(YSDKDemoApi.sUserListener);
            YSDKApi.setBuglyListener(YSDKDemoApi.sBuglyListener);
            // 实名回调
            YSDKApi.setAntiAddictListener(YSDKDemoApi.sAntiAddictListener);
            YSDKApi.setAntiRegisterWindowCloseListener(YSDKDemoApi.sRegisterWindowCloseListener);
            YSDKApi.setAntiAddictLogEnable(false);

        } catch (Exception e) {
            Log.e("initAndSetupCallback", "" + e.getMessage());
        }
    }

    public static void login(Activity activity) {
    }

    public static ePlatform getPlatform() {
        // The stored login record is read into a fresh UserLoginRet. Flag 0 maps its platform
        // value to an ePlatform, and any other flag gives ePlatform.None.
        UserLoginRet loginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRet);
        ePlatform platform;
        if (loginRet.flag == 0) {
            platform = ePlatform.getEnum(loginRet.platform);

        } else {
            platform = ePlatform.None;
        }
        return platform;
    }

    /**
     * Returns true only when already on Guest. Otherwise it requests a guest login and returns
     * false, and the outcome comes later through YSDKCallback.OnLoginNotify.
     */
    public static boolean handleLocalLogin(ePlatform platform) {
        Log.e("handleLocalLogin","handleLocalLogin11111"+platform);
        Log.e("handleLocalLogin","handleLocalLogin11111"+isLogin);
        if (ePlatform.Guest == platform) {
            DGAdUtils.toast("单机账号登录成功");
            Log.e("handleLocalLogin","handleLocalLogin222222");
            return true;
        }
        Log.e("handleLocalLogin","handleLocalLogin");
        loginByType(ePlatform.Guest);
        return false;

    }

    public static boolean handleWXLogin(ePlatform platform) {
        if (ePlatform.WX == platform) {
            DGAdUtils.toast("微信登录成功");

            return true;
        }
        loginByType(ePlatform.WX);
        return false;
    }
}
