/*
 * Stand-in for Volley's StringRequest: the same request as c.a.a.v.l.
 */
package com.android.volley.toolbox;

import com.android.volley.Response;

import c.a.a.v.l;

public class StringRequest extends l {
    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
