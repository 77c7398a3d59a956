/*
 * Stand-in for the ads SDK's AdSize, also named e: e is the smart banner size.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize e = new AdSize();
}
