/*
 * Robolectric tests of the YSDK login flow: the login picker, the results that YSDK reports
 * through the static listeners of YSDKDemoApi, and nearby dialogs and messages. Most tests start
 * the game and let its first event open the picker. They tap an option by its label and idle the
 * main looper so the answer arrives. They then check the static YybUnions.isLogin, whether the
 * picker is showing, and the YSDKApi log. Other tests drive a listener directly with a made-up
 * result, or check the privacy policy page, DialogUtils.showSelf and the crash message's time
 * stamp on their own. Logout counts add up within a test, so the expected count rises with each
 * forced logout.
 */
package com.melteno.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.android.AppTestBase;
import com.ixnotia.android.SpreadPrivacyPolicy;
import com.ixnotia.android.unity.UnityPlayerActivity;
import com.melteno.sdk.api.YSDKDemoApi;
import com.melteno.sdk.utils.DialogUtils;
import com.tencent.tmgp.huoyu.spidersolitaireclassic.R;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.unity.melteno.UnityGame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {
    /**
     * Set by openPicker and used by pick, so every test that picks must open the picker first.
     */
    private LoginDialog mPicker;

    /** Starts the game; its first event opens the login picker, as nobody is logged in. */
    private void openPicker() {
        startGame();
        UnityGame.onGameEvent("loaded");
        // Lets the posted work run so the picker is showing by the time it is read.
        idle(100);
        mPicker = (LoginDialog) latestDialog();
        assertTrue(mPicker.isShowing());
    }

    /** Taps an option of the picker as the player does; YSDK answers on the main looper. */
    private void pick(String option) {
        // Finds the option by its visible label, so changing a label string breaks these tests.
        findByText(mPicker.getWindow().getDecorView(), option).performClick();
        idle(100);
    }

    private static int logouts() {
        // Counts only log entries exactly equal to logout; an entry with extra text is not
        // counted.
        return Collections.frequency(logs("YSDKApi"), "logout");
    }

    @Test
    public void guestLoginSucceedsWithoutStartingAntiAddiction() {
        openPicker();
        pick("单机账号登录");

        assertTrue(YybUnions.isLogin);
        assertFalse(mPicker.isShowing());
        // The chosen platform is saved as Guest's value; the -1 default would mean nothing was
        // saved.
        assertEquals(ePlatform.Guest.val(), DGAdUtils.getSharedPreferences().getInt("login_platform", -1));
        // A guest login must not report a game start to anti-addiction.
        assertFalse(logs("YSDKApi").contains("setAntiAddictGameStart"));
    }

    @Test
    public void qqLoginShowsItsToastLogsOutAndShowsThePickerAgain() {
        openPicker();
        // Mobile QQ is absent here, so this login fails: a toast asks the player to install it,
        // one logout follows and the picker comes back.
        pick("QQ登录");

        assertEquals("手机未安装手Q，请安装后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logouts());
        assertFalse(YybUnions.isLogin);
        assertTrue(mPicker.isShowing());
    }

    @Test
    public void pickerClosedByCancelShowsItsOptionsWhenALoginFailureBringsItBack() {
        openPicker();
        // Cancel closes the picker without a choice; the long idle lets any delayed work after it
        // run first.
        mPicker.cancel();
        idle(1000);
        assertFalse(mPicker.isShowing());

        UserLoginRet ret = new UserLoginRet();
        // Flag 1001 is the login failure named by the test. It reaches the listener directly, and
        // the picker shows again with no looper turn.
        ret.flag = 1001;
        YSDKDemoApi.sUserListener.OnLoginNotify(ret);
        assertTrue(mPicker.isShowing());
        // The returning picker shows its content and not an empty window.
        assertEquals(View.VISIBLE, mPicker.findViewById(android.R.id.content).getVisibility());
    }

    @Test
    public void pickerOfADestroyedActivityIsMadeAnewForTheNextActivity() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // A picker tied to the first activity, which is then destroyed.
        LoginDialog dead = LoginDialog.getInstance(first.get());
        first.pause().stop().destroy();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();

        // getInstance does not hand back the destroyed activity's picker; it makes a new one owned
        // by the next activity.
        LoginDialog picker = LoginDialog.getInstance(next);
        assertNotSame(dead, picker);
        assertSame(next, picker.getOwnerActivity());
    }

    @Test
    public void loginFlag3101SetsRealName() {
        startGame();
        UserLoginRet ret = new UserLoginRet();
        // Flag 3101 sets the activity's static realName; the message text is not checked.
        ret.flag = 3101;
        ret.msg = "no real name";
        YSDKDemoApi.sUserListener.OnLoginNotify(ret);

        assertTrue(UnityPlayerActivity.realName);
    }

    @Test
    public void quitFromThePickerTellsTheGameAndEndsTheProcess() {
        openPicker();
        // Quitting sends onAppQuit with an empty payload and kills the process, which
        // ShadowProcess only records.
        pick("退出游戏");

        assertEquals(Collections.singletonList(""), sent("onAppQuit"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void wakeUpWithAnotherAccountAndPayResult3100LogOut() {
        openPicker();
        pick("单机账号登录");
        WakeupRet wakeup = new WakeupRet();
        // Flag 3303 with the QQ platform wakes the app under an account other than the guest
        // login, so it logs out and shows the picker again.
        wakeup.flag = 3303;
        wakeup.platform = ePlatform.QQ.val();
        YSDKDemoApi.sUserListener.OnWakeupNotify(wakeup);

        assertFalse(YybUnions.isLogin);
        assertEquals(1, logouts());
        assertTrue(mPicker.isShowing());

        // Logs in again so that the pay result has a login to end.
        pick("单机账号登录");
        assertTrue(YybUnions.isLogin);
        PayRet pay = new PayRet();
        // A pay result with ret 1 and flag 3100 also logs out, which brings the count to two.
        pay.ret = 1;
        pay.flag = 3100;
        YSDKDemoApi.sPayListener.OnPayNotify(pay);

        assertFalse(YybUnions.isLogin);
        assertEquals(2, logouts());
    }

    @Test
    public void antiAddictionNoticeReachesThePlayer() {
        startGame();
        AntiAddictRet ret = new AntiAddictRet();
        ret.ret = 0;
        // A tips-type notice with ret 0 reaches the player as an alert dialog with the notice's
        // title and content.
        ret.type = AntiAddictRet.TYPE_TIPS;
        ret.title = "健康游戏提示";
        ret.content = "您今日已游戏1.5小时，请注意休息。";
        YSDKDemoApi.sAntiAddictListener.onTimeLimitNotify(ret);

        AlertDialog notice = (AlertDialog) latestDialog();
        assertTrue(notice.isShowing());
        assertEquals(ret.title, shadowOf(notice).getTitle().toString());
        assertEquals(ret.content, shadowOf(notice).getMessage().toString());
        // The log is joined into one string so the substring search covers every entry, since the
        // report entry holds more than this text.
        assertTrue(String.join("\n", logs("YSDKApi")).contains("reportAntiAddictExecute type=tips"));
    }

    @Test
    public void privacyPolicyShowsTheMetaDataUrlAndClosingClearsIt() {
        // A plain activity is enough to host the page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SpreadPrivacyPolicy.showPrivacyPolicy(host);
        Dialog page = latestDialog();

        assertTrue(page.isShowing());
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.pp_title_textview)).getText().toString());
        WebView web = page.findViewById(R.id.ppWebView);
        // The web view loads the bundled privacy policy asset, the URL the test name ties to the
        // app's meta-data.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());

        // Closing dismisses the page and clears it, so the next show builds a new dialog rather
        // than reusing the closed one.
        page.findViewById(R.id.pp_close_button).performClick();
        assertFalse(page.isShowing());
        SpreadPrivacyPolicy.showPrivacyPolicy(host);
        assertNotSame(page, latestDialog());
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void showSelfShowsADialogWithAnOwnerActivityThatIsNotFinishingAndRefusesOneWithout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog owned = new Dialog(activity);
        owned.setOwnerActivity(activity);
        Dialog orphan = new Dialog(activity);

        // showSelf answers at once whether it queued the show: true with an owner activity, false
        // for a dialog without one.
        assertTrue(DialogUtils.showSelf(owned));
        assertFalse(DialogUtils.showSelf(orphan));
        // The dialogs appear only after the looper runs.
        idle(100);
        assertTrue(owned.isShowing());
        assertFalse(orphan.isShowing());

        // The activity begins finishing after the show was queued.
        Dialog late = new Dialog(activity);
        late.setOwnerActivity(activity);
        assertTrue(DialogUtils.showSelf(late));
        // finish comes after the show was queued but before it runs; showSelf already returned
        // true, yet the dialog never shows.
        activity.finish();
        idle(100);
        assertFalse(late.isShowing());
    }

    @Test
    public void crashMessageStampsTheTimeOnTheTwentyFourHourClock() throws Exception {
        // A zone where it is mid-afternoon now, where a 12-hour stamp would be twelve hours off.
        TimeZone saved = TimeZone.getDefault();
        // The default zone is JVM-wide, so the saved zone is put back in the finally block.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset puts the local hour at 15. For utcHour 3, (15 - 3 + 36) % 24 - 12 = -12
        // hours, so 03:00 UTC is 15:00. For utcHour 20 it gives -5, again 15:00. The +36 keeps the
        // dividend positive, and the -12 keeps offsets within -12..+11 hours.
        TimeZone.setDefault(new SimpleTimeZone(((15 - utcHour + 36) % 24 - 12) * 3600000, "afternoon"));
        try {
            String message = new YSDKCallback().OnCrashExtMessageNotify();
            // The last 19 characters are the yyyy-MM-dd HH:mm:ss stamp. Parsed with HH, a stamp
            // written with a 12-hour field would read 03 for 15 and land twelve hours off.
            Date stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(message.substring(message.length() - 19));
            // The stamp must lie within one minute of now.
            assertTrue(Math.abs(System.currentTimeMillis() - stamp.getTime()) < 60000);
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
