/* Stand-in for Google Mobile Ads (see README): there is no ad server here, so no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    public AdListener adListener;

    public static class Builder {
        public final AdLoader loader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }

    /** Nothing is ever in flight: every request fails at once. */
    public boolean isLoading() {
        return false;
    }

    public void loadAds(AdRequest request, int count) {
        AdRequest.fail(() -> adListener);
    }
}
