/*
 * Application entry point that wires game statistics events to ad and purchase revenue reporting
 * and sets up the analytics and attribution SDKs. On startup it sets the shared context and
 * registers itself as the UnitySta listener. It runs initSdk right away only if consent was
 * already recorded; otherwise SplashActivity calls it after the user agrees. Revenue from ad
 * impressions, rewards and purchases goes to Adjust, and ad revenue also goes to Firebase. Adjust
 * attribution changes are forwarded to Firebase, the game show module and the Unity side as JSON.
 */
package com.ixnotia.android.unity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnAttributionChangedListener;
import com.cocos2d.melteno.template.UnityFirebase;
import com.cocos2d.melteno.template.Utils;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.melteno.sdk.YybUnions;
import com.efs.sdk.net.OkHttpInterceptor;
import com.efs.sdk.net.OkHttpListener;
import com.engin.UnityMessenger;
import com.ixnotia.admediation.common.DGAdUtils;
import com.tinypiece.android.common.support.ADSupport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;
import com.unity.melteno.UnityActivityLifecycleCallbacks;
import com.unity.melteno.UnityAdjust;
import com.unity.melteno.UnitySta;
import com.unity.melteno.iap.IUnityPurchase;
import com.unity.melteno.iap.IUnitySkuDetails;

