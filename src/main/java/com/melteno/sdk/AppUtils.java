package com.melteno.sdk;

import com.ixnotia.admediation.common.DGAdUtils;

/**
 * Keeps facts about the player's login in the app preferences.
 */
public class AppUtils {
    private static final String KEY_LOGIN_PLATFORM = "login_platform";

    /**
     * Records the YSDK platform value (ePlatform.val()) the player last logged in or woke up with.
     */
    public static void updateLoginPlatform(int platform) {
        DGAdUtils.getSharedPreferences().edit().putInt(KEY_LOGIN_PLATFORM, platform).apply();
    }
}
