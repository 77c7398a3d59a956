/*
 * Stand-in for Volley's VolleyError under its short name.
 */
package c.a.a;

import com.android.volley.VolleyError;

public class t extends VolleyError {
    public t(Throwable cause) {
        super(cause);
    }
}
