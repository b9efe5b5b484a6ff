package com.android.viewerlib.network;

import com.android.a.a.g_2;
import com.android.a.k;
import com.android.a.m;
import com.android.a.n;
import com.android.a.p;
import com.android.viewerlib.helper.Helper2;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostJsonRequest extends n {
	private p.b_2<JSONObject> listener;
	private Map<String, String> params;

	public PostJsonRequest(int method,String url, Map<String, String> params,
			p.b_2<JSONObject> reponseListener,
                           p.a_2 errorListener) {
		super(method, url, errorListener);
		this.listener = reponseListener;
		this.params = params;
	}

	@Override
	protected p<JSONObject> a(k response) {
		try {
			String jsonString = new String(response.b,
					g_2.a(response.c));
			return p.a(new JSONObject(jsonString),
					g_2.a(response));
		} catch (UnsupportedEncodingException e) {
			return p.a(new m(e));
		} catch (JSONException je) {
			return p.a(new m(je));
		}
	}

	@Override
	protected Map<String, String> a() {
		return params;
	};

	@Override
	protected void a(Object response) {
		notifyListener((JSONObject) response);
	}

	protected void notifyListener(JSONObject response) {
		listener.a(response);
	}

	@Override
	public Map<String, String> b() {
		HashMap<String, String> headers = new HashMap<String, String>();

		headers.put("Content-Type", "application/x-www-form-urlencoded");
		headers.put("User-Agent", Helper2.getUserAgent());
		return headers;
	}
	
	
	@Override
	public String c() {
		return "application/x-www-form-urlencoded";
	}
}
