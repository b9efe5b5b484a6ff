/*
 * Receives ApiClient results: a start notice, then either JSON or a Volley error, each with its
 * tag.
 */
package com.android.viewerlib.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ApiCallback {
	void onSuccess(JSONObject object, String tag);

	void onError(VolleyError error, String tag);

	void onStart2();
}
