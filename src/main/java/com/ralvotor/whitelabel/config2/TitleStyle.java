/*
 * Reads a title block's flag, text, font color, icon and font sizes from JSON, each in its own
 * try. A missing key or a null json gives that field's fallback: false, "" or a fixed size.
 */
package com.ralvotor.whitelabel.config2;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class TitleStyle {

	public Boolean enabled;
	public String title;
	public String fontColor;
	public String icon;
	public int fontSize;
	public int largeFontSize;

	public TitleStyle(JSONObject json) {

		try {
			enabled = Helper.getFlagFromJson(json, "s");
		} catch (Exception ex) {
			enabled = false;
		}
		try {
			title = json.getString("t");
		} catch (Exception ex) {
			title = "";
		}
		try {
			fontColor = json.getString("fc");
		} catch (Exception ex) {
			fontColor = "";
		}
		try {
			icon = json.getString("icon");
		} catch (Exception ex) {
			icon = "";
		}
		try {
			fontSize = json.getInt("fs");
		} catch (Exception ex) {
			fontSize = 16;
		}

		try {
			// Reads the same "fs" key as fontSize, so the two sizes differ only in their
			// fallbacks, 16 and 14.
			largeFontSize = json.getInt("fs");
		} catch (Exception ex) {
			largeFontSize = 14;
		}
	}

}
