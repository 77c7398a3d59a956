/*
 * Starts the OneSignal push SDK when the app process starts. Pushes that arrive while the app is
 * open are shown as notifications, and the device unsubscribes when notifications are turned off.
 */
package com.gardatec.spinpolicy;

import android.app.Application;

import com.onesignal.OneSignal;

public class myapplication extends Application {

    public void onCreate() {
        super.onCreate();
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();
    }
}
