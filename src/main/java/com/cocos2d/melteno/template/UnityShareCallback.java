package com.cocos2d.melteno.template;

/**
 * Receives the result of a share the game started.
 */
public interface UnityShareCallback {
    void onUnityShareResult(boolean success);
}
