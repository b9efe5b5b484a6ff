package com.ralvotor.whitelabel.other.network;

import android.content.Context;

import com.android.a.a.g_2;
import com.android.a.k;
import com.android.a.m;
import com.android.a.n;
import com.android.a.p;
import com.android.rwconnectlib.network.SessionStore;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that posts form fields and parses the reply body as a JSON object; the field map passed
 * in is what a() returns.
 */
public class SessionJsonRequest extends n<JSONObject> {

    private p.b_2<JSONObject> listener;
    private Map<String, String> headers;
    private Context context;

    public SessionJsonRequest(Context context, int method, String url, Map<String, String> params, p.b_2<JSONObject> reponseListener, p.a_2 errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.headers = params;
        this.context = context;
    }

    // Builds a JSON object from the response body
    @Override
    protected p<JSONObject> a(k response) {
        try {
            // Decodes with the charset named in the response headers, so a reply in another
            // encoding is still read correctly.
            String jsonString = new String(response.b,
                    g_2.a(response.c));
            return p.a(new JSONObject(jsonString),
                    g_2.a(response));
        } catch (UnsupportedEncodingException e) {
            // Encoding and JSON failures become error results, so the error listener gets them
            // instead of an exception escaping.
            return p.a(new m(e));
        } catch (JSONException je) {
            return p.a(new m(je));
        }
    }

    // Returns the map passed as params
    @Override
    protected Map<String, String> a() {
        return headers;
    }

    @Override
    protected void a(JSONObject response) {
        listener.a(response);
    }

    // User agent, content type and session key headers
    @Override
    public Map<String, String> b() {
        // A new map on each call, so the field map stored in headers is never sent as HTTP
        // headers.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", Helper.getConfigKey());
        headers.put("Content-Type", "application/x-www-form-urlencoded");


        String key = SessionStore.getSessionKey(context);
        // With no stored session key the header is left out rather than sent empty.
        if (key != null) {
            headers.put("session-key", key);
        }

        return headers;
    }

    @Override
    public String c() {
        return "application/x-www-form-urlencoded";
    }
}
