/*
 * Holds the ad mediation configuration as one JSON object keyed by placement, and answers lookups
 * of platforms, options and strategies from it. updateConfig stores a one-shot listener, arms a
 * 3-second check timer and sends a GET that carries the stored ETag. A valid response is always
 * written to the cache file, but it becomes the in-memory config only if none is loaded yet; the
 * listener is then notified on the UI thread. If the response is an error or invalid, or the timer
 * fires with nothing loaded, loadConfig reads the cache file and then a bundled asset. Each config
 * taken in passes through applyFilters, which merges version-gated platform entries into each
 * placement's platforms.
 */
package com.ixnotia.admediation;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnotia.admediation.common.DGAdAssert;
import com.ixnotia.admediation.common.DGAdFileHelper;
import com.ixnotia.admediation.common.DGAdJsonObjectRequest;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdNetwork;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdCacheStrategy;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared through getInstance; mConfig, mListener, mUpdate and mReq are touched both from request
 * callbacks and from runnables posted to the UI thread.
 */
public class DGAdConfig {

    /**
     * Called at most once per updateConfig, by whichever path loads a config first, because each
     * path sets mListener to null after calling it.
     */
    public interface DGAdConfigListener {
        void onConfigLoaded(DGAdConfig config);
    }

    /**
     * Placement keys have the form "type_number", such as "banner_0"; getAdType strips the suffix
     * and matches the prefix against these names.
     */
    public static final String AD_TYPE_BANNER = "banner";
    public static final String AD_TYPE_HBANNER = "hbanner";
    public static final String AD_TYPE_BBANNER = "bbanner";
    public static final String AD_TYPE_INTERSTITIAL = "fullscreen";
    public static final String AD_TYPE_REWARDEDVIDEO = "rewardedvideo";
    public static final String AD_TYPE_NATIVE = "native";
    public static final String AD_TYPE_SPLASH = "splash";

    /**
     * Keys inside a placement object; "subs" holds a nested object of the same shape for the VIP
     * variant, which applyFilters and getPlatforms(placement, true) read.
     */
    public static final String PLACEMENT_SUBS = "subs";
    public static final String PLACEMENT_PLATFORMS = "platforms";
    public static final String PLACEMENT_BIDDING = "bids";
    public static final String PLACEMENT_STRATEGIES = "strategies";
    public static final String PLACEMENT_OPTIONS = "options";
    public static final String PLACEMENT_COUNTRIES = "countries";
    public static final String PLACEMENT_COUNTRY_PLATFORM = "platform";

    /**
     * Platform entries inside "platforms" are keyed "name_suffix", and getPlatform matches on
     * these names plus "_"; Adsense is keyed "adsense".
     */
    public static final String PLATFORM_ADMOB = "adsense";
    public static final String PLATFORM_INMOBI = "inmobi";
    public static final String PLATFORM_MOPUB = "mopub";
    public static final String PLATFORM_FACEBOOK = "facebook";
    public static final String PLATFORM_CHARTBOOST = "chartboost";
    public static final String PLATFORM_UNITY = "unity";
    public static final String PLATFORM_MMEDIA = "mmedia";
    public static final String PLATFORM_VUNGLE = "vungle";
    public static final String PLATFORM_TAPJOY = "tapjoy";
    public static final String PLATFORM_ADCOLONY = "adcolony";
    public static final String PLATFORM_APPLOVIN = "applovin";
    public static final String PLATFORM_MOBVISTA = "mobvista";
    public static final String PLATFORM_TENCENT = "tencent";
    public static final String PLATFORM_TOUTIAO = "toutiao";
    public static final String PLATFORM_KUAISHOU = "kuaishou";
    public static final String PLATFORM_TOPON = "topon";
    public static final String PLATFORM_MINTEGRAL = "mintegral";
    public static final String PLATFORM_FYBER = "fyber";

    public static final String PLATFORM_APP_KEY = "platform_app_key";
    /**
     * Alias of PLATFORM_APP_KEY, so both names read the same extras key.
     */
    public static final String PLATFORM_APP_ID = PLATFORM_APP_KEY;
    public static final String PLATFORM_APP_NAME = "platform_app_name";

