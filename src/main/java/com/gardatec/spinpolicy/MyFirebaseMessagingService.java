package com.gardatec.spinpolicy;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Turns each incoming push message into one system notification. The notify id is always 0, so
 * each new message replaces the one still showing.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    String message;
    String messageBody;
    String notificationKey;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.c());
        if (remoteMessage.b().size() > 0) {
            this.message = (String) remoteMessage.b().get("message");
            this.notificationKey = (String) remoteMessage.b().get("key123");
            // A missing, empty or literal "null" key becomes "Key", as does an empty data map.
            if (this.notificationKey == null || this.notificationKey.isEmpty() || this.notificationKey.equals("null")) {
                this.notificationKey = "Key";
            }
        } else {
            this.notificationKey = "Key";
        }
        remoteMessage.d();
        showNotification((String) remoteMessage.b().get("message"));
    }

    private void showNotification(String message) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Only an exact "comm" opens ChatActivity; every other key opens HistoryActivity.
        if ("comm".equals(this.notificationKey)) {
            intent = new Intent(getApplicationContext(), ChatActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), HistoryActivity.class);
        }
        Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.logo)).getBitmap();
        // 1073741824 is PendingIntent.FLAG_ONE_SHOT, so the tap intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 1073741824);
        // 2 is RingtoneManager.TYPE_NOTIFICATION, the user's default notification sound.
        Uri alarmSound = RingtoneManager.getDefaultUri(2);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.f(R.drawable.logo);
        mBuilder.setLargeIcon((Bitmap)bm);
        mBuilder.d(true);
        mBuilder.a(getResources().getColor(R.color.colorAccent));
        mBuilder.a((CharSequence) message);
        mBuilder.b((CharSequence) this.messageBody);
        mBuilder.a(true);
        mBuilder.setSound(alarmSound);
        mBuilder.a(pendingIntent);
        ((NotificationManager) getSystemService("notification")).notify(0, mBuilder.a());
    }
}
