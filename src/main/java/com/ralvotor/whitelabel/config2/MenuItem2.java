/*
 * Holds a menu entry's enabled flag, key, id and name read from JSON, exposed through getters.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class MenuItem2 {

	boolean enabled;
	String id;
	String key;
	String name;

	public MenuItem2(Context context, JSONObject menuItem) {

		try {
			enabled = Helper.getFlagFromJson(menuItem, "s");
		} catch (Exception ex) {
			// On failure, enabled keeps its default of false and only the trace is printed.
			ex.printStackTrace();
		}

		// These reads give "" for missing keys, but they sit outside any try, so a null menuItem
		// throws NullPointerException here.
		key = menuItem.optString("k");
		id = menuItem.optString("id");
		name = menuItem.optString("n");
	}

	public boolean getEnabled() {
		return this.enabled;
	}

	public String getKey() {
		return this.key;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}
}
