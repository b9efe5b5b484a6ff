/*
 * Wraps each call to the account API in a SessionJsonRequest posted through the shared queue.
 * Every outcome goes back to one ResponseCallback together with the caller's tag. Before a reply
 * is passed on, an unsuccessful one is checked for certain error codes that are announced app-wide
 * by broadcast.
 */
package com.android.rwconnectlib.network;

import android.content.Context;
import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

public class ApiRequestSender {

    private Context context;
    private ResponseCallback callback;

    public ApiRequestSender(Context ctx, ResponseCallback cb) {
        callback = cb;
        context = ctx;
        // onStart fires once, when the sender is built, and not once per request.
        callback.onStart();
    }

    /**
     * The map is named headers but becomes the form body through SessionJsonRequest.getParams. The
     * listeners capture the tag, so replies can still be routed after the queue replaces the
     * request's tag.
     */
    public void sendRequest(String url, final String tag, HashMap<String, String> headers) {


        SessionJsonRequest request = new SessionJsonRequest(context, Request.Method.POST, url, headers, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Any failure in this broadcast check is only logged. The callback below runs for
                // every delivered reply, whether it succeeded or not.
                try
                {
                    if ((response == null) || (!response.has("status") || !response.getBoolean("status"))) //api error
                    {
                        if (response.has("error")) {
                            JSONObject error = response.getJSONObject("error");
                            if (error.has("code")) {
                                // Code 1200 and code 1000 each send a broadcast with the action
                                // shown, and other codes send nothing. In every case the reply
                                // still reaches the callback.
                                if (error.getInt("code") == 1200) {
                                    Intent intoSendOut = new Intent();
                                    intoSendOut.setAction("android.RWApiDeprecatedReceiver");
                                    context.sendBroadcast(intoSendOut);
                                } else if (error.getInt("code") == 1000) {//server down
                                    Intent intoSendOut = new Intent();
                                    intoSendOut.setAction("android.RWServerDownReceiver");
                                    context.sendBroadcast(intoSendOut);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onResponse(response, tag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error, tag);
            }

        });

        // Caching is off, so each POST goes to the network.
        request.setShouldCache(false);
        // addToRequestQueue overwrites this tag and tags the request with its URL instead.
        request.setTag(tag);
        // Each attempt waits 20000 ms before timing out, using Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueManager.getInstance(context).addToRequestQueue(request, url);
    }
}
