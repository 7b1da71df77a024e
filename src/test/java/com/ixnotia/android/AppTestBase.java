/*
 * Base class for the Robolectric tests. Before each test it sets the listed static fields back by
 * reflection. It also offers helpers to advance the main looper, wait on work from other threads,
 * start the game activity, read log output and find views by text. Messages to the game are read
 * from log lines under the Unity tag, in the form UnityMessenger.method(payload).
 */
package com.ixnotia.android;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnotia.android.unity.UnityPlayerActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Robolectric keeps static fields from one test to the next; each test starts from a fresh
 * process state here. Observes the game through the messages the engine stand-in logs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Each row is class name, field name and the value set before each test; a missing class or
     * field makes every test fail in resetStatics.
     */
    private static final Object[][] STATICS = {
            {"com.ixnotia.admediation.DGAdConfig", "mInstance", null},
            {"com.ixnotia.admediation.DGAdConfig", "sUrl", null},
            {"com.ixnotia.admediation.DGAdMediationManager", "sInstance", null},
            {"com.ixnotia.admediation.DGAdSplashMgr", "sInstance", null},
            {"com.ixnotia.admediation.DGAdRemoteConfig", "sInstance", null},
            {"com.ixnotia.admediation.DGAdBannerView", "sBannerSize", null},
            {"com.ixnotia.admediation.common.DGAdNetwork", "sInstance", null},
            {"com.ixnotia.admediation.common.DGAdUtils", "sCountryCode", null},
            {"com.tinypiece.android.common.support.ADSupport", "sInstance", null},
            {"com.tinypiece.android.common.support.UISupport", "sInstance", null},
            {"com.ixnotia.android.SpreadPrivacyPolicy", "sInstance", null},
            {"com.ixnotia.android.unity.UnityPlayerActivity", "realName", false},
            {"com.melteno.sdk.LoginDialog", "mInstance", null},
            {"com.melteno.sdk.YybUnions", "isLogin", false},
            {"com.melteno.sdk.YybUnions", "isWindowClose", true},
            {"com.melteno.sdk.api.YSDKDemoApi", "sActivityRef", null},
            {"com.unity.melteno.UnityGame", "sUnityGameListener", null},
            {"com.cocos2d.melteno.template.UnityShare", "sUnityShareCallback", null},
            {"com.cocos2d.melteno.template.PubShareService", "sInstance", null},
            {"com.cocos2d.melteno.template.UnityFirebase", "sInstance", null},
            {"com.qq.e.comm.managers.GDTADManager", "sInstance", null},
            {"com.tencent.ysdk.api.YSDKApi", "sLoginRecord", null},
            {"com.adjust.sdk.Adjust", "sAttribution", null},
            {"com.adjust.sdk.Adjust", "sAdid", null},
            {"com.melteno.billing.UnityIap", "sIAPNoAD", false},
            {"com.degoo.diguogameshow.MeltenoGameShow", "sInited", false},
            {"com.degoo.diguogameshow.MeltenoGameShow", "sInterstitialEnabled", true},
            {"com.degoo.diguogameshow.MeltenoGameShow", "sCachedItem", null},
    };

    @Before
    public void resetStatics() throws Exception {
        for (Object[] entry : STATICS) {
            setStatic(Class.forName((String) entry[0]), (String) entry[1], entry[2]);
        }
        // sActivity is set to an empty WeakReference rather than null, so code that calls get on
        // it receives null instead of throwing.
        setStatic(Class.forName("com.ixnotia.admediation.common.DGAdUtils"), "sActivity", new WeakReference<>(null));
    }

    /**
     * Sets a static field, private or not, by reflection; value must suit the field's type, so use
     * false for a boolean and null only for object fields.
     */
    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void idle(long millis) {
        // Runs main-looper tasks due within millis of simulated time, moving the clock forward
        // without waiting in real time.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Waits (real time, for the network thread) until done holds, running the main looper meanwhile.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of a 20 ms real sleep plus 10 ms of looper time, about 5 s in all. It
        // returns quietly when time runs out, so the caller must check the result itself.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(10);
        }
    }

    /**
     * Starts the game's activity and lets the ad config load from the bundled file (the config
     * server can't be reached) and the first ads fill.
     */
    protected static UnityPlayerActivity startGame() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // 3500 ms of simulated time is what these tests allow for the config to load and the ads
        // to fill.
        idle(3500);
        return activity;
    }

    /**
     * The payloads of the messages the app sent to the game's method, in order.
     */
    protected static List<String> sent(String method) {
        List<String> payloads = new ArrayList<>();
        // For example, UnityMessenger.onAppQuit() yields an empty payload and
        // UnityMessenger.onUnityShareResult(true) yields true: the prefix and the last character
        // are cut off.
        String prefix = "UnityMessenger." + method + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                // The last character is dropped without checking that it is the closing bracket.
                payloads.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return payloads;
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static Dialog latestDialog() {
        // The last dialog created, even if it has since been dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The first view under root showing the text, or null.
     */
    protected static View findByText(View root, String text) {
        // contentEquals compares characters, so styled CharSequence text still matches a plain
        // String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Children are searched in order, depth first, so the first match in that order wins.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
