/*
 * Reads update-prompt settings: the enabled flag from "s", and a message, an interval in hours and
 * a version from the nested "details" object. The getters pairs getEnabled/isEnabled and
 * getInterval/getIntervalHours each return the same field.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class UpdateInfo {

	boolean enabled;
	String message = "";
	String version;
	int interval = 12;

	/**
	 * The interval stays 12 unless the "details" object has an "interval" key.
	 */
	public UpdateInfo(Context context, JSONObject updateJson) {

		if (updateJson != null) {
			try {
				// optBoolean gives false when "s" is missing or cannot be read as a boolean.
				setEnabled(updateJson.optBoolean("s"));
				JSONObject detailsJson = updateJson.optJSONObject("details");
				// Without "details", the message stays "", the interval stays 12, and the version
				// stays null.
				if (detailsJson != null) {
					// A "details" object without "msg" sets the message to "".
					setMessage(detailsJson.optString("msg"));
					setInterval(detailsJson.optInt("interval", interval));
					try {
						// optString gives "" for a missing "version".
						setVersion(detailsJson.optString("version"));
					} catch (Exception e) {
						setVersion("1.0");
						String version = Helper.getAppVersion(context);
						if (version != null) {
							setVersion(version);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getEnabled() {
		return this.enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Hours between update prompts: the "interval" of the details, 12 by default.
	 */
	public int getIntervalHours() {
		return this.interval;
	}

	public String getMessage() {
		return this.message;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Returns the same field as getIntervalHours.
	 */
	public int getInterval() {
		return this.interval;
	}

	public String getVersion() {
		return this.version;
	}

}
