package com.ralvotor.whitelabel.other.network;

import com.android.a.a.g_2;
import com.android.a.k;
import com.android.a.n;
import com.android.a.p;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that hands back the raw response bytes and keeps the response headers for the caller to
 * read.
 */
public class ByteArrayRequest extends n<byte[]> {

    private final p.b_2<byte[]> listener;
    private Map<String, String> headers;
    public Map<String, String> responseHeaders;

    public ByteArrayRequest(int method, String url, p.b_2<byte[]> listener,
                            p.a_2 errorListener,
                            HashMap<String, String> headers) {
        super(method, url, errorListener);
        // a(false) is passed here, while the JSON requests pass true.
        a(false);
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    protected p<byte[]> a(k response) {
        // this is the raw bytes being returned
        responseHeaders = response.c;
        return p.a(response.b,
                g_2.a(response));
    }

    @Override
    protected Map<String, String> a() {
        return headers;
    }

    @Override
    protected void a(byte[] response) {
        listener.a(response);
    }
}
