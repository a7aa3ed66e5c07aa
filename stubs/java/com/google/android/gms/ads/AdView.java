/* Stand-in for Google Mobile Ads (see README): there is no ad server here, so no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** The listener is read when the failure is delivered, so it may be set after this call. */
    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                AdRequest.fail(adListener);
            }
        });
    }

    public void destroy() {
    }
}
