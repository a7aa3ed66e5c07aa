/* Stand-in for the OneSignal SDK (see README): no push server; a payload handed to the extender service in its start intent is processed and shown locally. */
package com.onesignal;

public class OSNotificationReceivedResult {
    public final String title;
    public final String body;

    public OSNotificationReceivedResult(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
