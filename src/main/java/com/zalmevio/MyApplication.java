/*
 * Process-wide singleton that loads a native library, reads three endpoint strings from it into
 * static fields, and starts push, analytics and ad loading at startup. It preloads one
 * interstitial and a batch of native ads. Native ads are handed out in rotation by nextNativeAd,
 * and listeners added through addReadyListener are called once the batch stops loading.
 * countAdEvent counts user actions and shows an interstitial on selected counts, at most three
 * times per process. getInstance returns null until onCreate has run.
 */
package com.zalmevio;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import app.store.AnalyticsTracker;
import app.store.AppPrefs;
import app.store.AppUtils;
import app.store.DebugLog;
import com.onesignal.OneSignal;

import com.killer.bios.instagram.R;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication {

    public static native String get();

    public static MyApplication instance;

    public InterstitialAd interstitialAd;

    /**
     * Counts the times an interstitial was due in this process, whether or not one was ready;
     * countAdEvent stops once it reaches 3.
     */
    public int interstitialShowCount = 0;

    /**
     * This class only appends loaded native ads here, and nextNativeAd cycles through all of them.
     */
    public List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    public AdLoader nativeAdLoader;

    public ArrayList<ReadyListener> readyListeners;

    public AppPrefs helper;

    public int adEventCount = 0;

    public interface ReadyListener {
        void onReady();
    }

    /**
     * The list is created on first use; a listener added twice is called twice.
     */
    public void addReadyListener(ReadyListener listener) {
        if (readyListeners == null) readyListeners = new ArrayList<>();
        readyListeners.add(listener);
    }

    static {
        // Runs when the class initializes, so the native getters are available before onCreate
        // calls them.
        System.loadLibrary("native-lib");
    }

    public static String shareUrl = "http://bit.ly/example_app";

    static public native String getDo();

    static public native String getPr();

    static public native String getUpd();

    public static String apiUrl, configUrl, privacyUrl;

    public int nativeAdIndex = 0;

    public synchronized Tracker getTracker() {
        return AnalyticsTracker.getInstance().get(AnalyticsTracker.Target.APP, "UA-000000000-0");
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public AppPrefs getHelper() {
        return helper;
    }

    public final void loadInterstitial() {

        // A loaded, unshown interstitial is kept. Otherwise a new one replaces the reference, even
        // one that is still loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) return;

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.google_full_screen));
        interstitialAd.loadAd(AppUtils.buildAdRequest());
    }

    public final void loadNativeAds() {
        final AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.google_native_list));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                nativeAds.add(ad);
                // Listeners fire only after the loader reports it is no longer loading, that is,
                // when the last ad of the batch arrives, not after each ad.
                if (!nativeAdLoader.isLoading()) {
                    if (readyListeners != null && !readyListeners.isEmpty()) {
                        for (ReadyListener listener : readyListeners) {
                            listener.onReady();
                        }
                    }
                }
            }
        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // Listeners are told once the batch ends, even when its last request failed.
                if (!nativeAdLoader.isLoading() && readyListeners != null) {
                    for (ReadyListener listener : readyListeners) {
                        listener.onReady();
                    }
                }
            }
        });

        AdLoader adLoader = builder.build();
        nativeAdLoader = adLoader;
        // Requests up to five ads in a single batch.
        adLoader.loadAds(AppUtils.buildAdRequest(), 5);
    }

    public UnifiedNativeAd nextNativeAd() {
        if (nativeAds.size() == 0) return null;
        // The index keeps growing and is reduced modulo the current size: with 3 ads, calls return
        // items 0, 1, 2, 0 and so on; if the list grows, the cycle shifts.
        int next = (nativeAdIndex++) % nativeAds.size();
        return nativeAds.get(next);
    }

    public void countAdEvent() {

        //Limit ad view count to 3 per session
        if (interstitialShowCount >= 3) return;
        adEventCount++;
        DebugLog.log("MyAd", adEventCount + "");
        // An interstitial is due on the odd counts. Tracing it: count 1 raises
        // interstitialShowCount to 1, count 3 to 2 and count 5 to 3, and after that the early
        // return stops counting, so counts 7 to 11 are not reached.
        if (adEventCount == 1 || adEventCount == 3 || adEventCount == 5 || adEventCount == 7 ||
                adEventCount == 9 || adEventCount == 11) {

            interstitialShowCount++;

            // The slot is spent even when no ad is ready; in that case a load is started instead.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                //Set callback
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstitial();
                    }
                });
            } else loadInterstitial();
        }

    }

    public void trackScreen(String screenName) {

        Tracker mTracker = this.getTracker();
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Queued hits are dispatched at once; a failure there is only printed.
        try {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.dispatchLocalHits();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this).init();
        helper = new AppPrefs(this);

        // getInstance returns null until this assignment, so any earlier call during startup gets
        // no instance.
        MyApplication.instance = this;
        //Used to initialize analytics
        AnalyticsTracker.initialize(this);
        // These static URL fields stay null until this point.
        apiUrl = getDo();
        configUrl = MyApplication.getUpd();
        privacyUrl = MyApplication.getPr();

        loadNativeAds();
        loadInterstitial();
    }
}
