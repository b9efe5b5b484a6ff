/*
 * Requests the latest breaking news over the network and reports the result through a Callback.
 * The constructor stores the Context, opens the "AppConfig" preferences and starts a fetch at
 * once. The URL is built from AppConfig.breakingNewsUrl, the chosen language and the last push's
 * "sent on" value. A successful response is saved under BreakingNewsView's preference name, which
 * BreakingNewsView.show later reads back as its cache, and the time of the response is recorded.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;

import org.json.JSONObject;

public class BreakingNewsFetcher {

    private Context context;


    private SharedPreferences preferences;
    private String cachedResponse = "";

    public BreakingNewsFetcher(Context context, Callback callback) {
        this.context = context;
        // Must be set before the fetch starts, because the response handler writes the response
        // time into these preferences.
        if (this.preferences == null) {
            this.preferences = context.getSharedPreferences("AppConfig", 0);
        }
        fetchBreakingNews(callback);
    }

    public String fetchBreakingNews(final Callback callback) {
        String langName = "";
        try {
            langName = Helper.getPreferenceString(context, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty language falls back to whatever Helper.stringFromJNI returns for the
        // given key.
        final String finalLangName = langName == null || TextUtils.isEmpty(langName) ? Helper.stringFromJNI("loksattaepaper") : langName;

        String sentOn = Helper.getPreferenceString(context, MyFirebaseMessagingService.class.getName(), "breaking_sent_on");

        // Example: with language "en" and sentOn "123", the url is breakingNewsUrl followed by
        // "en/123".
        String url = AppConfig.breakingNewsUrl + finalLangName + "/" + sentOn;

        // Drops any earlier request for this same url through ApiClient before a new one is
        // queued.
        ApiClient.getInstance(context.getApplicationContext()).clearRequest(url);
        ApiClient.getInstance(context).sendJsonRequest(url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response == null) {
                                callback.onFailure();
                                return;
                            }
                            // A response whose status is false or missing calls neither callback.
                            if (response.optBoolean("status")) {
                                cachedResponse = response.toString();
                                Helper.saveStringPreference(context, BreakingNewsView.class.getSimpleName(), "BREAKING_NEWS_SAVED_DATA", response.toString());
                                // commit writes the response time synchronously, on the thread
                                // that runs this listener.
                                preferences.edit().putLong("BREAKING_NEWS_RESPONSE_TIME", System.currentTimeMillis()).commit();
                                callback.onSuccess(cachedResponse);
                            }

                        } catch (Exception e) {
                            callback.onFailure();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure();
                    }
                });
        // The request completes later, so this returns whatever cachedResponse held when it was
        // queued, which is the empty string on a new instance; results reach callers only through
        // the callback.
        return cachedResponse;
    }

    public interface Callback {

        void onSuccess(String result);

        void onFailure();
    }

    /**
     * The push service's callback: the same two results, handed to the constructor as a Callback.
     */
    public interface Callback2 extends Callback {
    }
}
