/*
 * Holds the app-wide Volley queue as a lazily built singleton. The queue keeps a disk cache in the
 * app's cache directory and uses an HTTP stack whose TLS sockets verify servers through
 * PinningTrustManager. ApiClient adds requests through addToRequestQueue and reads cached bodies
 * back with getCachedString.
 */
package com.android.viewerlib.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class RequestManager {
    private static String defaultTag;
    private static RequestManager instance;
    /**
     * Application context, kept statically so the singleton never holds on to an activity.
     */
    private static Context appContext;
    private RequestQueue requestQueue;

    private RequestManager(Context context) {
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore the
     * context they pass.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    private SSLSocketFactory createSslSocketFactory() {
        // Trust manager that checks the chain and pins the server's public key
        TrustManager[] tm = {new PinningTrustManager(appContext)};

        // Get an SSLContext that use above trust manager to get a SSLSocketFactory
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered; a null SecureRandom
            // selects the default source.
            context.init(null, tm, null);
            return context.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return null;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // 50 × 1024 × 1024 = 52,428,800 bytes of disk cache.
            DiskBasedCache cache = new DiskBasedCache(appContext.getCacheDir(), (50 * 1024 * 1024));
            BasicNetwork network;
            SSLSocketFactory sslSocketFactory = createSslSocketFactory();
            network = new BasicNetwork(new HurlStack(null, sslSocketFactory));
            requestQueue = new RequestQueue(cache, network);
            // The queue is started once, here, so callers can add requests as soon as they have
            // the instance.
            requestQueue.start();
        }

        return requestQueue;
    }

    public String getCachedString(String url, Context context, int resId) {
        try {
            // The key is resId + ":" + url, so resId 0 gives "0:" followed by the URL; the body is
            // decoded as UTF-8, and any failure, including running out of memory on a large entry,
            // gives null.
            com.android.volley.Cache.Entry entry = RequestManager.getInstance(context).getRequestQueue()
                    .getCache().get(resId + ":" + url);
            if (entry != null) {
                return new String(entry.data, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ome) {
            ome.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? "com.ralvotor.app.core.CustomVolleyRequestQueue" : tag);
        defaultTag = tag;
        getRequestQueue().add(req);
    }
}
