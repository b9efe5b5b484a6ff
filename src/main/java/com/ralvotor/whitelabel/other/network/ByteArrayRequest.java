/*
 * Volley request that returns the raw response body as a byte array and keeps the response headers
 * for the caller to read.
 */
package com.ralvotor.whitelabel.other.network;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class ByteArrayRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> listener;
    private Map<String, String> headers;
    /**
     * Set while the response is parsed, before delivery, so the listener can read the headers of
     * the response it is handed.
     */
    public Map<String, String> responseHeaders;

    public ByteArrayRequest(int method, String url, Response.Listener<byte[]> listener,
                            Response.ErrorListener errorListener,
                            HashMap<String, String> headers) {
        super(method, url, errorListener);
        // Responses are never written to or read from the disk cache.
        setShouldCache(false);
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // this is the raw bytes being returned
        responseHeaders = response.headers;
        return Response.success(response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected Map<String, String> getParams() {
        // The constructor's headers map is returned as request parameters, which Volley encodes
        // into the body, not sent as HTTP headers.
        return headers;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
