package com.zalmevio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.store.BioApi;
import app.store.DebugLog;
import c.e.a.a.r;
import c.e.a.a.s;
import c.e.a.a.w;

import com.killer.bios.instagram.R;

import d.a.a.a.e_2;

public class SplashScreenActivity extends BaseActivity {
    public r requestHandle;
    public Handler handler=new Handler();

    /**
     * Shared by the 3-second timer and by removal calls, so the pending navigation can be
     * cancelled.
     */
    public Runnable navigateRunnable=new Runnable() {
        @Override
        public void run() {
            openWelcome();
        }
    };

    public final void loadConfig() {

        s params = new s();

        // The handle is kept so the request can be cancelled when the screen leaves.
        requestHandle=BioApi.client.f(MyApplication.updKey , params, new w() {
            @Override
            public void G(int statusCode, e_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void H(int statusCode, e_2[] headers, String responseString) {
                try {
                    DebugLog.log("myResForce", responseString);
                    // The raw response is saved unparsed; a failure only logs, and the splash
                    // still moves on after the delay.
                    MyApplication.getInstance().getHelper().setUpdateRes(responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * It can run from the timer after the activity has begun closing, so errors are caught and
     * logged.
     */
    public final void openWelcome()
    {
        try {
            if(requestHandle!=null)
                requestHandle.a(true);
            // Removing the callback stops a second navigation if this is reached by a path other
            // than the timer.
            handler.removeCallbacks(navigateRunnable);
            Intent intent = new Intent(SplashScreenActivity.this, WelCome.class);
            startActivity(intent);
            finish();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Without removing the callback, the timer would still open the welcome screen after the
        // user backed out.
        handler.removeCallbacks(navigateRunnable);
        if(requestHandle!=null&&!requestHandle.c())requestHandle.a(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        loadConfig();
        // Navigation happens after three seconds whether or not the config request has finished.
        handler.postDelayed(navigateRunnable,3000);
    }


}
