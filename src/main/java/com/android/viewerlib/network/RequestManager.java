package com.android.viewerlib.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.a.a.c_2;
import com.android.a.a.e_2;
import com.android.a.a.j;
import com.android.a.n;
import com.android.a.o;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class RequestManager {
    private static String defaultTag;
    private static RequestManager instance;
    private static Context appContext;
    private o requestQueue;

    private RequestManager(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
    }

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
            context.init(null, tm, null);
            return context.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return null;
    }

    public o getRequestQueue() {
        if (requestQueue == null) {
            e_2 cache = new e_2(appContext.getCacheDir(), (50 * 1024 * 1024));
            c_2 network;
            SSLSocketFactory sslSocketFactory = createSslSocketFactory();
            network = new c_2(new j(null, sslSocketFactory));
            requestQueue = new o(cache, network);
            requestQueue.a();
        }

        return requestQueue;
    }

    public String getCachedString(String url, Context context, int resId) {
        try {
            com.android.a.b_2.a_2 entry = RequestManager.getInstance(context).getRequestQueue()
                    .d().a(resId + ":" + url);
            if (entry != null) {
                return new String(entry.a, "UTF-8");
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

    public <T> void addToRequestQueue(n<T> req, String tag) {
        // set the default tag if tag is empty
        req.b(TextUtils.isEmpty(tag) ? "com.ralvotor.app.core.CustomVolleyRequestQueue" : tag);
        defaultTag = tag;
        getRequestQueue().a(req);
    }
}
