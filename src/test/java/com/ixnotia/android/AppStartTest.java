/*
 * Exercises app start and the game activity through their visible effects: the privacy dialog and
 * its answers, SDK setup, ad revenue and purchase reports, attribution, login, banners, the exit
 * dialog and sharing. Results are read from Robolectric shadows and from log lines. Adjust calls
 * appear one line each under the Adjust tag, and messages to the game appear under the Unity tag
 * and are read through sent. Each test depends on AppTestBase resetting static state, so consent
 * and singletons start empty.
 */
package com.ixnotia.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.cocos2d.melteno.template.UnityShare;
import com.ixnotia.admediation.DGAdMediationManager;
import com.ixnotia.android.unity.GlobalApplication;
import com.ixnotia.android.unity.UnityPlayerActivity;
import com.melteno.billing.UnityIap;
import com.melteno.sdk.LoginDialog;
import com.melteno.sdk.YybUnions;
import com.tencent.tmgp.huoyu.spidersolitaireclassic.R;
import com.unity.melteno.UnityGame;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

    /** Thrown by the test's security manager instead of ending the JVM. */
    private static class ExitTrapped extends SecurityException {
        /**
         * The status passed to System.exit, read back by the test after the exit is trapped.
         */
        final int mStatus;

        ExitTrapped(int status) {
            mStatus = status;
        }
    }

    private static GlobalApplication app() {
        return (GlobalApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Lines under the Adjust tag that begin with call, for example onCreate or trackEvent, in
     * logged order.
     */
    private static List<String> adjust(String call) {
        List<String> found = new ArrayList<>();
        for (String line : logs("Adjust")) {
            if (line.startsWith(call)) {
                found.add(line);
            }
        }
        return found;
    }

    /** The layout the game activity lays over the Unity view: the loading view, then the banner area. */
    private static ViewGroup overlay(UnityPlayerActivity game) {
        // The first child of content is the player view, whose first child is the overlay; a
        // different nesting breaks these casts.
        ViewGroup player = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) player.getChildAt(0);
    }

    private static void click(Dialog dialog, String text) {
        // findByText returns null for a missing text, which fails here with a
        // NullPointerException; the 100 ms idle lets the click's work run.
        findByText(dialog.getWindow().getDecorView(), text).performClick();
        idle(100);
    }

    @Test
    public void firstLaunchShowsThePrivacyDialogWhosePolicyLinkOpensTheMetaDataUrl() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no consent stored, building the splash shows the privacy dialog.
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());

        TextView text = dialog.findViewById(R.id.tv_1);
        Spanned content = (Spanned) text.getText();
        // The policy link is a ClickableSpan over the bracketed title; at is its first character,
        // and indexOf gives -1 if the text changes.
        int at = content.toString().indexOf("《隐私政策》");
        // Calling onClick directly runs the span's action without a touch event.
        content.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);

        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("file:///android_asset/privacy_policy.html", intent.getDataString());
    }

    @Test
    public void agreeStoresConsentRunsSdkSetupAndOpensTheGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Before the dialog is answered, no Adjust onCreate line has been logged.
        assertTrue(adjust("onCreate").isEmpty());

        // Clicks the button whose label means agree.
        click(latestDialog(), "同意");
        assertTrue(YybUnions.isConsent());
        assertEquals(1, adjust("onCreate").size());
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself after starting the game.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refuseEndsTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // System.exit would end the test JVM, so a security manager whose checkExit throws turns
        // the exit into an exception. Its empty checkPermission overrides let every other action
        // through.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        // finally puts the previous manager back even when an assertion fails, so later tests are
        // not affected.
        try {
            click(latestDialog(), "不同意");
            // Reached only if the refusal did not call System.exit.
            fail("the app went on after a refusal");
        } catch (ExitTrapped e) {
            // A refusal exits with status 1.
            assertEquals(1, e.mStatus);
        } finally {
            System.setSecurityManager(previous);
        }
        // These checks run after the trap, so the finish and the process kill happened before exit
        // was called.
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(YybUnions.isConsent());
    }

    @Test
    public void initSdkSetsTheAppSecretOnlyWhenAllFiveValuesAreSet() {
        // The first call sees all five secret values in the manifest meta-data and logs
        // secret=set.
        app().initSdk();
        // Removes one of the five from the package's meta-data, so the second call logs
        // secret=none while the token stays the same.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.remove("Adjust_App_SecretInfo3");
        app().initSdk();

        // Each initSdk call logs one onCreate line, so there are two lines in call order.
        assertEquals(List.of("onCreate token=adjusttoken01 secret=set", "onCreate token=adjusttoken01 secret=none"),
                adjust("onCreate"));
    }

    @Test
    public void impressionsAndRewardsReportRevenueOnceButRewardedImpressionsNone() {
        // The bundled config's ecpm (per thousand impressions): interstitial 30, rewarded video 50.
        UnityPlayerActivity game = startGame();
        // Returns true when an interstitial was shown for the level_end point.
        assertTrue(game.showGameInterstitialAd(null, "level_end"));
        idle(100);
        click(latestDialog(), "关闭");
        // Revenue per impression is ecpm divided by 1000: 30 / 1000 = 0.03 CNY, logged once.
        assertEquals(List.of("trackAdRevenue source=publisher_sdk revenue=0.03 currency=CNY"),
                adjust("trackAdRevenue source=publisher_sdk revenue=0.03"));

        game.setRewardVideoToken("coins");
        game.showRewardVideo();
        idle(100);
        // Showing the rewarded video adds no 0.05 revenue line by itself.
        assertTrue(adjust("trackAdRevenue source=publisher_sdk revenue=0.05").isEmpty());
        // After 3 s the video can be closed; the reward then reports 50 / 1000 = 0.05, exactly
        // once.
        idle(3000);
        click(latestDialog(), "关闭");
        assertEquals(1, adjust("trackAdRevenue source=publisher_sdk revenue=0.05").size());
    }

    @Test
    public void purchaseReportsMicrosAsCurrencyUnits() {
        // The price 4990000 micros divided by 1,000,000 gives the 4.99 in the trackEvent line.
        UnityIap.getInstance().setPurchased("coins_100", "GPA.1234", 4990000L, "CNY", false);

        assertEquals(List.of("trackEvent token=purchase revenue=4.99 currency=CNY orderId=GPA.1234"),
                adjust("trackEvent"));
    }

    @Test
    public void attributionChangeReachesTheGame() throws Exception {
        app().initSdk();
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Organic";
        attribution.trackerToken = "abc123";
        // Delivers an attribution as if Adjust had received it from its server.
        Adjust.attributionResponse(attribution);

        List<String> changes = sent("onDataDidChange");
        assertEquals(1, changes.size());
        JSONObject change = new JSONObject(changes.get(0));
        assertEquals("attribution", change.getString("key"));
        assertEquals("Organic", change.getJSONObject("data").getString("network"));
        assertEquals("abc123", change.getJSONObject("data").getString("trackerToken"));
        // isNull is true for a null value or a missing key, so either way no campaign reached the
        // game.
        assertTrue(change.getJSONObject("data").isNull("campaign"));
    }

    @Test
    public void firstGameEventRemovesTheLoadingViewAndOpensTheLoginPicker() {
        UnityPlayerActivity game = startGame();
        // Child 0 of the overlay is the loading view; it is taken before the event so that its
        // removal can be checked.
        View loading = overlay(game).getChildAt(0);
        assertFalse(latestDialog() instanceof LoginDialog);

        UnityGame.onGameEvent("loaded");
        idle(100);
        // A null parent shows the view was taken off the overlay.
        assertNull(loading.getParent());
        assertTrue(latestDialog() instanceof LoginDialog);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void purchaseFinishedTurnsBannersOffOnlyOnceNoAdsIsPaid() {
        UnityPlayerActivity game = startGame();
        // Child 1 of the overlay is the banner area.
        ViewGroup bannerArea = (ViewGroup) overlay(game).getChildAt(1);
        assertEquals(View.VISIBLE, bannerArea.getVisibility());

        // Finishing a no_ads purchase that has not been recorded as paid leaves banners on.
        game.onIabPurchaseFinished("no_ads");
        idle(100);
        assertTrue(DGAdMediationManager.getInstance().isBannerEnabled());
        assertEquals(View.VISIBLE, bannerArea.getVisibility());

        // Records no_ads as paid; the finish call that follows turns banners off, hides the area
        // and empties its first child.
        UnityIap.getInstance().setPurchased("no_ads", "GPA.5678", 12000000L, "CNY", true);
        game.onIabPurchaseFinished("no_ads");
        idle(100);
        assertFalse(DGAdMediationManager.getInstance().isBannerEnabled());
        assertEquals(View.GONE, bannerArea.getVisibility());
        assertEquals(0, ((ViewGroup) bannerArea.getChildAt(0)).getChildCount());
    }

    @Test
    public void exitDialogOkTellsTheGameToQuit() {
        UnityPlayerActivity game = startGame();
        game.showExitConfirmDlg();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);

        // The game hears onAppQuit exactly once, with an empty payload.
        assertEquals(Collections.singletonList(""), sent("onAppQuit"));
    }

    @Test
    public void shareResultReachesTheGame() {
        startGame();
        UnityShare.share("I cleared the deck!");
        idle(100);

        // The share result reaches the game as the text true through onUnityShareResult.
        assertEquals(Collections.singletonList("true"), sent("onUnityShareResult"));
    }
}
