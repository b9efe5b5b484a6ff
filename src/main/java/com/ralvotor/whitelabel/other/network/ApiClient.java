/*
 * Builds Volley requests for the app's API and hands them to the shared RequestManager queue. A
 * single ApiClient is kept, and each getInstance call replaces its context, which the request and
 * header code reads later, so the most recent caller's context is used. GET requests go through
 * sendJsonRequest, with responses cached under their URL, which clearRequest can evict and cancel.
 * POST form requests go through postRequest and report back to an ApiCallback.
 */
package com.ralvotor.whitelabel.other.network;

import android.app.Activity;
import android.content.Context;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.rwconnectlib.AppController;
import com.ralvotor.whitelabel.other.globals.Logger;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient {
    private static ApiClient instance = null;
    /**
     * Per-attempt timeout in seconds; 20 becomes 20000 ms in the retry policies below.
     */
    int timeoutSeconds = 20;
    ApiCallback callback = null;
    private Context context;

    private ApiClient() {


    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }

        // Overwritten on every call, even when the instance already existed.
        instance.context = context;
        return instance;

    }

    public void clearRequest(final String url) {
        // Removes the entry cached under the bare URL, which is the key a GET response from
        // sendJsonRequest is stored under.
        RequestManager.getInstance(context.getApplicationContext()).getRequestQueue().getCache().remove(url);

        // Cancels the pending requests for this URL (addToRequestQueue tags each with its URL).
        RequestManager.getInstance(context).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return url.equals(request.getTag());
            }
        });
    }

    public void sendJsonRequest(String url, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Method 0 is a GET with no body.
        JsonObjectRequest request = new JsonObjectRequest(0, url, (JSONObject) null, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> parameter = new HashMap<String, String>();
                parameter.put("User-Agent", Helper.getConfigKey());

                // Headers are built when Volley sends the request, so the session key current at
                // that moment is used; without one the header is omitted.
                String sessionKey = AppController.getInstance().getSessionKey(context);

                if (sessionKey != null) {
                    parameter.put("session-key", sessionKey);
                }
                return parameter;
            }
        };

        // A 20000 ms timeout with one retry at the same timeout, since the multiplier is 1.0, so a
        // failing call can take about 40 seconds before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(
                timeoutSeconds * 1000,
                1,
                1.0f
        ));


        // Switches logging on or off for every Logger user on each call, based on whether the
        // build is debuggable.
        Logger.loggingEnabled = Helper.isDebuggable(context);
        Logger.debug("API_CALL", url);

        request.setShouldCache(true);


        // The URL also becomes the request tag, which is what clearRequest matches when
        // cancelling.
        RequestManager.getInstance(context).addToRequestQueue(request, url);
    }


    public void postRequest(String url, HashMap<String, String> params, final ApiCallback apiCallback) {
        // Method 1 is a POST; the cast needs the context last given to getInstance to be an
        // Activity, or it throws ClassCastException.
        SessionJsonRequest request = new SessionJsonRequest(((Activity) context), 1, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        apiCallback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                apiCallback.onError(error);
            }
        });


        request.setRetryPolicy(new DefaultRetryPolicy(
                timeoutSeconds * 1000,
                1,
                1.0f
        ));
        RequestManager.getInstance(context).addToRequestQueue(request, url);
    }


    /**
     * Receives either the parsed JSON response or the Volley error of a postRequest call.
     */
    public interface ApiCallback {
        void onSuccess(JSONObject response);

        void onError(VolleyError error);
    }


}
