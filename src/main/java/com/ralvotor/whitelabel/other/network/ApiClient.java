package com.ralvotor.whitelabel.other.network;

import android.app.Activity;
import android.content.Context;

import com.android.a.a.k;
import com.android.a.e_2;
import com.android.a.n;
import com.android.a.o;
import com.android.a.p;
import com.android.a.u;
import com.android.rwconnectlib.AppController;
import com.ralvotor.whitelabel.other.globals.Logger;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient {
    private static ApiClient instance = null;
    /**
     * Used as 20 * 1000 = 20,000 ms for both GET and POST.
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

        // The context is replaced on every getInstance call, so requests use the context from the
        // most recent caller.
        instance.context = context;
        return instance;

    }

    public void clearRequest(String url) {
        // Drops the cached entry for this key.
        RequestManager.getInstance(context.getApplicationContext()).getRequestQueue().d().b(url);

        // The filter always returns true, so every pending request in the queue is cancelled, not
        // only the one for this URL.
        RequestManager.getInstance(context).getRequestQueue().a(new o.a_2() {
            @Override
            public boolean a(n<?> request) {
                return true;
            }
        });
    }

    public void sendJsonRequest(String url, p.b_2<JSONObject> responseListener, p.a_2 errorListener) {
        k request = new k(0, url, (JSONObject) null, responseListener, errorListener) {
            @Override
            public Map<String, String> b() {

                Map<String, String> parameter = new HashMap<String, String>();
                parameter.put("User-Agent", Helper.getConfigKey());

                String sessionKey = AppController.getInstance().getSessionKey(context);

                if (sessionKey != null) {
                    parameter.put("session-key", sessionKey);
                }
                return parameter;
            }
        };

        // 20,000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
        // 20,000 ms.
        request.a(new e_2(
                timeoutSeconds * 1000,
                1,
                1.0f
        ));


        Logger.loggingEnabled = Helper.isDebuggable(context);
        Logger.debug("API_CALL", url);

        request.a(true);


        RequestManager.getInstance(context).addToRequestQueue(request, url);
    }


    public void postRequest(String url, HashMap<String, String> params, final ApiCallback apiCallback) {
        // The cast requires that the last context given to getInstance is an Activity.
        SessionJsonRequest request = new SessionJsonRequest(((Activity) context), 1, url, params,
                new p.b_2<JSONObject>() {
                    @Override
                    public void a(JSONObject response) {
                        apiCallback.onSuccess(response);
                    }
                }, new p.a_2() {
            @Override
            public void a(u error) {
                apiCallback.onError(error);
            }
        });


        request.a(new e_2(
                timeoutSeconds * 1000,
                1,
                1.0f
        ));
        RequestManager.getInstance(context).addToRequestQueue(request, url);
    }


    public interface ApiCallback {
        void onSuccess(JSONObject response);

        void onError(u error);
    }


}
