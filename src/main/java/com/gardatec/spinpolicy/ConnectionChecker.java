/*
 * Reports whether the device has a connected active network, either through the static helpers
 * given a Context or through an instance holding one. checkConnection only shows a long toast when
 * offline and returns nothing, so callers that must stop still need isConnected.
 */
package com.gardatec.spinpolicy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ConnectionChecker {
    Context context;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means no network is active, and it counts as offline rather than
        // failing.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public boolean isConnected() {
        return isNetworkAvailable(context);
    }

    public void checkConnection() {
        if (!isConnected()) {
            Toast.makeText(context, "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
        }
    }
}
