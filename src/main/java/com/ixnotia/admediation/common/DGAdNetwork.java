package com.ixnotia.admediation.common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The library's one Volley request queue, with its cache in the app's cache directory.
 */
public class DGAdNetwork {
    private static final String CACHE_DIR = "DGAdVolley";

    private static DGAdNetwork sInstance = null;
    private final RequestQueue mRequestQueue;

    private DGAdNetwork(Context context) {
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), CACHE_DIR)),
                new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
    }

    /**
     * A null context means the app context kept by DGAdUtils.
     */
    public static synchronized DGAdNetwork getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new DGAdNetwork((null != context) ? context.getApplicationContext() : DGAdUtils.getContext());
        }
        return sInstance;
    }

    public void addToRequestQueue(Request<?> request) {
        mRequestQueue.add(request);
    }
}
