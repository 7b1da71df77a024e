/*
 * Receives SDK notifications through one object that YybUnions.initAndSetupCallback stores as
 * user, Bugly, pay, anti-addiction and window-close listener. Login results drive the flow. A
 * listed failure flag toasts a message and logs the user out, in most cases after reshowing the
 * shared LoginDialog. Flag 0 marks YybUnions.isLogin, calls userLoginSuc and calls
 * setAntiAddictGameStart for non-guest logins. Wakeups record the platform and then log out or ask
 * which user to keep. Anti-addiction notices with ret 0 go to YSDKDemoApi.executeInstruction. The
 * relation, crash and pay callbacks mostly log, apart from a logout on pay flag 3100.
 */
package com.melteno.sdk;

import android.util.Log;

import com.melteno.sdk.api.YSDKDemoApi;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.android.unity.UnityPlayerActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YSDKCallback implements UserListener, BuglyListener, PayListener, AntiAddictListener, AntiRegisterWindowCloseListener {

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // This runs on every login notification before the flag is checked, so failed logins also
        // report role info with the fixed literals shown.
        YSDKApi.reportGameRoleInfo("zoneId", "zoneName", "roleId", "roleName", 9L, 9L, 9L, null);
        Log.e("YSDKCallback", "YSDKCallback" + ret.flag);
        Log.e("YSDKCallback", "YSDKCallback" + ret.msg);
        Log.e("YSDKCallback", "open_id" + ret.open_id);
        // The flag is reset on each notification, so realName ends true only after flag 3101 or
        // 3103.
        UnityPlayerActivity.realName = false;

        // Every listed failure flag ends in userLogout. Flags 1001 through 3101 also reshow the
        // shared login dialog so the player can choose again, while 3103, 3104 and 3105 only
        // toast.
        switch (ret.flag) {
            // 用户取消，未拉起qq登陆界面导致的sdk返回
            case 1001:
                // getInstance is passed the current activity from DGAdUtils.getActivity. A dialog
                // whose owner activity was destroyed is therefore replaced before show.
                LoginDialog.getInstance(DGAdUtils.getActivity()).show();
                DGAdUtils.toast("用户取消授权，请重试");
                YSDKDemoApi.userLogout();
                break;
            // qq登录失败
            case 1002:
                LoginDialog.getInstance(DGAdUtils.getActivity()).show();
                DGAdUtils.toast("QQ登录失败，请重试");
                YSDKDemoApi.userLogout();
                break;
            case 1003:
                LoginDialog.getInstance(DGAdUtils.getActivity()).show();
                DGAdUtils.toast("QQ登录异常，请重试");
                YSDKDemoApi.userLogout();
                break;
            // 未安装手q
            case 1004:
                LoginDialog.getInstance(DGAdUtils.getActivity()).show();
                DGAdUtils.toast("手机未安装手Q，请安装后重试");
                YSDKDemoApi.userLogout();
                break;
            // 手qversion过低
            case 1005:
                LoginDialog.getInstance(DGAdUtils.getActivity()).show();
                DGAdUtils.toast("手机手Q版本太低，请升级后重试");
                YSDKDemoApi.userLogout();
                break;
            case 2000:
                LoginDialog.getInstance(DGAdUtils.getActivity()).show();
                DGAdUtils.toast("手机未安装微信，请安装后重试");
                YSDKDemoApi.userLogout();
                break;
            case 2001:
                LoginDialog.getInstance(DGAdUtils.getActivity()).show();
                DGAdUtils.toast("手机微信版本太低，请升级后重试");
                YSDKDemoApi.userLogout();
                break;
            case 2002:
                LoginDialog.getInstance(DGAdUtils.getActivity()).show();
                DGAdUtils.toast("用户取消授权，请重试");
                YSDKDemoApi.userLogout();
                break;
            case 2003:
                LoginDialog.getInstance(DGAdUtils.getActivity()).show();
                DGAdUtils.toast("用户拒绝了授权，请重试");
                YSDKDemoApi.userLogout();
                break;
            case 2004:
                LoginDialog.getInstance(DGAdUtils.getActivity()).show();
                DGAdUtils.toast("微信登录失败，请重试");
                YSDKDemoApi.userLogout();
                break;
            case 3000:
                LoginDialog.getInstance(DGAdUtils.getActivity()).show();
                DGAdUtils.toast("单机账号登录失败");
                YSDKDemoApi.userLogout();
                break;
            case 3100:
                LoginDialog.getInstance(DGAdUtils.getActivity()).show();
                DGAdUtils.toast("您尚未登录或者之前的登录已过期，请重试");
                YSDKDemoApi.userLogout();
                break;
            case 3101:
                // Both 3101 and 3103 set realName, but only 3101 also reshows the dialog.
                UnityPlayerActivity.realName = true;
                LoginDialog.getInstance(DGAdUtils.getActivity()).show();
                DGAdUtils.toast("您的账号没有进行实名认证，请实名认证后重试");
                YSDKDemoApi.userLogout();
                break;
            case 3103:
                UnityPlayerActivity.realName = true;
                DGAdUtils.toast("您的账号没有进行实名认证，请完成实名认证后重试");
                YSDKDemoApi.userLogout();
                break;
            case 3104:
                DGAdUtils.toast("免登录校验失败，请重启重试");
                YSDKDemoApi.userLogout();
                break;
            case 3105:
                DGAdUtils.toast("您已退出登录，请重新登录");
                YSDKDemoApi.userLogout();
                break;

            // Reached by flag 0 and by any flag not listed. An unlisted non-zero flag changes
            // nothing beyond the realName reset and the role report above.
            default:
                // flag 0 means the login succeeded
                if (ret.flag == 0) {
                    // Success is recorded in the shared YybUnions.isLogin before userLoginSuc
                    // runs.
                    YybUnions.isLogin = true;
                    YSDKDemoApi.userLoginSuc();
                    // 2 is the guest login type, which skips anti-addiction
                    if (2 != ret.getLoginType()) {
                        YSDKApi.setAntiAddictGameStart();
                    }
                }
                break;
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.e("YSDK_DEMO:", "OnWakeupNotify");
        Log.e("YSDK_DEMO:", "called");
        Log.e("YSDK_DEMO:", "flag:" + ret.flag);
        Log.e("YSDK_DEMO:", "msg:" + ret.msg);
        Log.e("YSDK_DEMO:", "platform:" + ret.platform);
        // The platform is recorded and isWindowClose is set before the flag is read, so both
        // happen for every wakeup.
        AppUtils.updateLoginPlatform(ret.platform);
        YybUnions.isWindowClose = true;

        // Only 3302 and 3303 avoid logout: 3302 does nothing more, and 3303 asks which user to
        // keep. Flag 3301 and any other flag, 0 included, log the user out.
        switch (ret.flag) {
            case 3302:
                break;
            case 3303: // 同平台新切换用户
                Log.e("YSDK_DEMO:", "diff account");
                YSDKDemoApi.choseUserToLogin();
                break;
            case 3301: // 拉起已经过期，须重登。
                Log.d("YSDK_DEMO:", "need login");
                YSDKDemoApi.userLogout();
                break;
            default:
                Log.d("YSDK_DEMO:", "logout");
                YSDKDemoApi.userLogout();
                break;
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        Log.e("YSDK_DEMO:", "OnRelationNotify");
        StringBuilder relationMsg = new StringBuilder();
        relationMsg.append("flag:").append(relationRet.flag).append("\n");
        relationMsg.append("msg:").append(relationRet.msg).append("\n");
        relationMsg.append("platform:").append(relationRet.platform).append("\n");

        // Only the first person in the list is logged. A null or empty list logs a fixed note
        // instead.
        if (null != relationRet.persons && relationRet.persons.size() > 0) {
            PersonInfo pi = relationRet.persons.firstElement();
            relationMsg.append("UserInfoResponse json:").append("\n");
            relationMsg.append("nick_name: ").append(pi.nickName).append("\n");
            relationMsg.append("open_id: ").append(pi.openId).append("\n");
            relationMsg.append("userId: ").append(pi.userId).append("\n");
            relationMsg.append("gender: ").append(pi.gender).append("\n");
            relationMsg.append("picture_small: ").append(pi.pictureSmall).append("\n");
            relationMsg.append("picture_middle: ").append(pi.pictureMiddle).append("\n");
            relationMsg.append("picture_large: ").append(pi.pictureLarge).append("\n");
            relationMsg.append("provice: ").append(pi.province).append("\n");
            relationMsg.append("city: ").append(pi.city).append("\n");
            relationMsg.append("country: ").append(pi.country).append("\n");

        } else {
            relationMsg.append("relationRet.persons is bad");
        }

        Log.e("YSDK_DEMO:", "OnRelationNotify" + relationMsg.toString());
    }

    @Override
    public String OnCrashExtMessageNotify() {
        Log.e("YSDK_DEMO:", "OnCrashExtMessageNotify called");
        // Appends the current time, in the default time zone and formatted as year-month-day with
        // 24-hour time, to the extra crash message.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String value = "new Upload extra crashing message for bugly on ";
        value += simpleDateFormat.format(date);
        return value;
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // No extra binary data is attached to crash reports.
        return null;
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        Log.d("YSDK_DEMO:", ret.toString());

        // A non-zero ret with flag 3100 is the only result that logs out. Every other result is
        // only logged above.
        if (0 == ret.ret) {
            int resultCode = ret.payState;
        } else if (ret.flag == 3100) {
            YSDKDemoApi.userLogout();
        }
    }

    @Override
    public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
        Log.e("YSDK_DEMO:", "onTimeLimitNotify");
        // Instructions are carried out only when ret is 0, and other results are just logged.
        // onLoginLimitNotify below applies the same rule.
        if (antiAddictRet.ret == 0) {
            YSDKDemoApi.executeInstruction(antiAddictRet);
        }
    }

    @Override
    public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
        Log.e("YSDK_DEMO:", "onLoginLimitNotify");
        if (antiAddictRet.ret == 0) {
            YSDKDemoApi.executeInstruction(antiAddictRet);
        }
    }

    @Override
    public void onWindowClose() {
        Log.e("YSDK_DEMO:", "onWindowClose");
        // Sets the same shared flag that OnWakeupNotify sets.
        YybUnions.isWindowClose = true;
    }
}
