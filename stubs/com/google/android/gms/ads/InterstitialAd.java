/*
 * Stand-in for the ads SDK's InterstitialAd, also named i. A plain stand-in: loading succeeds at
 * once (d()), showing a loaded ad opens it (e()) and closes it (a()); it never fails and the user
 * never leaves the app through it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.d();
        }
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void c() {
        if (loaded) {
            loaded = false;
            listener.e();
            listener.a();
        }
    }
}