    public static final String PLATFORM_PLACEMENT_ID = "platform_placement_id";
    public static final String PLATFORM_UNIT_ID = "platform_ad_unit_id";

    /**
     * Extras key that holds the SDK placement id, chosen per platform by getSdkPlacmentKey;
     * several platforms share "platform_id" and Unity and Adcolony share "platform_zone_id".
     */
    public static final String PLACEMENT_ID_UNITY = "platform_zone_id";
    public static final String PLACEMENT_ID_DEFAULT = "platform_placement_id";
    public static final String PLACEMENT_ID_ADMOB = "platform_id";
    public static final String PLACEMENT_ID_MOPUB = "platform_ad_unit_id";
    public static final String PLACEMENT_ID_CHARTBOOST = "platform_ad_loc";
    public static final String PLACEMENT_ID_TOUTIAO = "platform_id";
    public static final String PLACEMENT_ID_APPLOVIN = "platform_id";
    public static final String PLACEMENT_ID_TENCENT = PLACEMENT_ID_DEFAULT;
    public static final String PLACEMENT_ID_KUAISHOU = "platform_id";
    public static final String PLACEMENT_ID_ADCOLONY = "platform_zone_id";

    /**
     * CHECK_TIME is how long updateConfig waits before falling back to local data; RETRY_TIME is
     * the delay before retrying a failed download.
     */
    private static final long CHECK_TIME = 3 * 1000;
    private static final long RETRY_TIME = 30 * 1000;
    private static final String DEF_CONFIG = "ecpm.json";
    /**
     * PRE_CONFIG names the cache file; PRE_ETAG is the shared-preferences key of the ETag that
     * belongs to that file.
     */
    private static final String PRE_CONFIG = "DGAdConfig_V2";
    private static final String PRE_ETAG = "DGAdConfig_ETAG";
    /**
     * Filled with the package name and the lower-cased country code by getURL and setPackageName.
     */
    private static final String URL_CONFIG = "https://config.example:7777/config/ecpm_bid2?package=%s&country=%s";

    private static DGAdConfig mInstance = null;
    /**
     * The request in flight; stopCheckTime clears it.
     */
    private DGAdJsonObjectRequest mReq = null;
    /**
     * Null until the first successful parse; every placement lookup returns null or 0 while it is
     * null.
     */
    private JSONObject mConfig = null;
    /**
     * The pending check-timer runnable, kept so that stopCheckTime can cancel it.
     */
    private Runnable mUpdate = null;
    private DGAdConfigListener mListener = null;
    private DGAdCacheStrategy mStrategy = DGAdCacheStrategy.Min;

    /**
     * Built once and then reused, so a later country change has no effect unless setURL or
     * setPackageName replaces it.
     */
    private static String sUrl;

    /**
     * Returns null for any value not listed, such as Unknown, after logging it.
     */
    public static String adTypeToString(DGAdType type) {
        switch (type) {
            case Banner:
                return AD_TYPE_BANNER;
            case Hbanner:
                return AD_TYPE_HBANNER;
            case Bbanner:
                return AD_TYPE_BBANNER;
            case Interstitial:
                return AD_TYPE_INTERSTITIAL;
            case RewardedVideo:
                return AD_TYPE_REWARDEDVIDEO;
            case Native:
                return AD_TYPE_NATIVE;
            case Splash:
                return AD_TYPE_SPLASH;
            default:
                DGAdLog.e("不支持的广告类型 %s", type);
                return null;
        }
    }

    /**
     * Returns an empty string for unlisted values, in which case getPlatform would search for keys
     * that start with "_".
     */
    public static String platformToString(DGAdPlatform platform) {
        switch (platform) {
            case Adsense:
                return PLATFORM_ADMOB;
            case Inmobi:
                return PLATFORM_INMOBI;
            case Facebook:
                return PLATFORM_FACEBOOK;
            case Mopub:
                return PLATFORM_MOPUB;
            case Chartboost:
                return PLATFORM_CHARTBOOST;
            case Unity:
                return PLATFORM_UNITY;
            case Vungle:
                return PLATFORM_VUNGLE;
            case Mmedia:
                return PLATFORM_MMEDIA;
            case Tapjoy:
                return PLATFORM_TAPJOY;
            case Adcolony:
                return PLATFORM_ADCOLONY;
            case AppLovin:
                return PLATFORM_APPLOVIN;
            case MobVista:
                return PLATFORM_MOBVISTA;
            case Tencent:
                return PLATFORM_TENCENT;
            case Toutiao:
                return PLATFORM_TOUTIAO;
            case TopOn:
                return PLATFORM_TOPON;
            case Mintegral:
                return PLATFORM_MINTEGRAL;
            case Fyber:
                return PLATFORM_FYBER;
            case Kuaishou:
                return PLATFORM_KUAISHOU;
            default:
                return "";
        }
    }

