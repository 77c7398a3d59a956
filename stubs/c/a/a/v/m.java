/*
 * Stand-in for Volley's Volley under its short name: a(context) gives a new request queue.
 */
package c.a.a.v;

import android.content.Context;

import c.a.a.n;

public class m {
    public static n a(Context context) {
        return new n();
    }
}
