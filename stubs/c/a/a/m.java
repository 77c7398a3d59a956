/*
 * Stand-in for Volley's Request under its short name.
 */
package c.a.a;

import com.android.volley.Request;

public abstract class m<T> extends Request<T> {
    protected m(int method, String url, o.a errorListener) {
        super(method, url, errorListener);
    }
}
