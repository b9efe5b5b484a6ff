/*
 * Volley request that sends its params as a form-encoded body with user agent and session key
 * headers, and parses the response body into a JSONObject for the listener. ApiClient.postRequest
 * uses it for its POST calls.
 */
package com.ralvotor.whitelabel.other.network;

import android.content.Context;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.rwconnectlib.network.SessionStore;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionJsonRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;
    private Map<String, String> headers;
    private Context context;

    public SessionJsonRequest(Context context, int method, String url, Map<String, String> params, Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.headers = params;
        this.context = context;
    }

    // Builds a JSON object from the response body
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type response header, falling back to Volley's
            // default when the header names none.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The response's cache headers decide whether and for how long Volley may cache the
            // result.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both decoding and JSON failures become a ParseError sent to the error listener, so
            // no exception leaves the parse step.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    // Returns the map passed as params
    @Override
    protected Map<String, String> getParams() {
        // Volley URL-encodes this map into the form body for POST and PUT requests.
        return headers;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    // User agent, content type and session key headers
    @Override
    public Map<String, String> getHeaders() {
        // This local map shadows the headers field, which holds the params rather than the
        // headers.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", Helper.getConfigKey());
        headers.put("Content-Type", "application/x-www-form-urlencoded");


        // The key is read on each getHeaders call; without one, the session-key header is left
        // out.
        String key = SessionStore.getSessionKey(context);
        if (key != null) {
            headers.put("session-key", key);
        }

        return headers;
    }

    @Override
    public String getBodyContentType() {
        // Matches the Content-Type header set in getHeaders, so the body Volley builds from
        // getParams is described the same way in both places.
        return "application/x-www-form-urlencoded";
    }
}
