package com.ralvotor.whitelabel.other.network;

import android.content.Context;

import com.android.a.a.k;
import com.android.a.e_2;
import com.android.a.p;
import com.android.a.u;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CachedRequest {

    private Context context;

    public CachedRequest(Context context) {
        this.context = context;
        init();
    }

    protected abstract void init();


    protected abstract void onError(u error, String apiTag);

    public void fetchData(final String cachedData, Boolean forceLoadFromServer, final String apiTag) {

        // Cached data is looked up under "0:" + url, the same key a GET of this URL uses.
        String cachedData2 = RequestManager.getInstance(context).getCachedString(0, cachedData);

        // Goes to the network when it is up or when nothing is cached; otherwise it answers from
        // the cache only.
        if (Helper.isNetworkAvailable(context) || (cachedData2 == null)) {
            if (!forceLoadFromServer) {
                // Unless loading is forced, the cached entry is cleared first; cachedData2 still
                // holds the old copy for the error path.
                RequestManager.getInstance(context).getRequestQueue().d().b(cachedData);
            }


            k request = new k(0, cachedData, (JSONObject) null, new p.b_2<JSONObject>() {
                @Override
                public void a(JSONObject response) {
                    onSuccess(response, apiTag);

                }
            }, new p.a_2() {
                @Override
                public void a(u error) {


                    // If the request fails, the old cached copy is used when it parses as JSON.
                    if (cachedData2 != null) {
                        try {
                            onSuccess(new JSONObject(cachedData2), apiTag);
                        } catch (JSONException j) {
                            onError(error, apiTag);
                        }
                    } else {
                        onError(error, apiTag);
                    }

                }
            });

            request.a(true);
            // This tag is replaced by the URL inside addToRequestQueue.
            request.b(apiTag);
            request.a(new e_2(
                    60 * 60 * 24 * 1000,
                    1,
                    1.0f
            ));
            RequestManager.getInstance(context).addToRequestQueue(request, cachedData);
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(cachedData2);
            } catch (JSONException e) {

            }
            // If the cached text is not valid JSON, onSuccess receives null.
            onSuccess(jsonObject, apiTag);
        }
    }

    protected abstract void onSuccess(JSONObject data, String apiTag);


}
