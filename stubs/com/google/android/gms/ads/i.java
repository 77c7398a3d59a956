/*
 * Stand-in for the ads SDK's InterstitialAd under its short name: a(id) sets the unit id,
 * a(request) loads, a(listener) sets the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class i extends InterstitialAd {

    public i(Context context) {
        super(context);
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void a(d request) {
        loadAd(request);
    }

    public void a(b listener) {
        setAdListener(listener);
    }
}