    /**
     * Case-insensitive match against the platform names; str must not be null, and any other text
     * gives Unknown.
     */
    public static DGAdPlatform stringToPlatform(String str) {
        if (str.equalsIgnoreCase(PLATFORM_ADMOB)){
            return DGAdPlatform.Adsense;
        } else if (str.equalsIgnoreCase(PLATFORM_INMOBI)){
            return DGAdPlatform.Inmobi;
        } else if (str.equalsIgnoreCase(PLATFORM_FACEBOOK)){
            return DGAdPlatform.Facebook;
        } else if (str.equalsIgnoreCase(PLATFORM_MOPUB)){
            return DGAdPlatform.Mopub;
        } else if (str.equalsIgnoreCase(PLATFORM_CHARTBOOST)){
            return DGAdPlatform.Chartboost;
        } else if (str.equalsIgnoreCase(PLATFORM_UNITY)){
            return DGAdPlatform.Unity;
        } else if (str.equalsIgnoreCase(PLATFORM_VUNGLE)) {
            return DGAdPlatform.Vungle;
        } else if (str.equalsIgnoreCase(PLATFORM_MMEDIA)) {
            return DGAdPlatform.Mmedia;
        } else if (str.equalsIgnoreCase(PLATFORM_TAPJOY)) {
            return DGAdPlatform.Tapjoy;
        } else if (str.equalsIgnoreCase(PLATFORM_ADCOLONY)) {
            return DGAdPlatform.Adcolony;
        } else if (str.equalsIgnoreCase(PLATFORM_APPLOVIN)) {
            return DGAdPlatform.AppLovin;
        } else if (str.equalsIgnoreCase(PLATFORM_MOBVISTA)) {
            return DGAdPlatform.MobVista;
        } else if (str.equalsIgnoreCase(PLATFORM_TENCENT)) {
            return DGAdPlatform.Tencent;
        } else if (str.equalsIgnoreCase(PLATFORM_TOUTIAO)) {
            return DGAdPlatform.Toutiao;
        } else if (str.equalsIgnoreCase(PLATFORM_TOPON)) {
            return DGAdPlatform.TopOn;
        } else if (str.equalsIgnoreCase(PLATFORM_MINTEGRAL)) {
            return DGAdPlatform.Mintegral;
        } else if (str.equalsIgnoreCase(PLATFORM_FYBER)) {
            return DGAdPlatform.Fyber;
        } else if (str.equalsIgnoreCase(PLATFORM_KUAISHOU)) {
            return DGAdPlatform.Kuaishou;
        }

        return DGAdPlatform.Unknown;
    }

    /**
     * Platforms not listed, such as Facebook, fall back to "platform_placement_id".
     */
    public static String getSdkPlacmentKey(DGAdPlatform platform) {
        switch (platform) {
            case Mopub:
                return PLACEMENT_ID_MOPUB;
            case Unity:
                return PLACEMENT_ID_UNITY;
            case Adcolony:
                return PLACEMENT_ID_ADCOLONY;
            case Chartboost:
                return PLACEMENT_ID_CHARTBOOST;
            case AppLovin:
                return PLACEMENT_ID_APPLOVIN;
            case Toutiao:
                return PLACEMENT_ID_TOUTIAO;
            case Kuaishou:
                return PLACEMENT_ID_KUAISHOU;
            case Adsense:
                return PLACEMENT_ID_ADMOB;
            case Tencent:
                return PLACEMENT_ID_TENCENT;
            default:
                return PLACEMENT_ID_DEFAULT;
        }
    }

