/*
 * Stand-in for Volley's StringRequest under its short name: the answer is the body as text.
 */
package c.a.a.v;

import java.nio.charset.Charset;

import c.a.a.m;
import c.a.a.o;

public class l extends m<String> {
    private final o.b<String> listener;

    public l(int method, String url, o.b<String> listener, o.a errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected String parseNetworkResponse(byte[] data, String charset) {
        return new String(data, Charset.forName(charset));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.a(response);
    }
}
