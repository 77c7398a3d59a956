/*
 * Stand-in for the OneSignal push SDK under its short names: o(context) gives a builder whose
 * a() starts it. A plain stand-in: it registers nothing.
 */
package com.onesignal;

import android.content.Context;

public class e1 {
    public enum z {
        Notification
    }

    public static n o(Context context) {
        return new n();
    }

    public static class n {
        /** How a notification shows while the app is open. */
        public n a(z displayType) {
            return this;
        }

        /** Whether the device unsubscribes while notifications are off. */
        public n a(boolean unsubscribe) {
            return this;
        }

        public void a() {
        }
    }
}