    /**
     * Lazily creates the single instance; synchronized, so concurrent first calls still create
     * only one.
     */
    public static synchronized DGAdConfig getInstance() {
        if (null == mInstance) {
            mInstance = new DGAdConfig();
        }

        return mInstance;
    }

    /**
     * A response is accepted only if "splash_0", "banner_0", "fullscreen_0" and "rewardedvideo_0"
     * are all JSON objects; other placements such as native are optional.
     */
    public boolean checkEcpmResponse(JSONObject res){
        if(res.optJSONObject("splash_0")!=null && res.optJSONObject("banner_0")!=null && res.optJSONObject("fullscreen_0")!=null && res.optJSONObject("rewardedvideo_0")!=null){
            return true;
        }
        return false;
    }

    public DGAdCacheStrategy getStrategy() {
        return mStrategy;
    }

    public void setStrategy(DGAdCacheStrategy mStrategy) {
        this.mStrategy = mStrategy;
    }

    /**
     * getCountryCode must not return null, because it is lower-cased before the cache check; the
     * country only matters the first time, when sUrl is still null.
     */
    public static String getURL() {
        String country = DGAdUtils.getCountryCode();
        country = country.toLowerCase();

        if (null == sUrl) {
            sUrl = String.format(URL_CONFIG, DGAdUtils.getPackageName(), country);
        }

        return sUrl;
    }

    /**
     * Null or empty input is ignored and the current URL stays.
     */
    public static void setURL(String url) {
        if (url != null && !url.isEmpty()) {
            sUrl = url;
        }
    }

    /**
     * Rebuilds the URL from the given package and the current country, which replaces any URL set
     * earlier through setURL.
     */
    public static void setPackageName(String name) {
        if (name != null && !name.isEmpty()) {
            sUrl = String.format(URL_CONFIG, name, DGAdUtils.getCountryCode().toLowerCase());
        }
    }

    // 从“类型_数字”格式的字符串中获取广告类型
    public static DGAdType getAdType(String str) {
        // Splits at the last underscore, so "hbanner_2" gives "hbanner" and Hbanner, "banner_0_1"
        // gives "banner_0" and Unknown, and text without "_" gives Unknown.
        int pos = str.lastIndexOf('_');
        if(-1 == pos) {
            return DGAdType.Unknown;
        }

        str = str.substring(0, pos);

        if (str.equalsIgnoreCase(AD_TYPE_BANNER)) {
            return DGAdType.Banner;
        } else if(str.equalsIgnoreCase(AD_TYPE_HBANNER)) {
            return DGAdType.Hbanner;
        } else if(str.equalsIgnoreCase(AD_TYPE_BBANNER)) {
            return DGAdType.Bbanner;
        } else if (str.equalsIgnoreCase(AD_TYPE_INTERSTITIAL)) {
            return DGAdType.Interstitial;
        } else if(str.equalsIgnoreCase(AD_TYPE_REWARDEDVIDEO)) {
            return DGAdType.RewardedVideo;
        } else if(str.equalsIgnoreCase(AD_TYPE_NATIVE)) {
            return DGAdType.Native;
        } else if(str.equalsIgnoreCase(AD_TYPE_SPLASH)) {
            return DGAdType.Splash;
        }

        return DGAdType.Unknown;
    }

    /**
     * Same split as getAdType, for example "adsense_3" gives "adsense" and Adsense.
     */
    public static DGAdPlatform getAdPlatform(String str) {
        int pos = str.lastIndexOf('_');
        if(-1 == pos) {
            return DGAdPlatform.Unknown;
        }

        return stringToPlatform(str.substring(0, pos));
    }

    /**
     * Only Interstitial and RewardedVideo placements use the "subs" variant.
     */
    public static boolean isSubsSupports(DGAdType type) {
        return (DGAdType.Interstitial == type) || (DGAdType.RewardedVideo == type);
    }

