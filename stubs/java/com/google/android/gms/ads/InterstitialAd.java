/* Stand-in for Google Mobile Ads (see README): there is no ad server here, so no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request) {
        AdRequest.fail(() -> adListener);
    }

    public void show() {
    }
}
