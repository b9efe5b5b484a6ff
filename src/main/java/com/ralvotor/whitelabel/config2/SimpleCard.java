/*
 * Passes its arguments straight to the BannerConfig constructor and has no fields of its own.
 */
package com.ralvotor.whitelabel.config2;

import android.content.Context;

import com.ralvotor.whitelabel.config.BannerConfig;

import org.json.JSONObject;

public class SimpleCard extends BannerConfig {

	public SimpleCard(Context context, JSONObject json, String positionwiseOrdering) {

		super(context, json, positionwiseOrdering);
	}

}
