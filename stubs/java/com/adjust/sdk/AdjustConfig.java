/** Stand-in for the Adjust SDK's start-up config: app token, environment, app secret and listener. */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context mContext;
    final String mAppToken;
    final String mEnvironment;
    boolean mAppSecretSet;
    long mSecretId;
    long mInfo1;
    long mInfo2;
    long mInfo3;
    long mInfo4;
    OnAttributionChangedListener mAttributionListener;

    /**
     * Takes any token and environment unchecked, unlike Adjust's config, which validates both and
     * logs invalid ones.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        mContext = context;
        mAppToken = appToken;
        mEnvironment = environment;
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        mAppSecretSet = true;
        mSecretId = secretId;
        mInfo1 = info1;
        mInfo2 = info2;
        mInfo3 = info3;
        mInfo4 = info4;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        mAttributionListener = listener;
    }
}
