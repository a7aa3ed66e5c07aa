package com.zalmevio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.store.DebugLog;

import com.killer.bios.instagram.R;

public class MoreAppsActivity extends BasicStatusBarActivity {

    public WebView webView;
    public ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        setToolbarTitle("More Apps");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.webViewMoreApps);
        progressBar = findViewById(R.id.progressBarMoreApps);
        //Setup the webview
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //Now add the webview client with this
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //Show an error exception we failed to load the page
                Toast.makeText(getApplicationContext(), "Failed to load please try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default for this overload forwards to the string-based one below, so both
                // routes share its link handling.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //Try opening it in google play when clicked
                // Only a store link with a "?" carries the query that the market link reuses; any
                // other link loads here.
                if (url.contains("play.google.com") && url.contains("?")) {
                    try {
                        String myParameter = url.substring(url.lastIndexOf("?"));
                        DebugLog.log("myParameter", myParameter);
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details" + myParameter));
                        startActivity(intent);
                        return true;
                    } catch (android.content.ActivityNotFoundException anfe) {
                        // With no app able to handle the market intent, the page falls back to
                        // loading in the WebView.
                        view.loadUrl(url);
                        return false;
                    }
                }

                // Other links are loaded explicitly and true is returned, so the WebView does not
                // also start its own load.
                view.loadUrl(url);
                return true;

            }
        });
        //Now finally load the URL
        webView.loadUrl("https://apps.example/more_apps/");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // The toolbar up arrow behaves like the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
