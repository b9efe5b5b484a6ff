/*
 * A raw Volley request that sends form parameters and parses the reply as a JSONObject for its
 * listener. The reply is decoded with the charset named in the response headers, and its cache
 * headers are taken from the response as well.
 */
package com.android.viewerlib.network;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.viewerlib.helper.Helper2;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostJsonRequest extends Request {
	private Response.Listener<JSONObject> listener;
	private Map<String, String> params;

	public PostJsonRequest(int method,String url, Map<String, String> params,
			Response.Listener<JSONObject> reponseListener,
                           Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = reponseListener;
		this.params = params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header; a bad encoding or non-JSON text
			// becomes a ParseError, which goes to the error listener.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley form-encodes these entries as the request body.
		return params;
	};

	@Override
	protected void deliverResponse(Object response) {
		// The cast holds because parseNetworkResponse only produces JSONObject results.
		notifyListener((JSONObject) response);
	}

	protected void notifyListener(JSONObject response) {
		listener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() {
		// Only the form content type and the user agent; unlike ApiClient's GET requests, no
		// session-key header is added.
		HashMap<String, String> headers = new HashMap<String, String>();

		headers.put("Content-Type", "application/x-www-form-urlencoded");
		headers.put("User-Agent", Helper2.getUserAgent());
		return headers;
	}
	
	
	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}
}
