/*
 * Full-screen preview of one BioItem passed in the intent under bio_mode, with a native AdMob ad
 * when the application has one ready. onCreate sets window flags, inflates the layout, tries
 * loadAd, then fills the bio text and wires the close actions. loadAd draws from the application's
 * ad pool and showNativeAd binds that ad into an inflated ad view. Backing out plays a slide-down
 * transition, and onDestroy clears the shared previewOpen flag.
 */
package com.zalmevio;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.model.BioItem;
import app.store.AppUtils;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.killer.bios.instagram.R;

public class PreviewBio extends BaseActivity {

    public FrameLayout adContainer;
    public View closeButton;
    public BioItem bio;
    public ImageView profileImage;
    public View rootLayout;
    public TextView bioText;
    public TextView usernameText;
    public TextView headerUsernameText;
    public TextView postsText;
    public TextView followersText;
    public TextView followingText;

    public final void showNativeAd(UnifiedNativeAd nativeAd) {
        // Inflated with attachToRoot false and then added by hand, so the ad view takes
        // adContainer's layout parameters but is attached only once.
        UnifiedNativeAdView googleAdContainer = (UnifiedNativeAdView) LayoutInflater.from(this)
                .inflate(R.layout.layout_ad_native_admob_preview_screen, adContainer, false);
        adContainer.addView(googleAdContainer);
        MediaView mediaView = googleAdContainer.findViewById(R.id.ad_media);
        ImageView adIcon = googleAdContainer.findViewById(R.id.ad_icon);

        TextView txtAdHeadline = googleAdContainer.findViewById(R.id.ad_headline);
        TextView txtAdSponsored = googleAdContainer.findViewById(R.id.ad_advertiser);
        RatingBar ratingBar = googleAdContainer.findViewById(R.id.ad_stars);
        TextView txtAdPrice = googleAdContainer.findViewById(R.id.ad_price);
        TextView txtAdStore = googleAdContainer.findViewById(R.id.ad_store);
        Button callToActionView = googleAdContainer.findViewById(R.id.ad_call_to_action);


        // Each asset view is registered with the ad view before setNativeAd is called, which lets
        // the SDK track clicks on them.
        googleAdContainer.setMediaView(mediaView);
        googleAdContainer.setHeadlineView(txtAdHeadline);
        googleAdContainer.setCallToActionView(callToActionView);
        googleAdContainer.setIconView(adIcon);
        googleAdContainer.setPriceView(txtAdPrice);
        googleAdContainer.setStarRatingView(ratingBar);
        googleAdContainer.setStoreView(txtAdStore);
        googleAdContainer.setAdvertiserView(txtAdSponsored);

        // With a null ad the inflated layout stays added, but its fields are not filled and
        // setNativeAd is not called.
        if (nativeAd != null) {
            txtAdHeadline.setText(nativeAd.getHeadline());
            callToActionView.setText(nativeAd.getCallToAction());
            NativeAd.Image icon = nativeAd.getIcon();

            // Each optional asset the ad lacks is made INVISIBLE rather than GONE, so its space in
            // the layout is kept; for example a null price leaves an empty slot where the price
            // would be.
            if (icon == null) {
                adIcon.setVisibility(View.INVISIBLE);
            } else {
                adIcon.setImageDrawable(icon.getDrawable());
                adIcon.setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                txtAdPrice.setVisibility(View.INVISIBLE);
            } else {
                txtAdPrice.setVisibility(View.VISIBLE);
                txtAdPrice.setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                txtAdStore.setVisibility(View.INVISIBLE);
            } else {
                txtAdStore.setVisibility(View.VISIBLE);
                txtAdStore.setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                ratingBar.setVisibility(View.INVISIBLE);
            } else {
                // getStarRating returns a Double, turned into the float the RatingBar takes.
                ratingBar.setRating(nativeAd.getStarRating().floatValue());
                ratingBar.setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                txtAdSponsored.setVisibility(View.INVISIBLE);
            } else {
                txtAdSponsored.setText(nativeAd.getAdvertiser());
                txtAdSponsored.setVisibility(View.VISIBLE);
            }

            googleAdContainer.setNativeAd(nativeAd);
            googleAdContainer.setVisibility(View.VISIBLE);
        }

    }

    public final void loadAd() {
        // Looked up here, so loadAd must run after setContentView.
        adContainer = findViewById(R.id.layoutAdContainer);
        // No ad is shown while nativeAdLoader.isLoading() returns true or when the nativeAds pool is
        // empty. Otherwise the next ad is taken from the application.
        if (MyApplication.getInstance().nativeAdLoader.isLoading()) {
            return;
        }
        if (!MyApplication.getInstance().nativeAdLoader.isLoading() &&
                !MyApplication.getInstance().nativeAds.isEmpty()) {
            // nextNativeAd hands over an ad from the application's pool; which one is chosen is
            // decided in MyApplication.
            showNativeAd(MyApplication.getInstance().nextNativeAd());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has begun finishing the activity, dropping the
        // translucent background before the slide-down transition set next plays.
        rootLayout.setBackgroundResource(0);
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_bio);
        loadAd();

        // The starting activity must put a serializable BioItem under bio_mode, as MyFave and
        // MySavedBios do; bio.getMessage is read below.
        bio = (BioItem) getIntent().getSerializableExtra("bio_mode");
        rootLayout = findViewById(R.id.layoutrootPreview);
        bioText = findViewById(R.id.txtBioPreview);
        usernameText = findViewById(R.id.txtUsernamePreview);
        headerUsernameText = findViewById(R.id.txtUserNameHeaderPreview);
        profileImage = findViewById(R.id.imgProfilePreview);
        postsText = findViewById(R.id.txtPostsPreview);
        followersText = findViewById(R.id.txtFollowersPreview);
        followingText = findViewById(R.id.txtFollowingPreview);
        closeButton = findViewById(R.id.imgClosePreview);

        bioText.setText(bio.getMessage());

        Handler handler = new Handler();
        // Posted to a Handler on the main thread: 600 ms after creation the root turns translucent
        // black and starts closing the screen on a tap, so until then a tap on the background does
        // nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootLayout.setBackgroundColor(getColorCompat(R.color.black_trans));
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreviewBio.this.onBackPressed();
                    }
                });
            }
        }, 600);

        // The close button gets the theme's borderless ripple as background and also goes through
        // onBackPressed, so it plays the same exit transition.
        closeButton.setBackgroundResource(AppUtils.getSelectableBorderlessId(getApplicationContext()));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreviewBio.this.onBackPressed();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving this screen turns off the app-wide AppUtils.previewOpen flag.
        AppUtils.previewOpen = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view each time the preview comes to the front.
        MyApplication.getInstance().trackScreen("Preview Bio");
    }


}
