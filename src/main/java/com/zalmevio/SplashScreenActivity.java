/*
 * Shows a splash layout for 3000 ms while fetching a remote config, then opens WelCome and
 * finishes. onCreate starts the config GET and schedules navigateRunnable on handler,
 * independently of each other, so navigation never waits for the reply. A successful reply is
 * stored as a raw string through the app helper's setUpdateRes. openWelcome, back and destroy each
 * remove the timer and cancel the request if one exists.
 */
package com.zalmevio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.store.BioApi;
import app.store.DebugLog;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import com.killer.bios.instagram.R;

import cz.msebera.android.httpclient.Header;

public class SplashScreenActivity extends BaseActivity {
    public RequestHandle requestHandle;
    public Handler handler=new Handler();

    public Runnable navigateRunnable=new Runnable() {
        @Override
        public void run() {
            openWelcome();
        }
    };

    public final void loadConfig() {

        RequestParams params = new RequestParams();

        requestHandle=BioApi.client.get(MyApplication.configUrl , params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed config request is only logged; the timer still opens the welcome
                // screen.
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    DebugLog.log("myResForce", responseString);
                    // The whole response body is stored unparsed.
                    MyApplication.getInstance().getHelper().setUpdateRes(responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public final void openWelcome()
    {
        try {
            // Null only if loadConfig has not run yet.
            if(requestHandle!=null)
                requestHandle.cancel(true);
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
        handler.removeCallbacks(navigateRunnable);
        // Unlike openWelcome, this cancels only a request that has not finished yet.
        if(requestHandle!=null&&!requestHandle.isFinished())requestHandle.cancel(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        loadConfig();
        handler.postDelayed(navigateRunnable,3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed splash, such as one re-created on rotation, opens nothing; the new one has
        // its own timer and request.
        handler.removeCallbacks(navigateRunnable);
        if(requestHandle!=null)requestHandle.cancel(true);
    }


}
