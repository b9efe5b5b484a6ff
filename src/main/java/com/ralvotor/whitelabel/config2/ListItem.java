/*
 * Reads an enabled flag, a type and a key from JSON. Each read falls back on its own: the flag to
 * false, and the type and key to "".
 */
package com.ralvotor.whitelabel.config2;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class ListItem {

	public boolean enabled;
	public String type;
	public String key;

	public ListItem(JSONObject json) {

		try {
			enabled = Helper.getFlagFromJson(json, "s");
		} catch (Exception ex) {
			enabled = false;
		}
		try {
			type = json.getString("type");
		} catch (Exception ex) {
			type = "";
		}
		try {
			key = json.getString("k");
		} catch (Exception ex) {
			key = "";
		}
	}
}
