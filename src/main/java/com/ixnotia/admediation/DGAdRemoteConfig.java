/*
 * Keeps one process-wide listener and passes typed lookups to it, giving back the caller's default
 * while no listener is set.
 */
package com.ixnotia.admediation;

import androidx.annotation.NonNull;

/**
 * Remote tunables of the mediation, answered by the app's remote-config listener; without a
 * listener every key answers its default.
 */
public class DGAdRemoteConfig {
    /**
     * Each method is given the caller's default along with the key.
     */
    public interface Listener {
        boolean getBoolForKey(@NonNull String key, boolean defaultValue);
        int getIntForKey(@NonNull String key, int defaultValue);
        double getDoubleForKey(@NonNull String key, double defaultValue);
        String getStringForKey(@NonNull String key, String defaultValue);
    }

    private static DGAdRemoteConfig sInstance = null;
    private Listener mListener = null;

    public static synchronized DGAdRemoteConfig getInstance() {
        if (null == sInstance) {
            sInstance = new DGAdRemoteConfig();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Only int lookups are passed on by this class; reads made before setListener get the default.
     */
    public int getIntForKey(String key, int defaultValue) {
        return (null != mListener) ? mListener.getIntForKey(key, defaultValue) : defaultValue;
    }
}
