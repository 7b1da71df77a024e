/** Stand-in for the maker's remote settings SDK: answers the defaults the caller gives. */
package com.degoo.diguogameshow;

public class AppConfig {

    public static boolean getIsLocalCBInterstititial() {
        return true;
    }

    public static float getHBannerShowTime() {
        return 0f;
    }

    public static boolean getGameFunctionSettingBool(String key, boolean defaultValue) {
        return defaultValue;
    }

    public static float getGameFunctionSettingFloat(String key, float defaultValue) {
        return defaultValue;
    }

    public static String getGameFunctionSettingString(String key, String defaultValue) {
        return defaultValue;
    }
}
