package com.melteno.sdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melteno.sdk.AppUtils;
import com.melteno.sdk.LoginDialog;
import com.melteno.sdk.YybUnions;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.lang.ref.WeakReference;

/**
 * The game's YSDK state (the game activity and the registered listeners) and the login actions
 * the SDK callbacks lead to.
 */
public class YSDKDemoApi {
    public static WeakReference<Activity> sActivityRef;

    public static BuglyListener sBuglyListener;
    public static UserListener sUserListener;
    public static PayListener sPayListener;
    public static AntiAddictListener sAntiAddictListener;
    public static AntiRegisterWindowCloseListener sRegisterWindowCloseListener;

    public static void userLogout() {
        YSDKApi.logout();
        YybUnions.isLogin = false;
    }

    /**
     * Records the platform of the login the SDK now holds.
     */
    public static void userLoginSuc() {
        UserLoginRet loginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRet);
        AppUtils.updateLoginPlatform(loginRet.platform);
    }

    /**
     * The game was woken up with a different account: the current one is logged out and the
     * player picks the account again.
     */
    public static void choseUserToLogin() {
        userLogout();

        Activity activity = sActivityRef.get();
        if (activity == null) {
            return;
        }
        LoginDialog.getInstance(activity).show();
    }

    /**
     * Shows an anti-addiction instruction to the player and reports it as executed. A logout
     * instruction logs the player out when they confirm, and the login picker comes back.
     */
    public static void executeInstruction(final AntiAddictRet ret) {
        final Activity activity = sActivityRef.get();
        if (activity == null) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle(ret.title)
                .setMessage(ret.content)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AntiAddictRet.TYPE_LOGOUT.equals(ret.type)) {
                            userLogout();
                            LoginDialog.getInstance(activity).show();
                        }
                    }
                }).show();

        YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
    }
}
