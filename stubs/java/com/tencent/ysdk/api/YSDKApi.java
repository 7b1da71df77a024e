/**
 * Stand-in for YSDK's entry point (sign-in, anti-addiction reporting). This device has neither QQ
 * nor WeChat installed, so those logins answer "not installed"; a guest login succeeds and is kept
 * as the login record until logout. Login answers come later on the main looper.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDKApi";
    private static final int FLAG_SUCCESS = 0;
    private static final int FLAG_QQ_NOT_INSTALLED = 1004;
    private static final int FLAG_WX_NOT_INSTALLED = 2000;
    private static final int FLAG_NOT_LOGGED_IN = 3100;
    private static final int LOGIN_TYPE_GUEST = 2;

    private static UserListener sUserListener;
    private static BuglyListener sBuglyListener;
    private static AntiAddictListener sAntiAddictListener;
    private static AntiRegisterWindowCloseListener sWindowCloseListener;
    private static boolean sAntiAddictLogEnabled;
    /**
     * This is held only in memory, so a guest login is gone when the process ends, while YSDK
     * keeps its login record across restarts.
     */
    private static UserLoginRet sLoginRecord;

    public static void onCreate(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    /**
     * This is empty here: YSDK routes QQ and WeChat login results through this call, but this stub
     * never starts a login activity.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void init(boolean autoLogin) {
        Log.i(TAG, "init");
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        sBuglyListener = listener;
    }

    /**
     * This stub never calls the stored listener, so no play-time limit or anti-addiction notice
     * ever reaches the game, as it would through YSDK.
     */
    public static void setAntiAddictListener(AntiAddictListener listener) {
        sAntiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        sWindowCloseListener = listener;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        sAntiAddictLogEnabled = enable;
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
            long roleLevel, long roleCreateTime, long roleUpdateTime, HashMap<String, String> extras) {
        Log.i(TAG, "reportGameRoleInfo zoneId=" + zoneId + " zoneName=" + zoneName + " roleId=" + roleId
                + " roleName=" + roleName);
    }

    public static void setAntiAddictGameStart() {
        Log.i(TAG, "setAntiAddictGameStart");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long timestamp) {
        Log.i(TAG, "reportAntiAddictExecute type=" + ret.type + " time=" + timestamp);
    }

    public static void logout() {
        Log.i(TAG, "logout");
        sLoginRecord = null;
    }

    public static int getLoginRecord(UserLoginRet ret) {
        if (sLoginRecord != null) {
            ret.flag = FLAG_SUCCESS;
            ret.msg = sLoginRecord.msg;
            ret.platform = sLoginRecord.platform;
            ret.open_id = sLoginRecord.open_id;
            ret.login_type = sLoginRecord.login_type;
        } else {
            ret.flag = FLAG_NOT_LOGGED_IN;
            ret.msg = "not logged in";
            ret.platform = ePlatform.None.val();
        }
        return ret.flag;
    }

    public static void login(final ePlatform platform) {
        Log.i(TAG, "login " + platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = new UserLoginRet();
                ret.platform = platform.val();
                if (platform == ePlatform.QQ) {
                    ret.flag = FLAG_QQ_NOT_INSTALLED;
                    ret.msg = "QQ not installed";
                } else if (platform == ePlatform.WX) {
                    ret.flag = FLAG_WX_NOT_INSTALLED;
                    ret.msg = "WeChat not installed";
                } else if (platform == ePlatform.Guest) {
                    ret.flag = FLAG_SUCCESS;
                    ret.msg = "success";
                    ret.login_type = LOGIN_TYPE_GUEST;
                    ret.open_id = UUID.randomUUID().toString();
                    sLoginRecord = ret;
                } else {
                    ret.flag = FLAG_NOT_LOGGED_IN;
                    ret.msg = "not logged in";
                }
                Log.i(TAG, "login answer " + platform + " flag=" + ret.flag + " msg=" + ret.msg);
                if (sUserListener != null) {
                    sUserListener.OnLoginNotify(ret);
                }
            }
        });
    }
}
