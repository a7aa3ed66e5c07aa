/*
 * Hosts the privacy page: onCreate finds the WebView and progress bar, then setupWebView installs
 * a client and loads the page. Links inside stay in the same WebView, while phone, message and
 * mail links go to other apps, and back and up walk the WebView history before leaving.
 */
package com.zalmevio;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.killer.bios.instagram.R;

/**
 * Shows the page at MyApplication.privacyUrl in a WebView with JavaScript enabled.
 */
public class PrivacyPolicy extends BasicStatusBarActivity {

    public WebView webView;
    public ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar is hidden only here; shouldOverrideUrlLoading shows it again
                // for each in-app navigation.
                progressBar.setVisibility(View.GONE);
            }

            // Load errors are ignored without calling super.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Schemes such as tel: and mailto: are handed to ACTION_VIEW; if no app handles
                // them the exception is caught, and true is returned either way so the WebView
                // does not try to load them.
                if (url.startsWith("tel:") ||
                        url.startsWith("sms:") ||
                        url.startsWith("smsto:") ||
                        url.startsWith("mailto:") ||
                        url.startsWith("mms:") ||
                        url.startsWith("mmsto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        PrivacyPolicy.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // Every other URL is loaded in this WebView, and true tells it that the navigation
                // has been handled here.
                view.loadUrl(url);
                progressBar.setVisibility(View.VISIBLE);
                return true;


            }
        });
        webView.loadUrl(MyApplication.privacyUrl);
    }

    @Override
    public void onBackPressed() {
        // Steps back through visited pages first; only with no history left does the activity
        // close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        setScreenTitle("Privacy Policy");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.webViewPrivacy);
        progressBar = findViewById(R.id.progressBarPrivacy);

        setupWebView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it too steps back through the page history.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
