package com.ixnotia.admediation.common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The library's one Volley request queue.
 */
public class DGAdNetwork {
    private static DGAdNetwork sInstance = null;
    private final RequestQueue mRequestQueue;

    private DGAdNetwork(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * A null context means the app context kept by DGAdUtils.
     */
    public static synchronized DGAdNetwork getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new DGAdNetwork((context != null) ? context.getApplicationContext() : DGAdUtils.getContext());
        }
        return sInstance;
    }

    public void addToRequestQueue(Request<?> request) {
        mRequestQueue.add(request);
    }
}
