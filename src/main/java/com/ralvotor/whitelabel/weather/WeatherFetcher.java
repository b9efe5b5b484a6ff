package com.ralvotor.whitelabel.weather;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.weather.model.WeatherInfo;

import org.json.JSONObject;

/**
 * Fetches the current weather of one city from the weather server (AppConfig.weatherUrl followed
 * by the city) as soon as it is created, and hands the parsed WeatherInfo to the callback. An
 * empty city, a failed request or an answer without weather data gives null.
 */
public class WeatherFetcher {

    public interface WeatherCallback {
        void onWeatherFetched(WeatherInfo info);
    }

    private final Context context;
    private final WeatherCallback callback;

    public WeatherFetcher(Context context, WeatherCallback callback, String city) {
        this.context = context;
        this.callback = callback;
        fetch(city);
    }

    private void fetch(String city) {
        if (city == null || TextUtils.isEmpty(city)) {
            callback.onWeatherFetched(null);
            return;
        }
        ApiClient.getInstance(context).sendJsonRequest(AppConfig.weatherUrl + Uri.encode(city), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                WeatherInfo info = new WeatherInfo(context, response);
                // A response without a "data" object leaves the city name unset.
                callback.onWeatherFetched(info.getCityName() != null ? info : null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onWeatherFetched(null);
            }
        });
    }
}
