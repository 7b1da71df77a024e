package com.cocos2d.melteno.template;

import android.content.Intent;

import com.facebook.CallbackManager;

/**
 * Keeps the Facebook callback manager of the game activity and hands it activity results.
 */
public class UnityFB {
    private static UnityFB sInstance = null;

    private CallbackManager mCallbackManager;

    public static synchronized UnityFB getInstance() {
        if (sInstance == null) {
            sInstance = new UnityFB();
        }
        return sInstance;
    }

    public void onCreate() {
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Must follow onCreate, as the activity's own onActivityResult always does.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
