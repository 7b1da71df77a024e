package com.cocos2d.melteno.template;

/**
 * The game's entry for sharing; the host sets the callback that reports the result back.
 */
public class UnityShare {
    public static UnityShareCallback sUnityShareCallback;

    public static void share(String text) {
        PubShareService.getInstance().share(text);
    }
}
