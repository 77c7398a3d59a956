/*
 * Stand-in for the ads SDK's AdRequest under its short name, built by new d.a().a() or
 * new d.a_2().a().
 */
package com.google.android.gms.ads;

public class d extends AdRequest {
    public static class a {
        public d a() {
            return new d();
        }
    }

    public static class a_2 extends a {
    }
}
