/*
 * Every public method is static and forwards one app event to the game through
 * UnityPlayer.UnitySendMessage, and the class keeps no state. A null message is sent as an empty
 * string. Events that carry two values go out as a JSON object. For example,
 * onBannerShown("banner_0", null) sends a JSON object whose placement is "banner_0" and whose
 * token is "". Events with one value send that value as text, and numbers and booleans are sent in
 * decimal text form.
 */
package com.engin;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the app's events to the game. Each method sends one message to the game object
 * "UnityMessenger", naming the C# method after the Java one; the payload is a plain string, or a
 * JSON object for events that carry two values.
 */
public class UnityMessenger {
    /**
     * UnitySendMessage finds its receiver by this name, so it must match the object's name in the
     * game's scene.
     */
    private static final String GAME_OBJECT = "UnityMessenger";

    /**
     * Every event goes through here. Null is turned into "" so the game always receives a string
     * argument.
     */
    private static void send(String method, String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message == null ? "" : message);
    }

    /**
     * A null value is sent as an empty string.
     */
    private static String json(String key1, Object value1, String key2, Object value2) {
        // A fresh object is built for every event, so no values carry over from one message to the
        // next.
        JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null value removes the key. Substituting "" keeps both keys
            // present, so the game can always read them.
            json.put(key1, value1 == null ? "" : value1);
            json.put(key2, value2 == null ? "" : value2);
        } catch (JSONException e) {}
        return json.toString();
    }

    /**
     * The event carries no value, so it is sent with an empty payload.
     */
    public static void onAppQuit() { send("onAppQuit", ""); }

    /**
     * The game receives "true" or "false".
     */
    public static void onUnityShareResult(boolean success) { send("onUnityShareResult", String.valueOf(success)); }

    public static void onBannerShown(String placement, String token) { send("onBannerShown", json("placement", placement, "token", token)); }

    public static void onBannerClicked(String placement, String token) { send("onBannerClicked", json("placement", placement, "token", token)); }

    /**
     * Bbanner events use their own method names, so the game can tell them apart from ordinary
     * banner events.
     */
    public static void onBbannerShown(String placement, String token) { send("onBbannerShown", json("placement", placement, "token", token)); }

    public static void onBbannerClicked(String placement, String token) { send("onBbannerClicked", json("placement", placement, "token", token)); }

    public static void onInterstitialLoaded(String placement, String token) { send("onInterstitialLoaded", json("placement", placement, "token", token)); }

    public static void onInterstitialShown(String placement, String token) { send("onInterstitialShown", json("placement", placement, "token", token)); }

    public static void onInterstitialClicked(String placement, String token) { send("onInterstitialClicked", json("placement", placement, "token", token)); }

    public static void onInterstitialDismissed(String placement, String token) { send("onInterstitialDismissed", json("placement", placement, "token", token)); }

    /**
     * 0: the video was closed without completing, 1: it completed, 2: a rewarded interstitial was dismissed.
     */
    public static void videoDismiss(int result) { send("videoDismiss", String.valueOf(result)); }

    public static void onRewardedVideoLoaded(String placement, String token) { send("onRewardedVideoLoaded", json("placement", placement, "token", token)); }

    public static void onRewardedVideoShown(String placement, String token) { send("onRewardedVideoShown", json("placement", placement, "token", token)); }

    public static void onRewardedVideoClicked(String placement, String token) { send("onRewardedVideoClicked", json("placement", placement, "token", token)); }

    public static void onRewardedVideoDismissed(String placement, String token) { send("onRewardedVideoDismissed", json("placement", placement, "token", token)); }

    public static void onRewardedVideoCompleted(String placement, String token) { send("onRewardedVideoCompleted", json("placement", placement, "token", token)); }

    public static void onNativeAdShown(String placement, String token) { send("onNativeAdShown", json("placement", placement, "token", token)); }

    public static void onNativeAdClicked(String placement, String token) { send("onNativeAdClicked", json("placement", placement, "token", token)); }

    /**
     * Unlike the other native ad events, this one sends the placement as plain text rather than
     * JSON.
     */
    public static void onNativeXDismissed(String placement) { send("onNativeXDismissed", placement); }

    public static void tapjoyContentIsReady() { send("tapjoyContentIsReady", ""); }

    /**
     * The amount is sent as decimal text: 25 becomes "25".
     */
    public static void addTapjoyCurrency(int amounts) { send("addTapjoyCurrency", String.valueOf(amounts)); }

    /**
     * The id is sent unchanged as the payload. The same holds for the other id-only events below.
     */
    public static void interstitialDidShow(String id) { send("interstitialDidShow", id); }

    public static void interstitialDidClose(String id) { send("interstitialDidClose", id); }

    public static void interstitialDidClick(String id) { send("interstitialDidClick", id); }

    public static void startInterstitialDidShow(String id) { send("startInterstitialDidShow", id); }

    public static void startInterstitialDidClick(String id) { send("startInterstitialDidClick", id); }

    /**
     * Both values are longs, so they stay JSON numbers rather than strings. For example, apps 12
     * gives a JSON object whose apps value is the number 12.
     */
    public static void moreDidRefresh(long apps, long updateTime) { send("moreDidRefresh", json("apps", apps, "updateTime", updateTime)); }

    public static void moreDidShow(String id) { send("moreDidShow", id); }

    public static void stickeeDidShow(String id) { send("stickeeDidShow", id); }

    public static void stickeeDidClick(String id) { send("stickeeDidClick", id); }

    /**
     * The message text is passed through unchanged; a null message arrives as "".
     */
    public static void onCloudAuth(String errorMessage) { send("onCloudAuth", errorMessage); }

    /**
     * The JSON text is forwarded as a string without being parsed or checked here.
     */
    public static void onCloudPullData(String jsonString) { send("onCloudPullData", jsonString); }

    public static void onCloudPushData(String errorMessage) { send("onCloudPushData", errorMessage); }

    public static void onCloudPullDeviceData(String jsonString) { send("onCloudPullDeviceData", jsonString); }

    public static void onCloudPushDeviceData(String errorMessage) { send("onCloudPushDeviceData", errorMessage); }

    public static void onNetworkInfo(String networkInfo) { send("onNetworkInfo", networkInfo); }

    public static void onDataDidChange(String json) { send("onDataDidChange", json); }
}
