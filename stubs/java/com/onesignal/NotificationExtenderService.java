/* Stand-in for the OneSignal SDK (see README): no push server; a payload handed to the extender service in its start intent is processed and shown locally. */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public abstract class NotificationExtenderService extends Service {
    public static final String CHANNEL = "onesignal";
    public static int nextId = 1;
    public OSNotificationReceivedResult current;

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    public abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    /** The start intent carries the received payload as the extras "title" and "body". */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            current = new OSNotificationReceivedResult(intent.getStringExtra("title"), intent.getStringExtra("body"));
            onNotificationProcessing(current);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public OSNotificationDisplayedResult displayNotification(OverrideSettings settings) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setContentTitle(current.title)
                .setContentText(current.body)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setAutoCancel(true);
        if (settings != null && settings.extender != null) builder = settings.extender.extend(builder);
        int id = nextId++;
        manager.notify(id, builder.build());
        return new OSNotificationDisplayedResult(id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
