/*
 * onCreate binds the text views and the search box, then fills the screen from the passed extra or
 * starts a request for the saved city. Both that first load and a search go through fetchWeather,
 * which shows the spinner, requests the weather and hands a usable answer to showWeather. The
 * chosen flag separates a user's search, which may save the city and set the result, from the
 * first load, which changes nothing.
 */
package com.ralvotor.whitelabel.weather;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.weather.model.WeatherInfo;

import org.json.JSONObject;

/**
 * Weather details for the saved city: the "weatherData" extra when the opener has it, else
 * fetched for the city saved under WeatherPrefs "CITY". Choosing another city that the weather
 * server knows saves it there and returns RESULT_OK, so the opener re-reads it.
 */
public class WeatherDescription extends BaseActivity {

    private TextView cityText, tempText, detailsText;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_description);

        setupToolbar("Weather");

        cityText = (TextView) findViewById(R.id.titleTV);
        tempText = (TextView) findViewById(R.id.textView);
        detailsText = (TextView) findViewById(R.id.desc);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        final EditText cityInput = (EditText) findViewById(R.id.search_src_text);
        findViewById(R.id.search_go_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed; blank input is ignored without a message.
                String city = cityInput.getText().toString().trim();
                if (TextUtils.isEmpty(city))
                    return;
                fetchWeather(city, true);
            }
        });

        WeatherInfo info = getIntent().getParcelableExtra("weatherData");
        // WeatherView passes the extra only after its own fetch succeeded, so a tap on a loaded
        // card opens without a network call.
        if (info != null)
            showWeather(info);
        else
            fetchWeather(Helper.getPreferenceString(this, WeatherPrefs.class.getName(), "CITY"), false);
    }

    private void fetchWeather(final String city, final boolean chosen) {
        // A missing saved city, the case before any city was chosen, shows the prompt and sends no
        // request.
        if (city == null || TextUtils.isEmpty(city)) {
            cityText.setText("Choose a city");
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The city is URL-encoded so names with spaces or non-ASCII letters form a valid request,
        // e.g. "New Delhi" becomes "New%20Delhi".
        ApiClient.getInstance(this).sendJsonRequest(AppConfig.weatherUrl + Uri.encode(city), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                WeatherInfo info = new WeatherInfo(WeatherDescription.this, response);
                // A null city name marks an answer without weather data, the same test
                // WeatherFetcher uses.
                if (info.getCityName() != null) {
                    showWeather(info);
                    // Only a searched city is saved; an unknown city or a failed request leaves
                    // the saved city and the result untouched.
                    if (chosen) {
                        Helper.saveStringPreference(WeatherDescription.this, WeatherPrefs.class.getName(), "CITY", city);
                        // The activity stays open; the opener gets RESULT_OK only when the user
                        // leaves this screen.
                        setResult(RESULT_OK);
                    }
                } else
                    Toast.makeText(WeatherDescription.this, "No weather for this city", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // On a failed request the weather shown before stays on screen.
                Toast.makeText(WeatherDescription.this, AppConfig.networkUnavailableMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showWeather(WeatherInfo info) {
        cityText.setText(info.getCityName());
        // The units are appended here; the getters' strings are shown exactly as WeatherInfo
        // returns them.
        tempText.setText(info.getTemp() + "  " + info.getDescription());
        detailsText.setText("Min " + info.getTempMin() + "  Max " + info.getTempMax()
                + "\nHumidity " + info.getHumidity() + "%"
                + "\nWind " + info.getWindSpeed() + " km/h"
                + "\nPressure " + info.getPressure() + " hPa"
                + "\nSunrise " + info.getSunrise() + "  Sunset " + info.getSunset());
    }
}
