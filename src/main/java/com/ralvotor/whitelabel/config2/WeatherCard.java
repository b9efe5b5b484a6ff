/*
 * A BannerConfig subclass that adds a card background, a font color and a city font color read
 * from the nested "design" object.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.BannerConfig;

import org.json.JSONObject;

public class WeatherCard extends BannerConfig {

	public String fontColor;
	public String cityFontColor;
	public String cardBackground;

	public WeatherCard(Context context, JSONObject json, String positionwiseOrdering) {

		super(context, json, positionwiseOrdering);
		// The superclass constructor has already run when this line does. If "design" is absent,
		// optJSONObject returns null and a NullPointerException leaves the constructor. Missing
		// keys inside "design" give "".
		this.cardBackground = json.optJSONObject("design").optString("card_bg");
		this.fontColor = json.optJSONObject("design").optString("fc");
		this.cityFontColor = json.optJSONObject("design").optString("city_fc");

	}

}
