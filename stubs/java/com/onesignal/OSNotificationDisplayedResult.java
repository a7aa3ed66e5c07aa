/* Stand-in for the OneSignal SDK (see README): no push server; a payload handed to the extender service in its start intent is processed and shown locally. */
package com.onesignal;

public class OSNotificationDisplayedResult {
    public final int androidNotificationId;

    public OSNotificationDisplayedResult(int androidNotificationId) {
        this.androidNotificationId = androidNotificationId;
    }
}