    /**
     * Returns every top-level key except "options" (case-insensitive), in the JSONObject's
     * iteration order; returns null when no config is loaded or when no keys remain.
     */
    public String[] getPlacements() {
        if(null == mConfig) {
            return null;
        }

        Iterator<?> iterator = mConfig.keys();
        List<String> strings = new ArrayList<>(mConfig.length());

        while (iterator.hasNext()) {
            String str = (String) iterator.next();

            if(!str.equalsIgnoreCase(PLACEMENT_OPTIONS)) {
                strings.add(str);
            }
        }

        if(!strings.isEmpty()) {
            String[] placements = new String[strings.size()];
            return strings.toArray(placements);
        }

        return null;
    }

    /**
     * getJSONObject throws if the key is missing or is not an object; that case is logged and
     * gives null.
     */
    public JSONObject getPlacementData(String placement) {
        if(null == mConfig) {
            return null;
        }

        try {
            return mConfig.getJSONObject(placement);
        } catch (JSONException e) {
            DGAdLog.e(e.toString());
            return null;
        }
    }

    /**
     * Unlike the two-argument overload, this one logs when "platforms" is missing and never looks
     * inside "subs".
     */
    public JSONObject getPlatforms(String placement) {
        JSONObject jpla = getPlacementData(placement);
        if(null == jpla) {
            return null;
        }

        try {
            return jpla.getJSONObject(PLACEMENT_PLATFORMS);
        } catch (JSONException e) {
            DGAdLog.e(e.toString());
            return null;
        }
    }

    /**
     * With sub set, reads placement.subs.platforms; a missing level returns null without logging.
     */
    public JSONObject getPlatforms(String placement, boolean sub) {
        JSONObject jsonObject = getPlacementData(placement);
        if(null == jsonObject) {
            return null;
        }

        if(sub) {
            jsonObject = jsonObject.optJSONObject(PLACEMENT_SUBS);
            if(null == jsonObject) {
                return null;
            }
        }

        return jsonObject.optJSONObject(PLACEMENT_PLATFORMS);
    }

    /**
     * Returns the first entry whose key starts with the platform name plus "_" and whose value is
     * an object. For example, Toutiao searches for "toutiao_" and matches "toutiao_1". When
     * several keys match, the key iteration order decides which one wins.
     */
    public JSONObject getPlatform(String placement, boolean sub, DGAdPlatform platform) {
        JSONObject ps = getPlatforms(placement, sub);
        if(null == ps) {
            return null;
        }

        String target = platformToString(platform) + "_";

        for (Iterator<?> iterator = ps.keys(); iterator.hasNext(); ) {
            String str = (String) iterator.next();

            if(str.startsWith(target)) {
                JSONObject jpla = ps.optJSONObject(str);
                if(null != jpla) {
                    return jpla;
                }
            }
        }

        return null;
    }

    /**
     * Reads the placement's "options" object and logs when it is missing.
     */
    public JSONObject getPlacementOption(String placement) {
        JSONObject jsonObject = getPlacementData(placement);
        if(null == jsonObject) {
            return null;
        }

        try {
            return jsonObject.getJSONObject(PLACEMENT_OPTIONS);
        } catch (JSONException e) {
            DGAdLog.e(e.toString());
            return null;
        }
    }

    /**
     * Returns 0 when there is no options object, when the key is missing or when the value is not
     * numeric; the value is read as an int and widened to long.
     */
    public long getPlacementOptionNumber(String placement, String key) {
        JSONObject jpo = getPlacementOption(placement);
        if(null == jpo) {
            return 0;
        }

        return jpo.optInt(key, 0);
    }

    /**
     * Only checks that the "strategies" key is present, not what it holds.
     */
    public boolean hasStrategies(String placement) {
        JSONObject jsonObject = getPlacementData(placement);

        return (null == jsonObject) ? false : jsonObject.has(PLACEMENT_STRATEGIES);
    }

    /**
     * Steps run in this order: the listener is stored, the 3-second fallback timer is armed, and
     * the download starts. A second call before the first finishes replaces the listener.
     */
    public void updateConfig(DGAdConfigListener listener) {
        mListener = listener;
        startCheckTime();
        downloadConfig();
    }

