package com.gardatec.spinpolicy;

import android.app.Application;

import com.onesignal.e1;

public class myapplication extends Application {

    public void onCreate() {
        super.onCreate();
        e1.n builder = e1.o(this);
        builder.a(e1.z.Notification);
        builder.a(true);
        builder.a();
    }
}
