/*
 * Stand-in for Volley's Volley: the same request queue as c.a.a.v.m.a.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

import c.a.a.v.m;

public class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        return m.a(context);
    }
}