	/**
	 * The one-element array lets the listeners, which are built before the request exists, reach
	 * their own request; mReq can't serve, since stopCheckTime clears it and a later call replaces
	 * it.
	 */
	void downloadConfig() {
        final String path = DGAdFileHelper.getFilePath(DGAdUtils.getContext(), PRE_CONFIG);
        final DGAdConfig self = this;
        final DGAdJsonObjectRequest[] req = new DGAdJsonObjectRequest[1];

        mReq = req[0] = new DGAdJsonObjectRequest(Request.Method.GET, getURL(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // The ETag is read before stopCheckTime runs, and is saved later only if
                        // the cache file write succeeds.
                        String etag = req[0].getResponseEtag();
                        stopCheckTime();
                        // A rejected response leaves the cache file, the ETag and any loaded
                        // config untouched; it falls back to local data only when memory is empty.
                        if (response.has("err") || !checkEcpmResponse(response)) {
                            if (mConfig == null) {// 如果内存中没有配置，则重新读取
                                DGAdUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadConfig();
                                    }
                                });
                            }
                            return;
                        }

                        // If a config was already loaded, for example by the timer fallback, this
                        // response is not applied now; it only reaches the cache file, for the
                        // next loadConfig to use.
                        if (null == mConfig){// 如果内存中没有广告配置，则保存到内存中
                            mConfig = response;
                            applyFilters();
                        }

