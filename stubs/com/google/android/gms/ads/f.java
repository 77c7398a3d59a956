/*
 * Stand-in for the ads SDK's banner view under its short name: a(request) loads it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class f extends AdView {

    public f(Context context) {
        super(context);
    }

    public void a(d request) {
        loadAd(request);
    }
}
