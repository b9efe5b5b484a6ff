/*
 * Holds an on/off flag read through Helper.getFlagFromJson from "s" and a label from "l"; a failed
 * read falls back to false or "".
 */
package com.ralvotor.whitelabel.config2;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class LabeledToggle {

	private boolean enabled;
	private String label;

	public LabeledToggle(JSONObject json) {

		try {
			setEnabled(Helper.getFlagFromJson(json, "s"));
		} catch (Exception e) {
			setEnabled(false);
		}
		try {
			// A null json or a missing "l" throws here, and the catch sets an empty label.
			setLabel(json.getString("l"));
		} catch (Exception e) {
			setLabel("");
		}
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public String getLabel() {
		return label;
	}

}
