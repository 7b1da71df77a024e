/** Stand-in for the Umeng remote config service: keeps its settings. */
package com.umeng.cconfig;

public class UMRemoteConfig {
    private static UMRemoteConfig sInstance;

    private RemoteConfigSettings mSettings;

    public static synchronized UMRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new UMRemoteConfig();
        }
        return sInstance;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        mSettings = settings;
    }
}
