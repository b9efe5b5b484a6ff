/*
 * Copies three preference flags and the "acnts" and "topics" arrays from JSON; a null json leaves
 * the flags false and the arrays null.
 */
package com.ralvotor.whitelabel.config2;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPreferences {

	public boolean enabled;
	public boolean launchAtStart;
	public boolean saveData;
	public JSONArray accounts;
	public JSONArray topics;

	public UserPreferences(JSONObject json) {

		if (json != null) {

			try {
				// optBoolean gives false for a missing key, and optJSONArray below gives null for
				// a missing or non-array value.
				enabled = json.optBoolean("s");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				launchAtStart = json.optBoolean("launch");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				saveData = json.optBoolean("savedata");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				accounts = json.optJSONArray("acnts");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				topics = json.optJSONArray("topics");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

}
