/*
 * A full-screen error panel inflated from a layout that shows a title, a message and a retry
 * button, and chooses its text from the current network state. After construction, callers show it
 * with setError or setErrorOnlyTitle and remove it with hide. In the offline message the words for
 * Wi-Fi and mobile data are blue, and tapping them opens the matching system settings screen. The
 * retry button forwards taps to whatever listener is registered when the tap happens.
 */
package com.zalmevio.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.store.AppUtils;

import com.killer.bios.instagram.R;

public class ErrorLayout extends FrameLayout {

    /**
     * Each keyword must appear in hintSpannable exactly as written, since initViews finds its span
     * range with indexOf; if one were missing, indexOf would give -1 and setSpan would get a
     * negative start.
     */
    public String noInternetText = "No internet connection", wifiText = "Wi-Fi", mobileDataText = "mobile data",
            somethingWentWrongText = "Something went wrong";

    /**
     * Start offsets of the two keywords within the hint text, set in initViews.
     */
    public int wifiStart, mobileDataStart;
    public TextView titleView;
    public TextView messageView;
    public Button retryButton;

    /**
     * Gets two clickable spans and two color spans in initViews; it is a per-instance field, so
     * each layout styles its own copy.
     */
    public Spannable hintSpannable = Spannable.Factory.getInstance().newSpannable("Make sure your mobile data or Wi-Fi is turned on");
    /**
     * Carries no spans and is shown when the network is available but the request failed.
     */
    public Spannable retryHintSpannable = Spannable.Factory.getInstance().newSpannable("Please try after some time, or you can retry");

    public ErrorLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public ErrorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ErrorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The inflation must come first, because the findViewById calls below search the children it
     * adds to this layout.
     */
    public final void initViews(Context context){
        inflate(context, R.layout.error_layout, this);

        titleView = findViewById(R.id.txtTitleError);
        messageView = findViewById(R.id.txtMessageError);
        retryButton = findViewById(R.id.btnRetryError);

        // In the hint text "mobile data" starts at 15 and ends before 26, and "Wi-Fi" starts at 30
        // and ends before 35.
        mobileDataStart = hintSpannable.toString().indexOf(mobileDataText);
        wifiStart = hintSpannable.toString().indexOf(wifiText);

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a keyword out of its span.
        hintSpannable.setSpan(new NetworkSettingsSpan(this), mobileDataStart, mobileDataStart+mobileDataText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintSpannable.setSpan(new WifiSettingsSpan(this), wifiStart, wifiStart+wifiText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colors exactly the same ranges as the clickable spans, so the blue text and the tappable
        // text match.
        hintSpannable.setSpan(new ForegroundColorSpan(Color.BLUE), mobileDataStart, mobileDataStart+mobileDataText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintSpannable.setSpan(new ForegroundColorSpan(Color.BLUE), wifiStart, wifiStart+wifiText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The retry listener is looked up at click time, so it may be registered after
        // construction or replaced later.
        retryButton.setOnClickListener(new RetryClickListener(this));
    }


    public void hide(){
        this.setVisibility(View.GONE);
    }

    /**
     * Makes the title, message and button visible again, because setErrorOnlyTitle hides the last
     * two.
     */
    public void setError(){

        this.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);

        if(!AppUtils.isNetworkAvailable(getContext())) {
            titleView.setText(noInternetText);
            messageView.setText(hintSpannable);
            // Needed for the clickable spans to receive taps; once set, it stays on messageView
            // even when a later call takes the other branch.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            titleView.setText(somethingWentWrongText);
            messageView.setText(retryHintSpannable);
        }
    }

    /**
     * Shows only the given title and hides the message and the retry button until the next
     * setError call.
     */
    public void setErrorOnlyTitle(String title){
        this.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public View.OnClickListener retryListener;

    public void setOnRetryButtonClickListener(View.OnClickListener listener){
        this.retryListener = listener;
    }

    /**
     * Calls nothing when no retry listener is registered.
     */
    public class RetryClickListener implements View.OnClickListener{

        public final ErrorLayout layout;

        public RetryClickListener (ErrorLayout errorLayout) {
            layout = errorLayout;
        }

        @Override
        public void onClick(View v) {
            if(layout.retryListener != null)
                layout.retryListener.onClick(v);
        }
    }

    /**
     * Opens the Wi-Fi settings screen using the context of the tapped text view.
     */
    public class WifiSettingsSpan extends ClickableSpan{

        public final ErrorLayout layout;

        public WifiSettingsSpan(ErrorLayout errorLayout) {
            layout = errorLayout;
        }

        @Override
        public void onClick(@NonNull View widget) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            widget.getContext().startActivity(intent);
        }
    }

    /**
     * Opens the network operator settings screen using the context of the tapped text view.
     */
    public class NetworkSettingsSpan extends ClickableSpan{

        public final ErrorLayout layout;

        public NetworkSettingsSpan(ErrorLayout errorLayout) {
            layout = errorLayout;
        }

        @Override
        public void onClick(@NonNull View widget) {
            Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
            widget.getContext().startActivity(intent);
        }
    }

}
