/*
 * Holds one process-wide Volley RequestQueue, built lazily on a 50 MB disk cache and a HurlStack
 * network and started once. getInstance creates the holder on its first call, and every later call
 * returns that same holder. Requests enter through addToRequestQueue, which tags them first.
 */
package com.android.rwconnectlib.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class RequestQueueManager {


    private static RequestQueueManager instance;
    private RequestQueue requestQueue;
    private static Context appContext;
    private RequestQueueManager(Context context) {
        // The application context is kept instead of the caller's, so the static field does not
        // hold on to an activity.
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();

    }

    /**
     * The first caller's application context is kept for the life of the process; later contexts are ignored.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {

        if (instance == null) {
            instance = new RequestQueueManager(context);
        }

        return instance;

    }

    public RequestQueue getRequestQueue() {

        if (requestQueue == null) {

            // 5 * 1024 * 1024 * 10 = 52,428,800 bytes, the size limit for the cache in the app's
            // cache directory.
            DiskBasedCache cache = new DiskBasedCache(appContext.getCacheDir(), 5 * 1024 * 1024 *10);//50MB
            BasicNetwork network = new BasicNetwork(new HurlStack());

            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();

        }

        return requestQueue;

    }

    public  <T> void addToRequestQueue(Request<T> request, String tag) {

        // A null or empty tag falls back to a fixed default string, so every queued request
        // carries a tag.
        tag = TextUtils.isEmpty(tag) ? "com.ralvotor.app.core.CustomVolleyRequestQueue" : tag;
        request.setTag(tag);
        getRequestQueue().add(request);
    }
}
