/*
 * OneSignal service that restyles each received push before it is shown: the extender sets the
 * primary accent color, a small icon and the launcher bitmap as large icon. It displays the
 * notification itself with these settings and returns true so OneSignal does not post its own
 * copy.
 */
package com.zalmevio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.store.DebugLog;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.onesignal.OSNotificationReceivedResult;

import com.killer.bios.instagram.R;
import com.onesignal.NotificationExtenderService;

public class NotificationExtenderBareBonesExample extends NotificationExtenderService {

    @Override
    public boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        NotificationExtenderService.OverrideSettings settings = new NotificationExtenderService.OverrideSettings();


        settings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {

                Bitmap resizedBitmap = BitmapFactory.decodeResource(
                        getResources(),
                        R.mipmap.ic_launcher);

                builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                builder.setSmallIcon(R.drawable.ic_boy_girl_both);
                builder.setLargeIcon(resizedBitmap);

                return builder;
            }
        };

        // displayNotification builds and posts the notification here; its Android id is only
        // logged.
        DebugLog.log("OneSignalExample", "Notification displayed with id: " + displayNotification(settings).androidNotificationId);

        return true;
    }
}
