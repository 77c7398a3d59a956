/*
 * Stand-in for Volley's Response listeners, also named c.a.a.o.b and c.a.a.o.a: each hands the
 * short-named call on to the long-named one.
 */
package com.android.volley;

import c.a.a.o;
import c.a.a.t;

public class Response {
    public interface Listener<T> extends o.b<T> {
        void onResponse(T response);

        @Override
        default void a(T response) {
            onResponse(response);
        }
    }

    public interface ErrorListener extends o.a {
        void onErrorResponse(VolleyError error);

        @Override
        default void a(t error) {
            onErrorResponse(error);
        }
    }
}
