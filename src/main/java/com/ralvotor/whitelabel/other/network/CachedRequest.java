/*
 * Base class for loading JSON from a URL with a fallback to Volley's disk cache. fetchData reads
 * the cached copy for the URL. It sends a GET when the network is up or nothing is cached, and
 * falls back to the cached copy if that request fails. When offline with a cached copy, it
 * delivers the cache without any request. Subclasses get results through onSuccess and onError,
 * both keyed by the apiTag given to fetchData.
 */
package com.ralvotor.whitelabel.other.network;

import android.content.Context;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CachedRequest {

    private Context context;

    public CachedRequest(Context context) {
        this.context = context;
        // init runs inside this constructor, before any subclass field initializers, so it must
        // not rely on them.
        init();
    }

    protected abstract void init();


    protected abstract void onError(VolleyError error, String apiTag);

    /**
     * cachedData is used as the request URL and cache key; apiTag tags the request and is handed
     * back to the callbacks.
     */
    public void fetchData(final String cachedData, Boolean forceLoadFromServer, final String apiTag) {

        // Cached data is looked up under the key a GET of this URL uses.
        String cachedData2 = RequestManager.getInstance(context).getCachedString(0, cachedData);

        // Example: offline with nothing cached still sends the request, which then fails into
        // onError; online, the request is always sent.
        if (Helper.isNetworkAvailable(context) || (cachedData2 == null)) {
            if (forceLoadFromServer) {
                // When loading is forced, the cached entry is cleared first; cachedData2 still
                // holds the old copy for the error path.
                RequestManager.getInstance(context).getRequestQueue().getCache().remove(cachedData);
            }


            JsonObjectRequest request = new JsonObjectRequest(0, cachedData, (JSONObject) null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    onSuccess(response, apiTag);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {


                    if (cachedData2 != null) {
                        try {
                            // A cached copy that does not parse as JSON reports the network error
                            // instead.
                            onSuccess(new JSONObject(cachedData2), apiTag);
                        } catch (JSONException j) {
                            onError(error, apiTag);
                        }
                    } else {
                        onError(error, apiTag);
                    }

                }
            });

            request.setShouldCache(true);
            request.setTag(apiTag);
            // 60*60*24*1000 = 86,400,000 ms, a 24-hour timeout per attempt with one retry.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    60 * 60 * 24 * 1000,
                    1,
                    1.0f
            ));
            RequestManager.getInstance(context).addToRequestQueue(request, apiTag);
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(cachedData2);
            } catch (JSONException e) {

            }
            onSuccess(jsonObject, apiTag);
        }
    }

    protected abstract void onSuccess(JSONObject data, String apiTag);


}
