package com.android.viewerlib.network;

import com.android.a.u;

import org.json.JSONObject;

public interface ApiCallback {
	void onSuccess(JSONObject object, String tag);

	void onError(u error, String tag);

	void onStart2();
}
