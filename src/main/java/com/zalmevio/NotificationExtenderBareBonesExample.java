package com.zalmevio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.store.DebugLog;

import b.i.e.g;

import c.g.g0;

import com.killer.bios.instagram.R;
import com.onesignal.NotificationExtenderService;

/**
 * OneSignal extender service that restyles each received notification before it is displayed.
 */
public class NotificationExtenderBareBonesExample extends NotificationExtenderService {

    @Override
    public boolean l(g0 receivedResult) {
        NotificationExtenderService.a_2 settings = new NotificationExtenderService.a_2();


        settings.a = new g.f_2() {
            @Override
            public g.e_2 a(g.e_2 builder) {

                // The launcher icon is decoded again for every notification, not cached.
                Bitmap resizedBitmap = BitmapFactory.decodeResource(
                        getResources(),
                        R.mipmap.ic_launcher);

                builder.i(b.i.f.a_2.b(getApplicationContext(), R.color.colorPrimary));
                builder.z(R.drawable.ic_boy_girl_both);
                builder.t(resizedBitmap);

                return builder;
            }
        };

        DebugLog.log("OneSignalExample", "Notification displayed with id: " + j(settings).a);

        return true;
    }
}
