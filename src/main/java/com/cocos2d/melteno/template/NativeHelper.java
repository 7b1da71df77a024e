package com.cocos2d.melteno.template;

/**
 * Types the game uses when it drives native ads.
 */
public class NativeHelper {
    /**
     * How a native ad enters the screen; the host passes it on to ADSupport.
     */
    public enum NativeAnimation {
        None,
        Fade,
        Slide
    }
}
