/*
 * Singleton holding the single Volley RequestQueue the SDK sends through; init builds and starts
 * the queue, and add hands requests to it.
 */
package com.zeus.sdk.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * SDK的Http请求队列，所有请求经过 AresHurlStack
 */
public class HttpManager {

    private static HttpManager instance;
    private RequestQueue requestQueue;

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void init(Context context) {
        requestQueue = Volley.newRequestQueue(context, new AresHurlStack(context, null));
    }

    public void add(Request<?> request) {
        // Needs init first; before it requestQueue is null and this throws NullPointerException.
        requestQueue.add(request);
    }
}
