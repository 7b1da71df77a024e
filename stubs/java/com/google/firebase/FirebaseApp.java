/** Stand-in for the Firebase core SDK's app object. */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static final String TAG = "FirebaseApp";

    private static FirebaseApp sInstance;

    /**
     * Reads no options and always returns an app, unlike Firebase, which returns null when no
     * default options are found.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Log.i(TAG, "initializeApp");
        if (sInstance == null) {
            sInstance = new FirebaseApp();
        }
        return sInstance;
    }
}
