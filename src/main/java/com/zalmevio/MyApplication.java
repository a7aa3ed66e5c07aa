package com.zalmevio;

import androidx.multidex.MultiDexApplication;

import c.b.b.a.a.b_2;
import c.b.b.a.a.f_2;
import c.b.b.a.a.k.g;
import c.b.b.a.b.c_2;
import c.b.b.a.b.e_2;
import app.store.AnalyticsTracker;
import app.store.AppPrefs;
import app.store.AppUtils;
import app.store.DebugLog;
import c.g.m0;

import com.killer.bios.instagram.R;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state: the shared prefs helper, analytics, and the ad caches used across screens.
 */
public class MyApplication extends MultiDexApplication {

    public static native String get();

    public static MyApplication instance;

    public f_2 interstitialAd;

    public int interstitialShowCount = 0;

    public List<g> nativeAds = new ArrayList<>();
    public b_2 nativeAdLoader;

    public ArrayList<ReadyListener> readyListeners;

    public AppPrefs helper;

    public int adEventCount = 0;

    public interface ReadyListener {
        void onReady();
    }

    public void addReadyListener(ReadyListener listener) {
        if (readyListeners == null) readyListeners = new ArrayList<>();
        readyListeners.add(listener);
    }

    static {
        System.loadLibrary("native-lib");
    }

    public static String shareUrl = "http://bit.ly/example_app";

    static public native String getDo();

    static public native String getPr();

    static public native String getUpd();

    public static String doKey, doKeyCopy, updKey, prKey;

    public int nativeAdIndex = 0;

    public synchronized e_2 getTracker() {
        return AnalyticsTracker.getInstance2().getTracker(AnalyticsTracker.Target.APP, "UA-000000000-0");
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public AppPrefs getHelper() {
        return helper;
    }

    /**
     * Skips reloading while an interstitial is already loaded.
     */
    public final void loadInterstitial() {

        if (interstitialAd != null && interstitialAd.b()) return;

        interstitialAd = new f_2(this);
        interstitialAd.f(getString(R.string.google_full_screen));
        interstitialAd.c(AppUtils.buildAdRequest());
    }

    public final void loadNativeAds() {
        final b_2.a_2 builder = new b_2.a_2(this, getString(R.string.google_native_list));

        builder.e(new g.a_2() {
            @Override
            public void d(g c) {
                nativeAds.add(c);
                String.valueOf(nativeAds.size());
                if (!nativeAdLoader.a()) {
                    if (readyListeners != null && !readyListeners.isEmpty()) {
                        for (ReadyListener listener : readyListeners) {
                            listener.onReady();
                        }
                    }
                }
            }
        });

        builder.f(new c.b.b.a.a.a_2() {
            @Override
            public void g(int i) {
                nativeAdLoader.a();
            }
        });

        b_2 adLoader = builder.a();
        nativeAdLoader = adLoader;
        // Requests up to 5 native ads; listeners are told once the loader reports it is no longer
        // loading.
        adLoader.c(AppUtils.buildAdRequest(), 5);
    }

    /**
     * Cycles through the cached ads round robin: with 3 cached, calls return index 0, 1, 2, 0 and
     * so on. Returns null when none are cached.
     */
    public g nextNativeAd() {
        if (nativeAds.size() == 0) return null;
        int next = (nativeAdIndex++) % nativeAds.size();
        return nativeAds.get(next);
    }

    /**
     * Shows an interstitial on the odd-numbered events 1 to 11, at most 3 times per process. The
     * count goes up even when the ad is not ready, in which case a reload is started instead.
     */
    public void countAdEvent() {

        //Limit ad view count to 3 per session
        if (interstitialShowCount >= 3) return;
        adEventCount++;
        DebugLog.log("MyAd", adEventCount + "");
        if (adEventCount == 1 || adEventCount == 3 || adEventCount == 5 || adEventCount == 7 ||
                adEventCount == 9 || adEventCount == 11) {

            interstitialShowCount++;

            if (interstitialAd.b()) {
                interstitialAd.i();
                //Set callback
                interstitialAd.d(new c.b.b.a.a.a_2() {
                    @Override
                    public void f() {
                        loadInterstitial();
                    }
                });
            } else loadInterstitial();
        }

    }

    public void trackScreen(String screenName) {

        e_2 mTracker = this.getTracker();
        mTracker.s0(screenName);
        mTracker.p0(new c_2().a());
        try {
            c.b.b.a.b.a_2 analytics = c.b.b.a.b.a_2.k(this);
            analytics.h();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m0.R0(this).a();
        helper = new AppPrefs(this);

        // Set before the ad loads below, so their callbacks can reach the instance.
        MyApplication.instance = this;
        //Used to initialize analytics
        AnalyticsTracker.initialize2(this);
        doKey = getDo();
        doKeyCopy = doKey;
        updKey = MyApplication.getUpd();
        prKey = MyApplication.getPr();

        loadNativeAds();
        loadInterstitial();
    }
}
