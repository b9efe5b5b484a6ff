/*
 * Builds Volley JSON requests and hands them to the shared RequestManager queue, sending each
 * outcome to the ApiCallback along with the caller's tag. GET requests carry the user agent, plus
 * a session-key header whenever a token exists; POSTs send form fields through PostJsonRequest.
 * fetchFreshJson answers from the cache when the device is offline, and otherwise drops the cached
 * entry before requesting again.
 */
package com.android.viewerlib.network;

import android.content.Context;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private Context context;
    private ApiCallback callback;

    /**
     * The callback must not be null: onStart2 is called on it right here, once per client rather
     * than once per request.
     */
    public ApiClient(Context context, ApiCallback callback) {
        this.callback = callback;
        this.context = context;
        callback.onStart2();
    }


    /**
     * Queues a GET request for a JSON object; the result goes to the callback with the given tag.
     */
    public void fetchJson(String URL, Boolean cacheable, final String tag) {
        // Method 0 is Volley's GET, sent with no request body.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(0, URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        onJsonResponse(response);
                    }

                    public void onJsonResponse(JSONObject response) {
                        callback.onSuccess(response, tag);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error, tag);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // Built on each send: session-key is added only when a token exists, while
                // User-Agent is always added.
                HashMap<String, String> headers = new HashMap<String, String>();
                String apiKey = Helper2.getApiKey(context);
                if (apiKey != null)
                    headers.put("session-key", apiKey);
                headers.put("User-Agent", Helper2.getUserAgent());
                return headers;
            }

        };

        // cacheable decides whether Volley keeps this response in the disk cache.
        jsObjRequest.setShouldCache(cacheable);
        jsObjRequest.setTag(tag);
        // 20-second timeout, one retry, backoff multiplier 1.0.
        jsObjRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1,
                1.0f));
        // addToRequestQueue re-tags the request with the URL, replacing the tag set just above;
        // the callback still receives the caller's tag captured by the listeners.
        RequestManager.getInstance(context).addToRequestQueue(jsObjRequest,
                URL);
    }

    /**
     * Queues a form-encoded POST request; the result goes to the callback with the given tag.
     */
    public void postJson(String URL, final String tag, HashMap<String, String> body) {

        Logger.debug("public_key pininig url getPOSTJsonObject >>", URL);
        // Method 1 is Volley's POST; the map is sent as form fields, and PostJsonRequest supplies
        // its own headers, which carry no session-key.
        PostJsonRequest postJsonObjRequest = new PostJsonRequest(1,URL, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        onJsonResponse(response);
                    }

                    public void onJsonResponse(JSONObject response) {
                        callback.onSuccess(response, tag);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error, tag);
            }
        });
        // POST responses are never cached.
        postJsonObjRequest.setShouldCache(false);
        postJsonObjRequest.setTag(tag);
        postJsonObjRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1,
                1.0f));
        RequestManager.getInstance(context).addToRequestQueue(
                postJsonObjRequest, URL);
    }

    public void fetchFreshJson(String URL, Boolean cacheable, final String tag) {
            Logger.debug("public_key pininig url getFreshJSONObject >>", URL);

            RequestManager volleyRequestQueue = RequestManager.getInstance(context);
            // Looks up the cached body under the key "0:" + URL, the same key removed further
            // down.
            String cachedResponse = volleyRequestQueue.getCachedString(URL, context,0);
            // Offline with a cached copy: answer from the cache immediately and queue nothing;
            // when online, or when nothing is cached, fall through to a network request.
            if (!Helper2.isNetworkAvailable(context)&&cachedResponse!=null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(cachedResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(jsonObject, tag);
                return ;
            }
            RequestManager volleyRequestQueue1 = RequestManager.getInstance(context
                    .getApplicationContext());
            // Removes the entry under that key before requesting again; the singleton means this
            // is the same queue as the one above.
            volleyRequestQueue1.getRequestQueue().getCache().remove("0" + ":"+URL);

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(0,
                    URL, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    onJsonResponse(response);
                }

                public void onJsonResponse(JSONObject response) {
                    callback.onSuccess(response, tag);

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError(error, tag);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    String apiKey = Helper2.getApiKey(context);
                    if (apiKey != null)
                        headers.put("session-key", apiKey);
                    headers.put("User-Agent", Helper2.getUserAgent());
                    return headers;
                }

            };

            // This response is always written to the cache, which the offline branch above reads.
            jsObjRequest.setShouldCache(true);
            jsObjRequest.setTag(tag);
            jsObjRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1,
                    1.0f));
            RequestManager.getInstance(context).addToRequestQueue(jsObjRequest,
                    URL);

    }
}
