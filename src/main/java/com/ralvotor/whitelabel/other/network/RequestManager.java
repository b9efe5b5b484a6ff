package com.ralvotor.whitelabel.other.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ralvotor.whitelabel.other.networkmanager.PublicKeyPinningTrustManager;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Process-wide holder of one request queue and its disk cache.
 */
public class RequestManager {

    static RequestManager instance;
    static Context appContext;
    private RequestQueue requestQueue;


    private RequestManager(Context context) {
        // The application context of the first getInstance call is kept for the life of the process.
        appContext = context.getApplicationContext();
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }


    private SSLSocketFactory createSslSocketFactory() {
        TrustManager pinnedTrustManager = new PublicKeyPinningTrustManager(appContext);

        TrustManager[] trustManagers = new TrustManager[]{pinnedTrustManager};

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // With no TLS context available this returns null, and the stack is then built with a
            // null socket factory.
            return null;
        }
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // A 100 * 1024 * 1024 = 104,857,600 byte disk cache in the app cache directory.
            DiskBasedCache cache = new DiskBasedCache(appContext.getApplicationContext().getCacheDir(), 100 * 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack(null, createSslSocketFactory()));
            requestQueue = new RequestQueue(cache, network);
            // The queue is started once, on first use, before any request is added.
            requestQueue.start();
        }
        return requestQueue;
    }

    public String getCachedString(int service, String url) {
        String cachedData = null;
        try {

            // Cache entries are looked up by the key Volley stores them under: the url alone for a
            // GET (service 0, as in CachedRequest), "<service>-<url>" for other methods.
            Cache.Entry entry = getInstance(appContext).getRequestQueue().getCache().get(service == 0 ? url : (service + "-") + url);

            if (entry != null) {
                cachedData = new String(entry.data, "UTF-8");
            }
        } catch (OutOfMemoryError | Exception e) {
        }

        return cachedData;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? "AllRequest" : tag);

        getRequestQueue().add(req);
    }

    /**
     * Does nothing if the queue was never created.
     */
    public void cancelAll(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * Cancels the queued requests that carry this tag, e.g. a search that a newer one replaces.
     */
    public void cancelPendingRequests(Object tag) {
        cancelAll(tag);
    }

}
