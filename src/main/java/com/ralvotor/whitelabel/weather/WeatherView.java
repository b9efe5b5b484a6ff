/*
 * bind looks up the card's views, applies the section's colours, sets the tap handler and starts a
 * WeatherFetcher with this object as callback. onWeatherFetched later fills the same views and
 * keeps the result in weatherData, which the tap handler passes on to the detail screen. The views
 * are fields, so binding again points later updates at the newly bound card.
 */
package com.ralvotor.whitelabel.weather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config2.WeatherCard;
import com.ralvotor.whitelabel.weather.model.WeatherInfo;
import com.squareup.picasso.Picasso;

/**
 * The weather card of the home feed (frag_weather): the current weather of the chosen city,
 * coloured by the section's design. A tap opens the weather screen with request code 111, whose
 * result makes the home screen re-read the chosen city.
 */
public class WeatherView implements WeatherFetcher.WeatherCallback {

    private final Activity activity;
    private TextView cityText, tempText, descriptionText;
    private ImageView iconImage;
    private ProgressBar progressBar;
    private WeatherInfo weatherData;

    public WeatherView(Activity activity) {
        this.activity = activity;
    }

    public void bind(View view, String city, Category2 data) {
        CardView card = (CardView) view.findViewById(R.id.cardLayout);
        cityText = (TextView) view.findViewById(R.id.titleTV);
        tempText = (TextView) view.findViewById(R.id.textView);
        descriptionText = (TextView) view.findViewById(R.id.desc);
        iconImage = (ImageView) view.findViewById(R.id.iconIV);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // Only a WeatherCard carries colours; any other Category2 keeps the layout's own colours.
        if (data instanceof WeatherCard) {
            WeatherCard design = (WeatherCard) data;
            // Color.parseColor throws on a malformed string; the catch also skips every colour
            // after the bad one, e.g. a bad cardBackground leaves both font colours unset.
            try {
                if (!TextUtils.isEmpty(design.cardBackground))
                    card.setCardBackgroundColor(Color.parseColor(design.cardBackground));
                if (!TextUtils.isEmpty(design.cityFontColor))
                    cityText.setTextColor(Color.parseColor(design.cityFontColor));
                if (!TextUtils.isEmpty(design.fontColor)) {
                    tempText.setTextColor(Color.parseColor(design.fontColor));
                    descriptionText.setTextColor(Color.parseColor(design.fontColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WeatherDescription.class);
                // Without fetched data the extra is left out and WeatherDescription fetches the
                // saved city itself.
                if (weatherData != null)
                    intent.putExtra("weatherData", weatherData);
                // 111 is the request code the opener checks to re-read the chosen city.
                activity.startActivityForResult(intent, 111);
            }
        });

        // No city means no request: the card shows the prompt and hides the spinner at once.
        if (city == null || TextUtils.isEmpty(city)) {
            cityText.setText("Choose a city");
            tempText.setText("");
            descriptionText.setText("");
            progressBar.setVisibility(View.GONE);
            return;
        }
        // The typed city shows while loading; a successful answer replaces it with the server's
        // city name.
        cityText.setText(city);
        progressBar.setVisibility(View.VISIBLE);
        // The fetcher isn't kept; its request callback reaches back to this object through the
        // callback reference.
        new WeatherFetcher(activity, this, city);
    }

    @Override
    public void onWeatherFetched(WeatherInfo info) {
        progressBar.setVisibility(View.GONE);
        // Storing null too means a tap after a failure opens the detail screen without stale data.
        weatherData = info;
        if (info == null) {
            tempText.setText("");
            iconImage.setImageDrawable(null);
            descriptionText.setText("Weather not available");
            return;
        }
        cityText.setText(info.getCityName());
        tempText.setText(info.getTemp());
        descriptionText.setText(info.getDescription());
        // Only an http or https URL is loaded; otherwise the image view keeps whatever icon it
        // showed before.
        if (!TextUtils.isEmpty(info.getIcon()) && info.getIcon().startsWith("http"))
            Picasso.with(activity).load(info.getIcon()).into(iconImage);
    }
}
