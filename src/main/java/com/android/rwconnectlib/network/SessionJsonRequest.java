/*
 * A Volley POST request that sends its parameter map as a url-encoded form, adds the stored
 * session key as a header, and parses the reply body into a JSONObject for its listener. Volley
 * calls getHeaders, getParams and getBodyContentType while sending. On the reply it calls
 * parseNetworkResponse, then deliverResponse with the parsed result.
 */
package com.android.rwconnectlib.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionJsonRequest extends Request<JSONObject> {

    private Context context;
    private Response.Listener<JSONObject> listener;
    private Map<String, String> headers;

    public SessionJsonRequest(Context context, int method, String url, Map<String, String> headers, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.context = context;
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers. A body that is not a JSON object
            // becomes a ParseError, which Volley hands to the error listener instead of
            // deliverResponse.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }


    // The map passed to the constructor is sent as the form body.
    @Override
    protected Map<String, String> getParams() {
        return this.headers;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }


    @Override
    public Map<String, String> getHeaders() {
        // The map is built fresh on each call, so the session key is read at send time. With no
        // stored key, the session-key header is left out and only Content-Type is sent.
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/x-www-form-urlencoded");

        String session_key = SessionStore.getSessionKey(context);

        if (session_key != null) {
            params.put("session-key", session_key);
        }

        return params;
    }

    /**
     * Must agree with the Content-Type header above; Volley uses it when it encodes getParams into
     * the body.
     */
    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }
}
