/*
 * Copies a card's name, colors, font sizes, height and animation interval from a JSON object into
 * public fields; a null object leaves the declared defaults (empty name, interval 6, null colors,
 * zero sizes and height).
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class CardBase {


	public String name = "";
	public int animationInterval = 6;
	public String nameBackgroundColor;
	public String nameFontColor;
	public int nameFontSize;
	public String messageBackgroundColor;
	public String messageFontColor;
	public int messageFontSize;
	public float height;


	public CardBase(Context context, JSONObject json) {

		if (json != null) {

			name = json.optString("name");
			nameBackgroundColor = json.optString("n_bc");
			nameFontColor = json.optString("n_fc");
			nameFontSize = json.optInt("n_fs");
			messageBackgroundColor = json.optString("m_bc");
			messageFontColor = json.optString("m_fc");
			messageFontSize = json.optInt("m_fs");
			// The "h" value goes through pixelsToDip, the reverse of the dipToPixels conversion
			// CardTheme applies to its sizes; a missing "h" gives optInt 0.
			height = Helper.pixelsToDip(context, json.optInt("h"));
			// With a non-null object, a missing key makes optInt return 0, so the default of 6
			// survives only a null object.
			animationInterval = json.optInt("animation_interval");

		}
	}
}
