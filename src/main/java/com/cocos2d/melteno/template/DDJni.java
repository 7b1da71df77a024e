package com.cocos2d.melteno.template;

import com.unity.melteno.UserPrefs;

/**
 * The game's named test switches, kept in the app preferences so they survive restarts.
 */
public class DDJni {
    private static final String TEST_KEY_PREFIX = "test_";

    /**
     * A switch that was never set is off.
     */
    public static boolean isTestOn(String name) {
        return UserPrefs.getBoolForKey(TEST_KEY_PREFIX + name, false);
    }

    /**
     * Called by the game to turn a test switch on or off.
     */
    public static void setTestOn(String name, boolean on) {
        UserPrefs.setBoolForKey(TEST_KEY_PREFIX + name, on);
    }
}
