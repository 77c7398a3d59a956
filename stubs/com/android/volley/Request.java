/*
 * Stand-in for Volley's Request: the method, address, headers, form fields,
 * timeout and error listener of one HTTP request. RequestQueue sends it.
 */
package com.android.volley;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);

    protected Request(int method, String url, Response.ErrorListener errorListener) {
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
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /** The form fields of a POST; null sends no body. */
    protected Map<String, String> getParams() {
        return null;
    }

    /** Whether a response may be cached; this stand-in keeps no cache. */
    public void setShouldCache(boolean shouldCache) {
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    protected abstract T parseNetworkResponse(byte[] data, String charset);

    protected abstract void deliverResponse(T response);

    void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