import java.math.BigDecimal;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalApplication extends Application
        implements UnitySta.Listener {

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before anything else so code that relies on Utils has a context from the start.
        Utils.setContext(this);

        // The listener is registered before onAppOpen so no event from app open is lost.
        UnitySta.setListener(this);
        UnitySta.onAppOpen();

        if (YybUnions.isConsent()) {
            initSdk();
        }
    }

    /**
     * Sends one ad's price and currency to Adjust and its impression data to Firebase.
     */
    private static void onAdRevenue(final ADSupport.AdInfo adInfo) {
        UnityAdjust.onEventAdRevenue(adInfo.getPrice(), adInfo.getCurrency());
        UnityFirebase.logAdImpressionEvent(adInfo);
    }

    @Override
    public void onAdDidDismiss(@NonNull ADSupport.AdInfo adInfo, @Nullable String from) {
    }

    @Override
    public void onAdDidClick(@NonNull ADSupport.AdInfo adInfo, @Nullable String from) {
    }

    @Override
    public void onAdImpression(@NonNull ADSupport.AdInfo adInfo, @Nullable String from) {
        // Rewarded ads are skipped here and reported in onAdRewarded instead, so each ad's revenue
        // is sent once: on impression for normal ads, on reward for rewarded ones, and never for a
        // rewarded ad that is not completed.
        if (!adInfo.isRewardedAd()) {
            onAdRevenue(adInfo);
        }
    }

    @Override
    public void onAdRewarded(@NonNull ADSupport.AdInfo adInfo, @Nullable String from) {
        onAdRevenue(adInfo);
    }

    @Override
    public void onIapStartPurchase(@NonNull String productId, @Nullable IUnitySkuDetails skuDetails) {
    }

    @Override
    public void onIabPurchaseFailed(@NonNull String productId, @Nullable IUnitySkuDetails skuDetails, @Nullable String message) {
    }

    @Override
    public void onIapPurchased(@NonNull IUnityPurchase purchase, @NonNull IUnitySkuDetails skuDetail) {
        // Revenue is sent only when both objects are present.
        if (purchase != null && skuDetail != null) {
            // Converts the price from micros: 1990000 becomes 1.99. Dividing by a power of ten
            // always ends, so divide without a scale cannot throw here.
            double price = new BigDecimal(skuDetail.getPriceAmountMicros())
                    .divide(new BigDecimal(1000000)).doubleValue();
            UnityAdjust.onEventIapRevenue(
                    price,
                    skuDetail.getPriceCurrencyCode(),
                    purchase.getOrderId());
        }
    }

    /**
     * Manifest meta-data key names, not the values themselves; the values are read in initSdk.
     */
    protected static final String Adjust_App_Token = "Adjust_App_Token";
    protected static final String Adjust_App_SecretId = "Adjust_App_SecretId";
    protected static final String Adjust_App_SecretInfo1 = "Adjust_App_SecretInfo1";
    protected static final String Adjust_App_SecretInfo2 = "Adjust_App_SecretInfo2";
    protected static final String Adjust_App_SecretInfo3 = "Adjust_App_SecretInfo3";
    protected static final String Adjust_App_SecretInfo4 = "Adjust_App_SecretInfo4";

    private static final String UMENG_APPKEY = "UMENG_APPKEY";

    /**
     * Safe to call after consent only; it holds no guard, so each call sets the SDKs up again and
     * registers another set of lifecycle callbacks.
     */
    public void initSdk() {
        UMRemoteConfig.getInstance().setConfigSettings(new RemoteConfigSettings.Builder()
                .setAutoUpdateModeEnabled(true)
                .build());
        String umAppKey = DGAdUtils.getMetaData(this, UMENG_APPKEY);

        // Umeng is set up only when the app key meta-data is present and not empty.
        if (!TextUtils.isEmpty(umAppKey)) {
            UMConfigure.preInit(this, umAppKey, "Umeng");
            UMConfigure.setLogEnabled(false);
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }

        /*
         * UMCrash.initConfig 集成 ANR 检测功能：
         * 传入对象为 bundle，设置 pa_timeout_time 则会检测 ANR，参数单位为毫秒
         */
        Bundle bundle = new Bundle();
        // The ANR check is set to a five-second timeout.
        bundle.putLong("pa_timeout_time", 5000);
        UMCrash.initConfig(bundle);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .eventListenerFactory(OkHttpListener.get())
                .addNetworkInterceptor(new OkHttpInterceptor())
                .build();

        //Adjust

        String adjustAppToken = DGAdUtils.getMetaData(this, Adjust_App_Token);

        // Adjust is set up only when a token is configured; without one, no attribution listener
        // or Adjust lifecycle callbacks are added.
        if (adjustAppToken != null && !adjustAppToken.isEmpty()) {
            AdjustConfig config = new AdjustConfig(this, adjustAppToken,
                    AdjustConfig.ENVIRONMENT_PRODUCTION);

            // -1 is the marker for a missing value; the app secret is applied only when the id and
            // all four info values are present.
            long secretId = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretId, -1);

            if (-1 != secretId) {
                long info1 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo1, -1);
                long info2 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo2, -1);
                long info3 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo3, -1);
                long info4 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo4, -1);

                if (-1 != info1 && -1 != info2 && -1 != info3 && -1 != info4) {
                    config.setAppSecret(secretId, info1, info2, info3, info4);
                }
            }

            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {

                // Called when the attribution changes.
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    // Handle the attribution.
                    UnityFirebase.setAttribution(attribution);
                    MeltenoGameShow.pending("network", attribution.network);

                    try {
                        JSONObject j = new JSONObject();
                        j.put("key", "attribution");
                        j.put("data",
                                UnityAdjust.attrToJson(attribution));
                        // The Unity side receives {"key":"attribution","data":...}, with the data
                        // built from the attribution by UnityAdjust; a JSON error drops this
                        // message.
                        UnityMessenger.onDataDidChange(j.toString());
                    } catch (JSONException e) {}

                    if (!MeltenoGameShow.isInited()) {
                        // 归因信息未回来前，如果先做广告展示，需要在此更新相关信息
                    }

                }
            });
            UnityAdjust.onCreate(this, config);
            // Forwards every activity's resume and pause to Adjust for session tracking.
            registerActivityLifecycleCallbacks(new UnityActivityLifecycleCallbacks() {

                @Override
                public void onActivityResumed(Activity activity) {
                    Adjust.onResume();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Adjust.onPause();
                }
            });
        }

        // Firebase is initialised whether or not an Adjust token was found.
        UnityFirebase.getInstance().initFirebase(this);
    }
}
