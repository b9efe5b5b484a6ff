package com.ralvotor.whitelabel.other.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.a.a.c_2;
import com.android.a.a.e_2;
import com.android.a.a.j;
import com.android.a.b_2;
import com.android.a.n;
import com.android.a.o;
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
    private o requestQueue;


    private RequestManager(Context context) {
        // The context from the first getInstance call is kept for the life of the process.
        appContext = context;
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

    public o getRequestQueue() {
        if (requestQueue == null) {
            // A 100 * 1024 * 1024 = 104,857,600 byte disk cache in the app cache directory.
            e_2 cache = new e_2(appContext.getApplicationContext().getCacheDir(), 100 * 1024 * 1024);
            c_2 network = new c_2(new j(null, createSslSocketFactory()));
            requestQueue = new o(cache, network);
            // The queue is started once, on first use, before any request is added.
            requestQueue.a();
        }
        return requestQueue;
    }

    public String getCachedString(int service, String url) {
        String cachedData = null;
        try {

            // Cache entries are looked up by "<service>:<url>", for example "0:" + url for the GET
            // requests in CachedRequest.
            b_2.a_2 entry = getInstance(appContext).getRequestQueue().d().a((service + ":") + url);

            if (entry != null) {
                cachedData = new String(entry.a, "UTF-8");
            }
        } catch (OutOfMemoryError | Exception e) {
        }

        return cachedData;
    }

    public <T> void addToRequestQueue(n<T> req, String tag) {
        // set the default tag if tag is empty
        req.b(TextUtils.isEmpty(tag) ? "AllRequest" : tag);

        getRequestQueue().a(req);
    }

    /**
     * Does nothing if the queue was never created.
     */
    public void cancelAll(Object tag) {
        if (requestQueue != null) {
            requestQueue.a(tag);
        }
    }

}
