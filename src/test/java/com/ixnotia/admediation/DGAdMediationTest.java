/*
 * Checks the ad mediation layer: config download with its ETag and its fallbacks, version filters
 * inside a placement, splash ads at launch, moving on to a later platform on no fill, and two
 * network adapters. Configs are built as JSON strings by config, placement and tencent, which nest
 * one platforms object per placement. serve points DGAdConfig at a local MockWebServer, and
 * updateConfig blocks until the config listener answers. Tests that seed a cached config write the
 * file before anything reads it. They clear the DGAdConfig singleton when a second load must read
 * the file again.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnotia.admediation.common.DGAdFileHelper;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.android.AppTestBase;
import com.ixnotia.android.SplashActivity;
import com.ixnotia.android.unity.UnityPlayerActivity;
import com.melteno.sdk.YybUnions;
import com.tencent.tmgp.huoyu.spidersolitaireclassic.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DGAdMediationTest extends AppTestBase {
    /**
     * Template for one platform entry with a fixed app key and the placement id put in for %s; the
     * no-fill tests pass an empty id.
     */
    private static final String PLATFORM = "{\"platform_app_key\":\"1200000001\",\"platform_placement_id\":\"%s\"}";
    /**
     * Created by serve and shut down after each test; it stays null in tests that never call
     * serve.
     */
    private MockWebServer mServer;

    @After
    public void stopServer() throws Exception {
        if (mServer != null) {
            mServer.shutdown();
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static String cachePath() {
        // The test that removes this file uses Context.deleteFile("DGAdConfig_V2") and expects
        // true, so the cache lives under that name in the app's files directory.
        return DGAdFileHelper.getFilePath(context(), "DGAdConfig_V2");
    }

    /**
     * A config accepted by DGAdConfig with the given splash_0 platforms and fullscreen_0 placement.
     */
    private static String config(String splashPlatforms, String fullscreen) {
        // banner_0 and rewardedvideo_0 share one placement with id b1. For example,
        // config(tencent("s1"), placement(tencent("i1"))) gives splash_0 the id s1 and
        // fullscreen_0 the id i1.
        String banner = placement(tencent("b1"));
        return "{\"splash_0\":" + placement(splashPlatforms) + ",\"banner_0\":" + banner
                + ",\"fullscreen_0\":" + fullscreen + ",\"rewardedvideo_0\":" + banner + "}";
    }

    private static String placement(String platforms) {
        return "{\"platforms\":" + platforms + "}";
    }

    /**
     * For b1 this yields
     * {"tencent_0":{"platform_app_key":"1200000001","platform_placement_id":"b1"}}.
     */
    private static String tencent(String placementId) {
        return "{\"tencent_0\":" + String.format(PLATFORM, placementId) + "}";
    }

    private void serve(MockResponse response) throws Exception {
        // A new server on each call; setURL then sends later config requests to its /config path,
        // and the queued response answers the first request.
        mServer = new MockWebServer();
        mServer.enqueue(response);
        mServer.start();
        DGAdConfig.setURL(mServer.url("/config").toString());
    }

    /**
     * Runs the config update and waits (real time, for the network thread) until its listener is
     * called.
     */
    private static DGAdConfig updateConfig() throws Exception {
        // Filled by the listener on the network thread and polled from the test thread by waitFor.
        final List<DGAdConfig> loaded = new ArrayList<>();
        DGAdConfig.getInstance().updateConfig(new DGAdConfig.DGAdConfigListener() {
            @Override
            public void onConfigLoaded(DGAdConfig config) {
                loaded.add(config);
            }
        });
        // waitFor gives up without failing, so a listener that never answers shows up as the size
        // assertion failing.
        waitFor(() -> !loaded.isEmpty());
        // Also fails if the listener was called more than once by this point.
        assertEquals(1, loaded.size());
        return loaded.get(0);
    }

    @Test
    public void laterLaunchShowsTheSplashAdThenOpensTheGameWhenDismissed() {
        // Consent is stored before the splash is built, so the splash takes the later-launch path.
        YybUnions.onPrivacyAgreed(context());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 100 ms the ad view is in the container, the splash's own layout is gone and the
        // game has not been opened.
        idle(100);

        FrameLayout container = splash.findViewById(R.id.splash_ad_container);
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, splash.findViewById(com.ixnotia.admediation.supports.R.id.rl_splash_container).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Another 5000 ms lets the ad be dismissed, and the game activity is then started.
        idle(5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noSplashFillOrNoAnswerInTimeOpensTheGame() throws Exception {
        // An ad whose answer comes after the timeout is dropped: the game opens, no ad shows.
        DGAdFileHelper.writeFile(cachePath(), config(tencent("s1"), placement(tencent("i1"))));
        SplashActivity late = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Here the splash manager is driven directly on this activity instead of through
        // YybUnions.onPrivacyAgreed.
        DGAdSplashMgr.getInstance().init(late);
        DGAdSplashMgr.getInstance().loadAd(late, 0);
        idle(100);
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(late).getNextStartedActivity().getComponent().getClassName());
        // An empty container shows the late answer never added an ad view.
        assertEquals(0, ((FrameLayout) late.findViewById(R.id.splash_ad_container)).getChildCount());

        // Second case: an empty splash placement id, so the platform gets no fill.
        DGAdFileHelper.writeFile(cachePath(), config(tencent(""), placement(tencent("i1"))));
        // The singleton has already read the first cached file; clearing it makes the next load
        // read the new one.
        setStatic(DGAdConfig.class, "mInstance", null);
        // This time the splash load starts through consent, as at a later launch.
        YybUnions.onPrivacyAgreed(context());
        SplashActivity noFill = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(noFill).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadSavesTheReplyAndItsEtagAndCallsTheListener() throws Exception {
        String body = config(tencent("s9"), placement(tencent("i9")));
        // The ETag keeps its quotes, and the assertion below expects them to be stored as sent.
        serve(new MockResponse().setBody(body).setHeader("ETag", "\"v9\""));

        DGAdConfig config = updateConfig();
        assertEquals("s9", config.getPlatform("splash_0", false, com.ixnotia.admediation.type.DGAdPlatform.Tencent)
                .getString("platform_placement_id"));
        // The cache holds the JSON serialised again, so it is compared with new
        // JSONObject(body).toString(); key order and spacing may differ from body.
        assertEquals(new JSONObject(body).toString(), DGAdFileHelper.readFile(cachePath()));
        // DGAdConfig_ETAG is the value the next request sends back as If-None-Match, as
        // notModifiedReplyKeepsTheCachedConfig checks.
        assertEquals("\"v9\"", DGAdUtils.getSharedPreferences().getString("DGAdConfig_ETAG", null));
    }

    @Test
    public void secondUpdateDuringADownloadKeepsEachReplysOwnEtag() throws Exception {
        // Whichever request is answered slowly, its reply lands last and stores its own ETag.
        String body = config(tencent("s9"), placement(tencent("i9")));
        // If the requests reach the server in call order, the first reply's body comes 500 ms late
        // and the second is answered at once. The slow reply therefore lands last.
        serve(new MockResponse().setBody(body).setHeader("ETag", "\"slow\"").setBodyDelay(500, TimeUnit.MILLISECONDS));
        mServer.enqueue(new MockResponse().setBody(body).setHeader("ETag", "\"fast\""));

        // A null listener: these updates are watched only through the stored ETag.
        DGAdConfig.getInstance().updateConfig(null);
        DGAdConfig.getInstance().updateConfig(null);
        // waitFor does not fail on timeout; the assertion on the next line does.
        waitFor(() -> "\"slow\"".equals(DGAdUtils.getSharedPreferences().getString("DGAdConfig_ETAG", null)));
        assertEquals("\"slow\"", DGAdUtils.getSharedPreferences().getString("DGAdConfig_ETAG", null));
    }

    @Test
    public void configIsFetchedOverHttpsAndSplashPlacementsHaveTheirTypeName() {
        // AppTestBase clears sUrl before each test, so this checks the URL in use when setURL was
        // never called.
        assertTrue(DGAdConfig.getURL().startsWith("https://"));
        // getAdType maps the placement key to a type and adTypeToString maps it back: splash_0
        // gives splash.
        assertEquals("splash", DGAdConfig.adTypeToString(DGAdConfig.getAdType("splash_0")));
    }

    @Test
    public void notModifiedReplyKeepsTheCachedConfig() throws Exception {
        DGAdFileHelper.writeFile(cachePath(), config(tencent("cached"), placement(tencent("i1"))));
        // Seeds the ETag that the conditional request must carry.
        DGAdUtils.getSharedPreferences().edit().putString("DGAdConfig_ETAG", "\"v1\"").apply();
        // A 304 carries no body, so the returned config can only come from the cached file.
        serve(new MockResponse().setResponseCode(304));

        DGAdConfig config = updateConfig();
        // takeRequest returns the first recorded request, which was sent before updateConfig
        // returned.
        RecordedRequest request = mServer.takeRequest();
        assertEquals("\"v1\"", request.getHeader("If-None-Match"));
        assertEquals("cached", config.getPlatforms("splash_0").getJSONObject("tencent_0").getString("platform_placement_id"));
        assertTrue(logs("DGAdMediation").contains("DGAdConfig: is latest! "));
    }

    @Test
    public void failedDownloadFallsBackToTheCacheThenToTheBundledConfig() throws Exception {
        DGAdFileHelper.writeFile(cachePath(), config(tencent("cached"), placement(tencent("i1"))));
        serve(new MockResponse().setResponseCode(500));
        // A 500 reply leaves the cached splash id in place.
        assertEquals("cached", updateConfig().getPlatforms("splash_0").getJSONObject("tencent_0").getString("platform_placement_id"));

        // The second case needs a fresh singleton and no cache file; deleteFile returns true only
        // if the file existed.
        setStatic(DGAdConfig.class, "mInstance", null);
        assertTrue(context().deleteFile("DGAdConfig_V2"));
        serve(new MockResponse().setResponseCode(500));
        // With neither download nor cache, the splash id comes from the config bundled with the
        // app.
        assertEquals("3000000001", updateConfig().getPlatforms("splash_0").getJSONObject("tencent_0").getString("platform_placement_id"));
    }

    @Test
    public void versionFilterAddsItsPlatformOnlyInsideItsRange() throws Exception {
        // The app's version is 1.0.0.
        String inRange = String.format(PLATFORM, "v1").replace("}", ",\"version\":{\"gte\":\"1.0\",\"lte\":\"1.0.9\"}}");
        // Each replace swaps the template's single closing brace, so each entry gains a version
        // object. inRange requires gte 1.0 and lte 1.0.9, which 1.0.0 meets; tooOld requires gte
        // 1.1, which 1.0.0 is below.
        String tooOld = String.format(PLATFORM, "v2").replace("}", ",\"version\":{\"gte\":\"1.1\"}}");
        // The filtered entries sit under versions, keyed tencent_1 and tencent_2, beside the plain
        // tencent_0 platform.
        String fullscreen = "{\"platforms\":" + tencent("i1") + ",\"versions\":{\"tencent_1\":" + inRange
                + ",\"tencent_2\":" + tooOld + "}}";
        DGAdConfig config = DGAdConfig.getInstance();
        // setJsonData returns whether the JSON was accepted; the platforms read next already
        // reflect the version filter.
        assertTrue(config.setJsonData(config(tencent("s1"), fullscreen)));

        JSONObject platforms = config.getPlatforms("fullscreen_0");
        assertTrue(platforms.has("tencent_1"));
        assertFalse(platforms.has("tencent_2"));
    }

    @Test
    public void whenTheFirstPlatformHasNoFillTheNextOneFills() {
        // tencent_0 has an empty placement id and so no fill; tencent_1 has i2.
        String platforms = "{\"tencent_0\":" + String.format(PLATFORM, "") + ",\"tencent_1\":" + String.format(PLATFORM, "i2") + "}";
        DGAdConfig.getInstance().setJsonData(config(tencent("s1"), placement(platforms)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        DGAdMediationManager.getInstance().load(activity, "fullscreen_0", new RecordingListener(events));
        // Within 100 ms the manager passes over the empty tencent_0 and loads tencent_1, reporting
        // one loaded event and no failed one.
        idle(100);

        assertEquals("[loaded]", events.toString());
        assertTrue(DGAdMediationManager.getInstance().isReady("fullscreen_0"));
        assertNotNull(DGAdMediationManager.getInstance().getPlatformData("fullscreen_0"));
        // getPlatformData returns the entry of the platform that filled.
        assertEquals("i2", DGAdMediationManager.getInstance().getPlatformData("fullscreen_0").optString("platform_placement_id"));
    }

    @Test
    public void gdtAdaptersReleaseAnUnloadedBannerAndShowARewardedVideoOnce() {
        // onInvalidate on a banner that never loaded must not throw.
        new DGGdtBanner().onInvalidate();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> extras = new HashMap<>();
        extras.put("platform_app_key", "1200000001");
        extras.put("platform_placement_id", "r1");
        DGGdtRewardedVideo video = new DGGdtRewardedVideo();
        // The listener is a dynamic proxy whose every method returns null, so its callbacks are
        // accepted and ignored.
        video.loadRewardedVideo(activity, (DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener.class},
                (proxy, method, args) -> null), extras);
        idle(100);
        assertTrue(video.isReady());
        video.show();
        // show uses up the loaded ad, so the adapter is no longer ready.
        assertFalse(video.isReady());
    }

    /**
     * Records each callback as a short name in call order, so a whole sequence can be compared as
     * one string such as [loaded].
     */
    private static class RecordingListener implements DGAdMediationManager.Listener {
        private final List<String> mEvents;

        RecordingListener(List<String> events) {
            mEvents = events;
        }

        @Override public void onAdLoaded(String placement) { mEvents.add("loaded"); }
        @Override public void onAdFailed(String placement) { mEvents.add("failed"); }
        @Override public void onAdShown(String placement) { mEvents.add("shown"); }
        @Override public void onAdClicked(String placement) { mEvents.add("clicked"); }
        @Override public void onAdRewarded(String placement) { mEvents.add("rewarded"); }
        @Override public void onAdFailedToShow(String placement) { mEvents.add("failedToShow"); }
        @Override public void onAdDismissed(String placement) { mEvents.add("dismissed"); }
    }
}
