package com.ixnotia.admediation.common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The library's one Volley request queue. Nothing is kept on disk (the queue needs no context):
 * the config revalidates with its own ETag.
 */
public class DGAdNetwork {
    private static DGAdNetwork sInstance = null;
    private final RequestQueue mRequestQueue;

    private DGAdNetwork() {
        mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
    }

    public static synchronized DGAdNetwork getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new DGAdNetwork();
        }
        return sInstance;
    }

    public void addToRequestQueue(Request<?> request) {
        mRequestQueue.add(request);
    }
}
