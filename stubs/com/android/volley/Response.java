/*
 * Stand-in for Volley's Response listeners: one takes the answer, the other the error.
 */
package com.android.volley;

public class Response {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