                        // The write runs on the callback thread, and its result gates the ETag
                        // save, so a stored ETag always matches a file that was written.
                        final boolean result = DGAdFileHelper.writeFile(path, response.toString());
                        DGAdUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The listener may already be null if the fallback loadConfig
                                // notified it first.
                                if (null != mListener) {
                                    mListener.onConfigLoaded(self);
                                    mListener = null;
                                }
                                if (result && null != etag) {
                                    DGAdUtils.getSharedPreferences().edit().putString(PRE_ETAG, etag).apply();
                                }
                            }
                        });

                        if (!DGAdLog.isProductionEnvironment()) {
                            DGAdLog.i("response=" + response.toString());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An ETag match is treated as "already up to date" and no retry follows;
                        // any other error schedules a new download after 30 seconds. This repeats
                        // until a download succeeds or the ETag matches.
                        boolean isEtagMatch = req[0].isEtagMatch();
                        stopCheckTime();
                        if (null == mConfig) {// 如果内存中没有广告配置，则读取本地缓存
                            DGAdUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadConfig();
                                }
                            });
                        }

                        if (!isEtagMatch) {
                            DGAdUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadConfig();
                                }
                            }, RETRY_TIME);
                            DGAdLog.e("onErrorResponse=" + error.getLocalizedMessage());
                        } else {
                            DGAdLog.d("DGAdConfig: is latest! ");
                        }
                    }
                });

        // Volley's own cache is turned off; the cache file together with the stored ETag takes its
        // place.
        mReq.setShouldCache(false);
        // The ETag is sent only while the cache file exists, so an ETag match never leaves the
        // code without a file to load.
        if(DGAdFileHelper.isFileExists(path)) {
            String etag = DGAdUtils.getSharedPreferences().getString(PRE_ETAG, null);
            mReq.setRequestEtag(etag);
        }
        DGAdNetwork.getInstance(null).addToRequestQueue(mReq);
    }

    /**
     * Returns false for null or unparseable text. A parse failure throws before the assignment, so
     * it leaves the previous mConfig in place.
     */
    boolean setJsonData(String result) {
        DGAdLog.d("setJsonData=%s", result);
        if(null == result) {
            return false;
        }

        try {
            mConfig = new JSONObject(result);
            applyFilters();
        } catch (JSONException e) {
            DGAdLog.e(e.toString());
            return false;
        }

        return true;
    }

    /**
     * Runs the version filter on each placement twice, first on its normal part and then on its
     * "subs" part.
     */
    void applyFilters() {
        String[] placements = getPlacements();
        if(null == placements) {
            DGAdLog.e("getPlacements() == null!");
            return;
        }

        String version = DGAdUtils.getAppVersion();

        for (int i = 0; i < placements.length; i++) {
            String placement = placements[i];

            applyFilters(placement, version, false);//普通
            applyFilters(placement, version, true);//VIP
        }
    }

    /**
     * Each entry under "versions" is an object with an optional "version" filter holding "gte"
     * and/or "lte" bounds; an entry with no "version" key is skipped. An entry that meets both
     * bounds is copied into "platforms" under the same key, replacing any entry with that key. For
     * example, with app version "2.3", gte "2.0" and lte "2.5", both comparisons pass and the
     * entry is added. A missing bound counts as met. mConfig must be non-null.
     */
    void applyFilters(String placement, String version, boolean vip) {
        JSONObject jpla = mConfig.optJSONObject(placement);

        if(vip) {
            if(null == jpla) {
                return;
            }
            jpla = jpla.optJSONObject(PLACEMENT_SUBS);
        }

        if(null != jpla && jpla.has("versions")) {
            JSONObject versions = jpla.optJSONObject("versions");
            for (Iterator<String> it = versions.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject val = versions.optJSONObject(key);

                if(!val.has("version")) {
                    continue;
                }

                JSONObject filter = val.optJSONObject("version");
                boolean meetsGte = true;
                boolean meetsLte = true;

                if(filter.has("gte")) {
                    meetsGte = DGAdUtils.compareAppVersion(version, filter.optString("gte")) >= 0;
                }

                if(filter.has("lte")) {
                    meetsLte = DGAdUtils.compareAppVersion(version, filter.optString("lte")) <= 0;
                }

                if(meetsGte && meetsLte) {
                    // Creates "platforms" when it is absent, so a placement can get all its
                    // platforms from version entries.
                    JSONObject pps = jpla.optJSONObject(PLACEMENT_PLATFORMS);
                    try {
                        if (null == pps) {
                            pps = new JSONObject();
                            jpla.put(PLACEMENT_PLATFORMS, pps);
                        }
                        pps.put(key, val);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Tries the cache file first and then the bundled "ecpm.json" asset. The listener is notified
     * whatever the outcome, even if both fail, in which case mConfig keeps its earlier value.
     */
    void loadConfig() {
        String result = DGAdFileHelper.readFile(DGAdFileHelper.getFilePath(DGAdUtils.getContext(), PRE_CONFIG));
        if(!setJsonData(result)) {
            try {
                InputStream is = DGAdUtils.getContext().getAssets().open(DEF_CONFIG);
                // The buffer is sized by available(); an empty asset is reported through
                // DGAdAssert instead of being parsed.
                int size = is.available();

                if (size > 0) {
                    DGAdLog.v("size of %s is %d", DEF_CONFIG, size);

                    byte[] buffer = new byte[size];
                    // The bytes are decoded with the platform default charset.
                    is.read(buffer);
                    if(!setJsonData(new String(buffer))) {
                        DGAdLog.e("read %s failed!", DEF_CONFIG);
                    }
                }
                else {
                    DGAdLog.e("file %s is empty!", DEF_CONFIG);
                    DGAdAssert.checkState(false, DEF_CONFIG + "is empty!");
                }
                is.close();
            } catch (IOException e) {
                DGAdLog.e("assets/%s is not exits!", DEF_CONFIG);
                DGAdAssert.checkState(false, DEF_CONFIG + "is not exits!");
            }
        }

        // The listener may fire here before the network request finishes; clearing it keeps a
        // later successful download from notifying a second time.
        if(null != mListener) {
            mListener.onConfigLoaded(this);
            mListener = null;
        }
    }

    /**
     * Any earlier timer is cancelled first, so at most one check is pending at a time.
     */
    void startCheckTime() {
        stopCheckTime();
        DGAdLog.d("startCheckTime!");

        mUpdate = new Runnable() {
            @Override
            public void run() {
                onCheckTime();
            }
        };
        DGAdUtils.runOnUIThread(mUpdate, CHECK_TIME);
    }

    /**
     * If nothing is loaded after CHECK_TIME, local data is loaded; the request keeps running, and
     * its result is still written to the cache file.
     */
    void onCheckTime() {
        DGAdLog.d("onCheckTime!");
        mUpdate = null;
        if (null == mConfig) {
            DGAdUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    loadConfig();
                }
            });
        }
    }

    /**
     * Called by both response callbacks and before a new timer is armed; it also drops the
     * reference to the in-flight request.
     */
    void stopCheckTime() {
        DGAdLog.d("stopCheckTime!");
        mReq = null;

        if (null != mUpdate) {
            DGAdUtils.cancelRunnable(mUpdate);
            mUpdate = null;
        }
    }
}
