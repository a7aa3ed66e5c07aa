/*
 * Collects a bio text, a required choice among three types and an optional email or phone from a
 * form, checks them in a fixed order, and posts the bio and type to the "upload_bio" endpoint. The
 * chosen type lives only in selectedType as "1", "2", "3" or empty. Each card click sets that
 * field and calls updateTypeColors, which repaints all three cards from it. An interstitial ad is
 * preloaded in onCreate. After a successful submit the form is reset and a dialog offers the ad,
 * which showAd shows from the preloaded instance or loads afresh behind an overlay.
 */
package com.zalmevio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.store.AppUtils;
import app.store.BioApi;
import app.store.DebugLog;


import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import com.killer.bios.instagram.R;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitBio extends BasicStatusBarActivity {
    public FrameLayout boyCard,girlCard,bothCard;
    public EditText bioInput,instaIdInput,emailMobileInput;
    /**
     * Empty means no type chosen yet, and the submit handler refuses to post until a card click
     * sets it to "1", "2" or "3".
     */
    public String selectedType="";
    public View adLoadingView;
    /**
     * loadAndShowAd replaces this instance when the preloaded ad is not ready, so showAd always
     * checks whichever instance was created last.
     */
    public InterstitialAd adHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_bio);
        setupToolbar("Submit Bio");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        boyCard=(FrameLayout)findViewById(R.id.cardBoySubmit);
        girlCard=(FrameLayout)findViewById(R.id.cartGirlSubmit);
        bothCard=(FrameLayout)findViewById(R.id.cardBothSubmit);

        bioInput=(EditText)findViewById(R.id.edtBioSubmit);
        instaIdInput=(EditText)findViewById(R.id.edtInstaIdSubmit);
        emailMobileInput=(EditText)findViewById(R.id.edtEmailMobileSubmit);
        adLoadingView=findViewById(R.id.layoutAdLoading);

        // Paints all three cards unselected before any click, because selectedType starts empty.
        updateTypeColors();

        boyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType="1";
                updateTypeColors();
            }
        });
        girlCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType="2";
                updateTypeColors();
            }
        });
        bothCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType="3";
                updateTypeColors();
            }
        });
        // Preloads the interstitial so it may already be ready by the time the post-submit dialog
        // offers it.
        loadAd();
        findViewById(R.id.layoutBtnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard of whichever view has focus before validating. With no
                // focused view there is no window token to hide from, so the step is skipped.
                View view = SubmitBio.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                String bio=bioInput.getText().toString().trim();
                String emailMobile=emailMobileInput.getText().toString().trim();
                // Validation stops at the first failing check, in this order: empty bio, bio
                // shorter than 20 characters after trimming, no type selected, then a contact
                // value that matches no pattern. For example, a 15-character bio gets the length
                // error even if no type is selected.
                if(bio.equals("")){
                    bioInput.setError("Required");
                    bioInput.requestFocus();
                }else if(bio.length()<20){
                    bioInput.requestFocus();
                    bioInput.setError("Write at least 10 character");
                }else if(selectedType.equals("")){
                    showMessage("Please select type of Bio");
                }else if(!emailMobile.equals("") && !isValidEmail(emailMobile) && !isValidPhone(emailMobile)){
                    emailMobileInput.setError("Please enter valid email or mobile");
                }else{
                    final AlertDialog pd=new SpotsDialog(SubmitBio.this,"Submitting Bio");
                    // Not cancelable, so the user cannot close it and tap submit again while the
                    // post is pending. It is dismissed only in onFinish, after an isShowing check.
                    pd.setCancelable(false);
                    pd.show();
                    // The request carries the trimmed bio, a fixed language value of 1 and the
                    // gender code derived from selectedType.
                    RequestParams myParams=new RequestParams();
                    myParams.put("bio_text",bio);
                    myParams.put("language",1);
                    // gender: 1 = boy, 2 = girl, 3 = both
                    if(selectedType.equals("1")) myParams.put("gender",1);
                    else if(selectedType.equals("2")) myParams.put("gender",2);
                    else myParams.put("gender",3);
                    DebugLog.log("myParams",myParams.toString());
                    // The response handler runs after the request completes. onFinish follows
                    // either onSuccess or onFailure, so dismissing the progress dialog there
                    // covers both outcomes.
                    BioApi.sendPost("upload_bio", myParams, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable error) {
                            showMessage("Failed to submit bio please try again");
                            error.printStackTrace();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String res) {
                            DebugLog.log("myRes",res);
                            try {
                                // A body that is not JSON, or that has no boolean "status", ends
                                // in the catch below, which reports a failed submit.
                                JSONObject response = new JSONObject(res.trim());
                                boolean success=response.getBoolean("status");
                                // Only a true status clears the form. Resetting selectedType to
                                // empty and then calling updateTypeColors returns all three cards
                                // to their unselected colours.
                                if(success){
                                    showSubmitDoneDialog();
                                    bioInput.setText("");
                                    emailMobileInput.setText("");
                                    instaIdInput.setText("");
                                    selectedType="";
                                    updateTypeColors();
                                }else{
                                    showMessage("Failed to submit bio please try again");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showMessage("Failed to submit bio please try again");
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if(pd.isShowing()) pd.dismiss();
                        }
                    });
                }
            }
        });

    }
    /**
     * Asks whether to watch an ad. "yes" cancels the dialog and then calls showAd, while "no" only
     * cancels it.
     */
    public final void showSubmitDoneDialog(){
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(SubmitBio.this);
        alertDialogBuilder.setTitle("Thank you");
        alertDialogBuilder.setMessage("Would you like to watch an quick ad?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
                showAd();
            }
        });
        alertDialogBuilder.setNegativeButton("no", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });
        final androidx.appcompat.app.AlertDialog alertDialog=alertDialogBuilder.create();
        // Button text size and colours are set in the show listener, because getButton returns the
        // dialog's buttons only once it has been shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positive=alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
                Button negative=alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
                positive.setTextColor(Color.parseColor("#263238"));
                negative.setTextColor(Color.parseColor("#90A4AE"));
            }
        });
        alertDialog.show();
    }
    /**
     * matches() tests the whole string, so a valid address inside longer text does not pass.
     */
    public boolean isValidEmail(String email){
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    public final boolean isValidPhone(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }
    /**
     * Creates the interstitial for the google_full_screen ad unit and starts loading it with the
     * request built by AppUtils.buildAdRequest, without showing it.
     */
    public final void loadAd(){
        adHelper=new InterstitialAd(this);
        adHelper.setAdUnitId(getString(R.string.google_full_screen));
        adHelper.loadAd(AppUtils.buildAdRequest());
    }
    public final void showAd(){
        // show the preloaded ad, otherwise load a new one and show it once loaded
        if(adHelper.isLoaded()){
            adHelper.show();
        }else{
            loadAndShowAd();
        }
    }
    /**
     * Replaces adHelper with a new instance and shows the loading overlay. Both overridden
     * callbacks hide the overlay again, and onAdLoaded shows the ad before hiding it.
     */
    public final void loadAndShowAd(){
        adLoadingView.setVisibility(View.VISIBLE);
        adHelper=new InterstitialAd(this);
        adHelper.setAdUnitId(getString(R.string.google_full_screen));
        adHelper.loadAd(AppUtils.buildAdRequest());
        adHelper.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adLoadingView.setVisibility(View.GONE);
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adHelper.show();
                adLoadingView.setVisibility(View.GONE);
            }

        });
    }
    /**
     * Resets every card to a white background and the unselected tint, then recolours only the
     * card that matches selectedType, so an empty or unknown value leaves all three unselected.
     * The background is reached through the layer with id layerBG, so each card background must be
     * a LayerDrawable whose layer is a GradientDrawable, or the casts throw.
     */
    public final void updateTypeColors(){
        final LinearLayout boy=(LinearLayout)findViewById(R.id.layoutBoySelected);
        final LinearLayout girl=(LinearLayout)findViewById(R.id.layoutGirlSelected);
        final LinearLayout both=(LinearLayout)findViewById(R.id.layoutBothSelected);
        GradientDrawable boyBgInternalDrawable = (GradientDrawable) ((LayerDrawable)boyCard.getBackground()).findDrawableByLayerId(R.id.layerBG);
        GradientDrawable girlBgInternalDrawable = (GradientDrawable) ((LayerDrawable)girlCard.getBackground()).findDrawableByLayerId(R.id.layerBG);
        GradientDrawable bothBgInternalDrawable = (GradientDrawable) ((LayerDrawable)bothCard.getBackground()).findDrawableByLayerId(R.id.layerBG);
        boyBgInternalDrawable.setColor(getResColor(R.color.white));
        girlBgInternalDrawable.setColor(getResColor(R.color.white));
        bothBgInternalDrawable.setColor(getResColor(R.color.white));

        // Inside each card's inner layout, ImageView children are tinted with a colour filter and
        // TextView children get a text colour, while other child types are left as they are.
        for(int i=0;i<boy.getChildCount();i++){
            View v=boy.getChildAt(i);
            if(v instanceof ImageView) ((ImageView)v).setColorFilter(getResColor(R.color.text_unselected_submit));
            if(v instanceof TextView) ((TextView)v).setTextColor(getResColor(R.color.text_unselected_submit));
        }
        for(int i=0;i<girl.getChildCount();i++){
            View v=girl.getChildAt(i);
            if(v instanceof ImageView) ((ImageView)v).setColorFilter(getResColor(R.color.text_unselected_submit));
            if(v instanceof TextView) ((TextView)v).setTextColor(getResColor(R.color.text_unselected_submit));
        }
        for(int i=0;i<both.getChildCount();i++){
            View v=both.getChildAt(i);
            if(v instanceof ImageView) ((ImageView)v).setColorFilter(getResColor(R.color.text_unselected_submit));
            if(v instanceof TextView) ((TextView)v).setTextColor(getResColor(R.color.text_unselected_submit));
        }

        // Example: with selectedType "2", only the girl card's background, icon and text turn to
        // colorPrimary.
        if(selectedType.equals("1")) {
            boyBgInternalDrawable.setColor(getResColor(R.color.colorPrimary));
            for(int i=0;i<boy.getChildCount();i++){
                View v=boy.getChildAt(i);
                if(v instanceof ImageView) ((ImageView)v).setColorFilter(getResColor(R.color.colorPrimary));
                if(v instanceof TextView) ((TextView)v).setTextColor(getResColor(R.color.colorPrimary));
            }
        }
        else if(selectedType.equals("2")) {
            girlBgInternalDrawable.setColor(getResColor(R.color.colorPrimary));
            for(int i=0;i<girl.getChildCount();i++){
                View v=girl.getChildAt(i);
                if(v instanceof ImageView) ((ImageView)v).setColorFilter(getResColor(R.color.colorPrimary));
                if(v instanceof TextView) ((TextView)v).setTextColor(getResColor(R.color.colorPrimary));
            }
        }
        else if(selectedType.equals("3")) {
            bothBgInternalDrawable.setColor(getResColor(R.color.colorPrimary));
            for(int i=0;i<both.getChildCount();i++){
                View v=both.getChildAt(i);
                if(v instanceof TextView) ((TextView)v).setTextColor(getResColor(R.color.colorPrimary));
                if(v instanceof ImageView) ((ImageView)v).setColorFilter(getResColor(R.color.colorPrimary));
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key, and the superclass still receives the
        // event afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen name to the app-wide tracker each time the screen returns to the
        // foreground.
        MyApplication.getInstance().trackScreen("Submit Bio");
    }
}
