/*
 * Robolectric tests of the ads the game shows through UnityPlayerActivity and ADSupport. They
 * cover the banner, interstitials, rewarded video and rewarded interstitial, the bbanner, the
 * native and Tapjoy checks, the cross-promotion interstitial and the back button. They also cover
 * starting from a config the splash read or downloaded. Each test starts the game, shows an ad and
 * closes it by tapping its 关闭 button or by cancelling its dialog. It then checks what the game was
 * sent and the banner area's visibility, which it reads through reflection. Idles between steps
 * let the main looper deliver each ad's posted work.
 */
package com.tinypiece.android.common.support;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.ixnotia.admediation.DGAdBannerView;
import com.ixnotia.admediation.DGAdConfig;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.android.AppTestBase;
import com.ixnotia.android.SplashActivity;
import com.ixnotia.android.unity.UnityPlayerActivity;
import com.melteno.sdk.YybUnions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ADSupportTest extends AppTestBase {

    private static View bannerArea(UnityPlayerActivity game) throws Exception {
        // Reaches the private banner container by its field name; renaming mADContentLayout breaks
        // these tests at run time, not at compile time.
        java.lang.reflect.Field field = UnityPlayerActivity.class.getDeclaredField("mADContentLayout");
        field.setAccessible(true);
        return (View) field.get(game);
    }

    private static void tap(Dialog dialog, String text) {
        findByText(dialog.getWindow().getDecorView(), text).performClick();
        // A short idle lets the click's posted work run before the caller asserts.
        idle(10);
    }

    @Test
    public void bannerShowsInTheBannerAreaAndReportsShown() throws Exception {
        UnityPlayerActivity game = startGame();

        ViewGroup area = (ViewGroup) bannerArea(game);
        assertEquals(View.VISIBLE, area.getVisibility());
        // The area's first child holds exactly one view, the banner.
        assertEquals(1, ((ViewGroup) area.getChildAt(0)).getChildCount());
        // Shown events carry the placement and a token; banner_0 gets none, so the token is empty.
        assertEquals(Collections.singletonList("{\"placement\":\"banner_0\",\"token\":\"\"}"), sent("onBannerShown"));
    }

    @Test
    public void interstitialShowsAndItsDismissReportsAndResumesTheBanner() throws Exception {
        UnityPlayerActivity game = startGame();
        assertTrue(game.isGameInterstitialAdReady("fullscreen_0"));

        // The token given at show time comes back in both the shown and the dismissed event.
        assertTrue(game.showGameInterstitialAd("fullscreen_0", "t1"));
        idle(10);
        assertEquals(Collections.singletonList("{\"placement\":\"fullscreen_0\",\"token\":\"t1\"}"), sent("onInterstitialShown"));
        // The banner area is hidden while the interstitial is up and made visible again after the
        // dismiss.
        assertEquals(View.GONE, bannerArea(game).getVisibility());

        tap(latestDialog(), "关闭");
        assertEquals(Collections.singletonList("{\"placement\":\"fullscreen_0\",\"token\":\"t1\"}"), sent("onInterstitialDismissed"));
        assertEquals(View.VISIBLE, bannerArea(game).getVisibility());
        // A plain interstitial's dismiss sends no videoDismiss code.
        assertTrue(sent("videoDismiss").isEmpty());
    }

    @Test
    public void rewardedVideoEndsInOneWhenCompletedAndZeroWhenClosedEarly() {
        UnityPlayerActivity game = startGame();
        // The token set before the show appears in the completion payload.
        game.setRewardVideoToken("v1");
        assertTrue(game.isRewardVideoReady());

        game.showRewardVideo();
        // 3000 ms of play counts as completed, so closing then reports onRewardedVideoCompleted
        // and videoDismiss 1.
        idle(3000);
        tap(latestDialog(), "关闭");
        assertEquals(Arrays.asList("{\"placement\":\"rewardedvideo_0\",\"token\":\"v1\"}"), sent("onRewardedVideoCompleted"));
        assertEquals(Arrays.asList("1"), sent("videoDismiss"));

        idle(100);
        game.showRewardVideo();
        idle(1000);
        // Cancelled after only 1000 ms: no new completion, and videoDismiss 0 is added after the
        // earlier 1.
        latestDialog().cancel();
        idle(10);
        assertEquals(1, sent("onRewardedVideoCompleted").size());
        assertEquals(Arrays.asList("1", "0"), sent("videoDismiss"));
    }

    @Test
    public void rewardedInterstitialEndsInTwo() {
        UnityPlayerActivity game = startGame();
        assertTrue(game.isGameRewardedInterstitialAdReady());

        // The flag is set before the show; dismissing a rewarded interstitial sends 2, beside the
        // 1 and 0 of the rewarded video.
        game.setWillShowRewardInterstitial(true);
        assertTrue(game.showGameRewardedInterstitialAd());
        idle(10);
        tap(latestDialog(), "关闭");
        assertEquals(Collections.singletonList("2"), sent("videoDismiss"));
    }

    @Test
    public void bbannerShowsInItsRectAndHides() throws Exception {
        UnityPlayerActivity game = startGame();
        // The bbanner is not ready right after the start; one looper turn loads it.
        assertFalse(game.hasBbanner("bbanner_0"));
        idle(10);
        assertTrue(game.hasBbanner("bbanner_0"));

        // The rect sets margins and size: left 10, top 20, width 310 - 10 = 300, height 270 - 20 =
        // 250.
        game.showBbanner("big", "bbanner_0", new Rect(10, 20, 310, 270), true);
        idle(10);
        // The bbanner is added to the banner area's parent as its last child.
        ViewGroup adLayer = (ViewGroup) bannerArea(game).getParent();
        DGAdBannerView bbanner = (DGAdBannerView) adLayer.getChildAt(adLayer.getChildCount() - 1);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bbanner.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 250), Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        assertEquals(View.VISIBLE, bbanner.getVisibility());
        assertEquals(1, bbanner.getChildCount());
        assertEquals(1, sent("onBbannerShown").size());

        // With false the view is only hidden; resume shows the same view again, under a new token.
        game.hideBbanner("bbanner_0", false);
        assertEquals(View.GONE, bbanner.getVisibility());
        game.resumeBbanner("bbanner_0", "b1");
        assertEquals(View.VISIBLE, bbanner.getVisibility());
        // With true the view is removed from the layout and dropped, so hasBbanner turns false.
        game.hideBbanner("bbanner_0", true);
        assertNull(bbanner.getParent());
        assertFalse(game.hasBbanner("bbanner_0"));
    }

    @Test
    public void nativeAdsAndTapjoyAreNeverReady() {
        UnityPlayerActivity game = startGame();
        // Asking for a native ad does nothing here: no native or Tapjoy check is ready and no
        // shown event is sent.
        game.showNativeAD("full", "native_0");
        idle(100);
        assertFalse(game.hasNativeAd() || game.hasAdMobNativeAd() || game.hasNativeAdX() || game.hasTapjoyRewards());
        assertTrue(sent("onNativeAdShown").isEmpty());
    }

    @Test
    public void crossPromotionInterstitialReachesTheDelegate() {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Facebook Installs";
        Adjust.attributionResponse(attribution);
        UnityPlayerActivity game = startGame();
        // The cross-promotion service has one interstitial cached after the start.
        assertTrue(game.hasMeltenoInterstitial());

        game.showMeltenoInterstitial("level_end");
        idle(10);
        // The placement reaches interstitialDidShow, and closing sends interstitialDidClose with
        // an empty payload.
        assertEquals(Collections.singletonList("level_end"), sent("interstitialDidShow"));
        tap(latestDialog(), "关闭");
        assertEquals(Collections.singletonList(""), sent("interstitialDidClose"));
        // The shown item left the cache, and after the close none is ready.
        assertFalse(game.hasMeltenoInterstitial());
    }

    @Test
    public void backClosesAnOpenAdBeforeTheExitCheck() {
        UnityPlayerActivity game = startGame();
        game.showGameInterstitialAd("fullscreen_0", "t2");
        idle(10);
        Dialog ad = latestDialog();

        // The first back press closes the open ad and reports one dismissal. It does not reach the
        // exit check, which logs onKillProcess.
        game.onBackPressed();
        idle(10);
        assertFalse(ad.isShowing());
        assertEquals(1, sent("onInterstitialDismissed").size());
        assertFalse(logs("MobclickAgent").contains("onKillProcess"));

        // With no ad open, the second press reaches the exit path.
        game.onBackPressed();
        idle(10);
        assertTrue(logs("MobclickAgent").contains("onKillProcess"));
    }

    /** A later launch: the splash ad read the config before the game starts its ads. */
    private static SplashActivity splashFirst() {
        // The privacy policy is agreed first, and the idle gives the splash time to read the
        // config.
        YybUnions.onPrivacyAgreed(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        return splash;
    }

    @Test
    public void laterLaunchGetsAdsFromTheConfigTheSplashRead() {
        splashFirst();
        UnityPlayerActivity game = startGame();

        assertTrue(game.isGameInterstitialAdReady("fullscreen_0"));
        assertTrue(game.isRewardVideoReady());
        assertEquals(1, sent("onBannerShown").size());
    }

    @Test
    public void aConfigDownloadedAfterTheStartDoesNotLaunchTheAdsAgain() throws Exception {
        MockWebServer server = new MockWebServer();
        // The bundled ecpm.json is served as the remote config with ETag v2.
        byte[] config = RuntimeEnvironment.getApplication().getAssets().open("ecpm.json").readAllBytes();
        server.enqueue(new MockResponse().setBody(new String(config, "UTF-8")).setHeader("ETag", "\"v2\""));
        server.start();
        try {
            // The config download is pointed at the mock server before ADSupport is made.
            DGAdConfig.setURL(server.url("/config").toString());
            ADSupport ads = ADSupport.getInstance(splashFirst());
            final List<String> launches = new ArrayList<>();
            // A dynamic proxy stands in for the listener and records only onAdMediationDidLaunch;
            // it returns null from every method.
            ads.setADSupportListener((ADSupportListener) Proxy.newProxyInstance(ADSupportListener.class.getClassLoader(),
                    new Class<?>[]{ADSupportListener.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onAdMediationDidLaunch")) {
                            launches.add(method.getName());
                        }
                        return null;
                    }));

            // loadEcpm launches the mediation at once, before the download finishes.
            ads.loadEcpm();
            assertEquals(1, launches.size());
            // The saved ETag marks the end of the download; after it the launch count must still
            // be one.
            waitFor(() -> null != DGAdUtils.getSharedPreferences().getString("DGAdConfig_ETAG", null));
            assertEquals("\"v2\"", DGAdUtils.getSharedPreferences().getString("DGAdConfig_ETAG", null));
            assertEquals(1, launches.size());
        } finally {
            server.shutdown();
        }
    }
}
