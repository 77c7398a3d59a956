/*
 * Stand-in for Volley's RequestQueue under its short name: a(request) adds it.
 */
package c.a.a;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class n extends RequestQueue {
    public <T> void a(Request<T> request) {
        add(request);
    }
}
