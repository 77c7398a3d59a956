/*
 * Stand-in for AndroidX's NotificationCompat.Builder, on the platform Notification.Builder.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        /** The small icon. */
        public Builder f(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** Whether the time shows. */
        public Builder d(boolean showWhen) {
            builder.setShowWhen(showWhen);
            return this;
        }

        /** The accent colour. */
        public Builder a(int color) {
            builder.setColor(color);
            return this;
        }

        /** The title. */
        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** The text. */
        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Whether a tap cancels it. */
        public Builder a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        /** The intent a tap sends. */
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
