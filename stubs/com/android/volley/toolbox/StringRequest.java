/*
 * Stand-in for Volley's StringRequest: the answer is the body as text.
 */
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.Charset;

public class StringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected String parseNetworkResponse(byte[] data, String charset) {
        // An unknown charset name throws here, where Volley's StringRequest falls back to the
        // platform default charset.
        return new String(data, Charset.forName(charset));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
