/**
 * Stand-in for the Unity engine's player view: a plain dark green placeholder for the game area.
 * It handles no input; UnitySendMessage logs each message the app sends to the game under tag "Unity".
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private boolean mPaused;
    private boolean mDestroyed;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(0xFF1B5E20);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }

    public void newIntent(Intent intent) {
    }

    public void destroy() {
        mDestroyed = true;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        if (!mDestroyed) {
            mPaused = false;
        }
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }
}
