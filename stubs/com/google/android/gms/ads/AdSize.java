/*
 * Stand-in for the ads SDK's AdSize: e is the banner size that the screens ask for.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize e = new AdSize();
}
