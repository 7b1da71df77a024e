package com.unity.melteno;

import android.content.Context;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.cocos2d.melteno.template.Utils;
import com.ixnotia.admediation.common.DGAdUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The app's use of Adjust: start-up, attribution, cross-promotion tracking links and revenue.
 */
public class UnityAdjust {
    private static final String IAP_EVENT_TOKEN = "purchase";

    public static void onCreate(Context context, AdjustConfig config) {
        Adjust.onCreate(config);
    }

    public static boolean isOrganic(AdjustAttribution attribution) {
        return "Organic".equalsIgnoreCase(attribution.network);
    }

    /**
     * Fills the template's macros with URL-encoded values and sends the link to Adjust. Ids that
     * do not exist on Android (idfa, idfv, Fire ad id), or are not known yet, are left empty.
     */
    public static void adjustTrackUrl(String urlTemplate, String tracker, String packageName, String adType, String creative) {
        String androidId = Settings.Secure.getString(DGAdUtils.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String url = urlTemplate
                .replace("{tracker}", encode(tracker))
                .replace("{campaign_macro}", encode(packageName))
                .replace("{adgroup}", encode(adType))
                .replace("{creative}", encode(creative))
                .replace("{idfa}", "")
                .replace("{idfv}", "")
                .replace("{gaid}", encode(Utils.getPlayAdId()))
                .replace("{andid}", encode(androidId))
                .replace("{fireadid}", "");
        Adjust.trackUrl(url);
    }

    /**
     * A null value becomes an empty string.
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Revenue of one ad, in currency units.
     */
    public static void onEventAdRevenue(double price, String currency) {
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("publisher_sdk");
        adRevenue.setRevenue(price, currency);
        Adjust.trackAdRevenue(adRevenue);
    }

    /**
     * Revenue of one purchase, in currency units; the order id lets Adjust drop duplicates.
     */
    public static void onEventIapRevenue(double price, String currency, String orderId) {
        AdjustEvent event = new AdjustEvent(IAP_EVENT_TOKEN);
        event.setRevenue(price, currency);
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
    }

    /**
     * Missing fields are JSON nulls.
     */
    public static JSONObject attrToJson(AdjustAttribution attribution) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("trackerToken", orNull(attribution.trackerToken));
        json.put("trackerName", orNull(attribution.trackerName));
        json.put("network", orNull(attribution.network));
        json.put("campaign", orNull(attribution.campaign));
        json.put("adgroup", orNull(attribution.adgroup));
        json.put("creative", orNull(attribution.creative));
        return json;
    }

    private static Object orNull(String value) {
        return value != null ? value : JSONObject.NULL;
    }
}
