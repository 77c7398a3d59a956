/*
 * Turns each incoming push message into one notification. onMessageReceived reads the "message"
 * and "key123" data entries into fields, then showNotification builds the notification and picks
 * the screen it opens from the stored key. The notificationKey field carries that choice from one
 * method to the other, so it must be set before showNotification runs.
 */
package com.gardatec.spinpolicy;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    String message;
    String messageBody;
    /**
     * Written by onMessageReceived on every message and read by showNotification, so each new
     * message overwrites the previous key.
     */
    String notificationKey;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            this.message = remoteMessage.getData().get("message");
            this.notificationKey = remoteMessage.getData().get("key123");
            // A missing, empty or literal "null" key becomes "Key", as does an empty data map.
            if (this.notificationKey == null || this.notificationKey.isEmpty() || this.notificationKey.equals("null")) {
                this.notificationKey = "Key";
            }
        } else {
            this.notificationKey = "Key";
        }
        remoteMessage.getNotification();
        // The title is read again from the data map, so a message without a "message" entry gets a
        // null title.
        showNotification(remoteMessage.getData().get("message"));
    }

    private void showNotification(String message) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only an exact "comm" opens ChatActivity; every other key opens HistoryActivity.
        if ("comm".equals(this.notificationKey)) {
            intent = new Intent(getApplicationContext(), ChatActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), HistoryActivity.class);
        }
        // Casting the logo drawable to BitmapDrawable to get the large icon needs that resource to
        // be a bitmap.
        Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.logo)).getBitmap();
        // FLAG_ONE_SHOT lets this pending intent be sent only once, so tapping the notification
        // fires it a single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.logo);
        mBuilder.setLargeIcon(bm);
        mBuilder.setShowWhen(true);
        mBuilder.setColor(getResources().getColor(R.color.colorAccent));
        mBuilder.setContentTitle(message);
        mBuilder.setContentText(this.messageBody);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(alarmSound);
        mBuilder.setContentIntent(pendingIntent);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, mBuilder.build());
    }
}
