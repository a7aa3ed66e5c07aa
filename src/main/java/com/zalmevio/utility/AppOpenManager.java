/*
 * Holds at most one loaded ad in appOpenAd and tries to show it whenever f is called, using the
 * activity that most recently started or resumed. loadAd requests an ad only when none is held,
 * and showAdIfAvailable either shows the held ad or starts a load. After a dismissal or a failure,
 * the show callback drops the ad and loads the next one, so loading and showing take turns.
 */
package com.zalmevio.utility;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.killer.bios.instagram.R;
import com.zalmevio.SplashScreenActivity;

import d.q.b;
import d.q.c_2;
import d.q.k;
import d.q.s;

import e.b.b.a.a.e_2;
import e.b.b.a.a.j;
import e.b.b.a.a.l;
import e.b.b.a.a.t.a;
import e.c.e.h_2;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, c_2 {

    /**
     * Static, so every instance shares it; the show callback's c sets it and only its a clears it.
     * While it is set, showAdIfAvailable does not show.
     */
    public static boolean isShowingAd = false;
    public a appOpenAd = null;
    /**
     * Static, and overwritten by each constructor from the google_app_open string resource.
     */
    public static String appOpenAdUnitId;
    public a.a_2 loadCallback;
    public final Application application;
    public Activity currentActivity;

    public AppOpenManager(Application application) {

        this.application = application;
        // This registration lets onActivityStarted, onActivityResumed and onActivityDestroyed keep
        // currentActivity up to date.
        this.application.registerActivityLifecycleCallbacks(this);
        s.k().a().a(this);
        appOpenAdUnitId=application.getString(R.string.google_app_open);

    }

    @Override
    public void a(k kVar) {
        b.d(this, kVar);
    }

    @Override
    public void b(k kVar) {
        b.b(this, kVar);
    }

    @Override
    public void c(k kVar) {
        b.a(this, kVar);
    }

    @Override
    public void e(k kVar) {
        b.c(this, kVar);
    }

    @Override
    public void f(k kVar) {
        b.e(this, kVar);
        // Each f call either shows the held ad or, when none is held, starts loading one.
        showAdIfAvailable();
    }

    @Override
    public void g(k kVar) {
        b.f(this, kVar);
    }

    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
         // Each load puts a new callback in this field. Its c stores the delivered ad, which makes
         // isAdAvailable true and stops further loads.
         loadCallback = new a.a_2() {
            @Override
            public void b(l loadAdError) {
                String error = "error in loading : " + loadAdError.toString();
            }

            @Override
            public void c(a ad) {
                appOpenAd = ad;
            }
        };
        e_2 request = createAdRequest();
        // 1 is the orientation value passed to the ad loader
        a.a(application, appOpenAdUnitId, request,
                1, loadCallback);
    }

    public final e_2 createAdRequest() {
        return h_2.d();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }
    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            j fullScreenCallback = new j() {
                @Override
                public void a() {
                    appOpenAd = null;
                    isShowingAd = false;
                    loadAd();
                }

                @Override
                public void b(e.b.b.a.a.a adError) {
                    // An ad that failed to show is dropped too, so a new one is requested.
                    appOpenAd = null;
                    loadAd();
                }

                @Override
                public void c() {
                    isShowingAd = true;
                }
            };
            // Example: with an ad held and the splash screen current, the method returns here and
            // keeps the ad for the next f call.
            if(currentActivity!=null&&currentActivity instanceof SplashScreenActivity){

                return;
            }
            appOpenAd.b(currentActivity, fullScreenCallback);
        } else {
            // Also reached while isShowingAd is set and an ad is held; loadAd then returns at
            // once.
            loadAd();
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This is cleared whenever any activity is destroyed, even one that is not current, until
        // the next start or resume sets it again.
        currentActivity = null;
    }

}
