/*
 * Extends Volley's JSON request for conditional fetches: the caller sets an etag, getHeaders sends
 * it, and the parse hooks record the reply's ETag or a 304. A 304 reaches the caller's error
 * listener, where isEtagMatch() tells it apart from a real failure. After a success,
 * getResponseEtag() gives the tag for the next request.
 */
package com.ixnotia.admediation.common;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON request that revalidates with an ETag: it sends If-None-Match with the etag it was given,
 * keeps the reply's ETag, and reports a 304 reply as an error whose isEtagMatch() is true.
 */
public class DGAdJsonObjectRequest extends JsonObjectRequest {
    private static final int SC_NOT_MODIFIED = 304;

    private String mRequestEtag = null;
    /**
     * Volatile because Volley parses on its network thread while these values are read from the
     * listener on the delivery thread.
     */
    private volatile String mResponseEtag = null;
    private volatile boolean mEtagMatch = false;

    public DGAdJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    public void setRequestEtag(String etag) {
        mRequestEtag = etag;
    }

    public String getResponseEtag() {
        return mResponseEtag;
    }

    public boolean isEtagMatch() {
        return mEtagMatch;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The headers go into a new map, so the base class's map is not changed in place.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        // A null or empty etag sends no If-None-Match, so that request is unconditional.
        if (mRequestEtag != null && !mRequestEtag.isEmpty()) {
            headers.put("If-None-Match", mRequestEtag);
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        if (response.statusCode == SC_NOT_MODIFIED) {
            mEtagMatch = true;
            return Response.error(new VolleyError(response));
        }
        if (response.headers != null) {
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                // Header names are matched ignoring case, so "etag" counts as well.
                if ("ETag".equalsIgnoreCase(header.getKey())) {
                    mResponseEtag = header.getValue();
                }
            }
        }
        return super.parseNetworkResponse(response);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // A 304 can also arrive as a network error; both paths set the same flag, so callers check
        // isEtagMatch() in their error listener either way.
        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == SC_NOT_MODIFIED) {
            mEtagMatch = true;
        }
        return super.parseNetworkError(volleyError);
    }
}
