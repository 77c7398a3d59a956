/*
 * Stand-in for Volley's Request, also named c.a.a.m: the method, address, headers, form fields,
 * timeout and error listener of one HTTP request. RequestQueue sends it.
 */
package com.android.volley;

import java.util.Collections;
import java.util.Map;

import c.a.a.o;
import c.a.a.t;

public abstract class Request<T> {
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final o.a errorListener;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);

    protected Request(int method, String url, o.a errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    int getMethod() {
        return method;
    }

    String getUrl() {
        return url;
    }

    /** The request headers. */
    public Map<String, String> e() {
        return Collections.emptyMap();
    }

    /** The form fields of a POST; null sends no body. */
    protected Map<String, String> v() {
        return null;
    }

    /** Whether a response may be cached; this stand-in keeps no cache. */
    public void b(boolean shouldCache) {
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public void a(DefaultRetryPolicy retryPolicy) {
        setRetryPolicy(retryPolicy);
    }

    DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    protected abstract T parseNetworkResponse(byte[] data, String charset);

    protected abstract void deliverResponse(T response);

    void deliverError(t error) {
        if (errorListener != null) {
            errorListener.a(error);
        }
    }
}
