package com.android.viewerlib.network;

import android.content.Context;

import com.android.a.a.k;
import com.android.a.p;
import com.android.a.u;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private Context context;
    private ApiCallback callback;

    public ApiClient(Context context, ApiCallback callback) {
        this.callback = callback;
        this.context = context;
        callback.onStart2();
    }


    /**
     * Queues a GET request for a JSON object; the result goes to the callback with the given tag.
     */
    public void fetchJson(String URL, Boolean cacheable, final String tag) {
        k jsObjRequest = new k(0, URL, null,
                new p.b_2<JSONObject>() {

                    @Override
                    public void a(JSONObject response) {
                        onJsonResponse(response);
                    }

                    public void onJsonResponse(JSONObject response) {
                        callback.onSuccess(response, tag);
                    }
                }, new p.a_2() {

            @Override
            public void a(u error) {
                callback.onError(error, tag);
            }
        }) {

            @Override
            public Map<String, String> b() {
                HashMap<String, String> headers = new HashMap<String, String>();
                String apiKey = Helper2.getApiKey(context);
                if (apiKey != null)
                    headers.put("session-key", apiKey);
                headers.put("User-Agent", Helper2.getUserAgent());
                return headers;
            }

        };

        jsObjRequest.a(cacheable);
        jsObjRequest.b(tag);
        jsObjRequest.a(new com.android.a.e_2(20000, 1,
                1.0f));
        RequestManager.getInstance(context).addToRequestQueue(jsObjRequest,
                URL);
    }

    /**
     * Queues a form-encoded POST request; the result goes to the callback with the given tag.
     */
    public void postJson(String URL, final String tag, HashMap<String, String> body) {

        Logger.debug("public_key pininig url getPOSTJsonObject >>", URL);
        PostJsonRequest postJsonObjRequest = new PostJsonRequest(1,URL, body,
                new p.b_2<JSONObject>() {
                    @Override
                    public void a(JSONObject response) {
                        onJsonResponse(response);
                    }

                    public void onJsonResponse(JSONObject response) {
                        callback.onSuccess(response, tag);
                    }
                }, new p.a_2() {

            @Override
            public void a(u error) {
                callback.onError(error, tag);
            }
        });
        postJsonObjRequest.a(false);
        postJsonObjRequest.b(tag);
        postJsonObjRequest.a(new com.android.a.e_2(20000, 1,
                1.0f));
        RequestManager.getInstance(context).addToRequestQueue(
                postJsonObjRequest, URL);
    }

    public void fetchFreshJson(String URL, Boolean cacheable, final String tag) {
            Logger.debug("public_key pininig url getFreshJSONObject >>", URL);

            RequestManager volleyRequestQueue = RequestManager.getInstance(context);
            String cachedResponse = volleyRequestQueue.getCachedString(URL, context,0);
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
            volleyRequestQueue1.getRequestQueue().d().b("0" + ":"+URL);

            k jsObjRequest = new k(0,
                    URL, null, new p.b_2<JSONObject>() {

                @Override
                public void a(JSONObject response) {
                    onJsonResponse(response);
                }

                public void onJsonResponse(JSONObject response) {
                    callback.onSuccess(response, tag);

                }
            }, new p.a_2() {

                @Override
                public void a(u error) {
                    callback.onError(error, tag);
                }
            }) {
                @Override
                public Map<String, String> b() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    String apiKey = Helper2.getApiKey(context);
                    if (apiKey != null)
                        headers.put("session-key", apiKey);
                    headers.put("User-Agent", Helper2.getUserAgent());
                    return headers;
                }

            };

            jsObjRequest.a(true);
            jsObjRequest.b(tag);
            jsObjRequest.a(new com.android.a.e_2(20000, 1,
                    1.0f));
            RequestManager.getInstance(context).addToRequestQueue(jsObjRequest,
                    URL);

    }
}
