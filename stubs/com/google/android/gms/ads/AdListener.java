/*
 * Stand-in for the ads SDK's AdListener, also named b: a() closed, onAdFailedToLoad(code) failed,
 * c() the user left the app through the ad, d() loaded, e() opened.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
