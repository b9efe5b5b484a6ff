package com.android.rwconnectlib.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the results of ApiRequestSender's requests, each with the tag it was sent under.
 */
public interface ResponseCallback {
    void onStart();

    void onResponse(JSONObject responseBody, String tag);

    void onError(VolleyError error, String tag);
}
