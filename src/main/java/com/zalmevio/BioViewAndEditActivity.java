/*
 * Shows one bio from the launching intent in an editable field, together with its like count, tag
 * chips, copy, share, preview and edit buttons, and a banner ad. Every keystroke is copied into
 * the bio model. savedBio remembers the last text that was persisted, so onBackPressed can compare
 * the two and offer to save. The like button runs toggleFavorite, which updates the favorites
 * store, the shown count, a broadcast and the shared like-change list. onResume reads the favorite
 * flag back from the store so the button matches it. The view fields are assigned in onCreate
 * before any listener or helper uses them.
 */
package com.zalmevio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import app.model.BioItem;
import app.model.Tag;
import app.store.AppPrefs;
import app.store.AppUtils;
import app.store.BioDatabase;
import app.store.DebugLog;
import app.store.ShareUtils;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.killer.bios.instagram.R;
import com.zalmevio.utility.EditTextWithBackEvent;
import com.zalmevio.utility.LikeImageView;

public class BioViewAndEditActivity extends BasicStatusBarActivity {

    /**
     * Local database that holds both favorites, keyed by sms id, and saved bios; it is created in
     * onCreate.
     */
    public BioDatabase favoriteStore;
    /**
     * Bio taken from the "model" extra. Its message is overwritten on each edit, so it holds the
     * current text rather than the opened text.
     */
    public BioItem bio;
    public EditTextWithBackEvent bioEditText;
    public NestedScrollView scrollHolder;
    public LikeImageView likeButton;
    public TextView likesCounter;
    public View copyButton, previewButton, editButton, shareButton,shadowView;
    public LinearLayout tagsContainer;

    /**
     * Read from the "edit_mode" extra. When true, the keyboard opens once the field has been
     * posted to the view tree.
     */
    public boolean editMode = false;
    public HorizontalScrollView tagScroll;
    /**
     * savedBio is the text last persisted and is what onBackPressed compares against. initialBio
     * is the text the screen opened with and is not updated here, so a newly added favorite stores
     * the unedited message.
     */
    public String savedBio = "", initialBio = "";
    /** Set when leaving saved the edited bio. */
    public boolean savedBiosUpdated;
    public AppPrefs helper;
    public FrameLayout adContainer;

    public AdView bannerAd;

    /**
     * Closes the soft keyboard and moves focus off the bio field, which fires the field's
     * focus-lost listener (save tip and tag row). Any exception is only printed, so callers
     * continue as if the keyboard closed.
     */
    public final void hideKeyboard(EditText view) {
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            bioEditText.clearFocus();
            // clearFocus alone can hand focus back to the first focusable view, which may be the
            // bio field itself; requesting focus on edt_thief keeps it off the field.
            findViewById(R.id.edt_thief).requestFocus();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one clickable chip per tag into tagsContainer, or hides the whole tag row when the
     * bio has no tag list. An empty, non-null list leaves the row visible but empty. Chips are
     * appended, so each call adds a full set; onCreate calls it once.
     */
    public final void populateTags() {
        if (bio.tags == null) {
            //No tags for this bio
            tagScroll.setVisibility(View.GONE);
            return;
        }
        for (Tag fromTags : bio.tags) {
            //Inflate default layout resource
            View layout = LayoutInflater.from(this).inflate(R.layout.list_item_tags, tagsContainer, false);

            //Refer to the UI element
            TextView txtTagName = (TextView) layout.findViewById(R.id.txtTags);

            // A tag named "Love" shows as "#love"; lowercasing runs after formatting, so it
            // applies to the whole label.
            txtTagName.setText(String.format("#%s", fromTags.name).toLowerCase());

            //Attach model here
            layout.setTag(fromTags);
            //Now set click listener and add it to the main tag container
            layout.setBackgroundResource(AppUtils.getSelectableBackgroundId(this));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag is read back from the tapped view rather than from the loop
                    // variable, so the handler depends only on the chip it was attached to.
                    final Tag clickedTag = (Tag) v.getTag();

                    //Launch tag search passing this tag
                    Intent intent = new Intent(BioViewAndEditActivity.this, TagSearch.class);
                    intent.putExtra("model", clickedTag);
                    startActivity(intent);

                    // Opening a tag search counts as an ad event, as copy, share, preview and
                    // favoriting do.
                    AppUtils.countAdView(BioViewAndEditActivity.this);
                }
            });
            //Hook up to UI
            tagsContainer.addView(layout);
        }
    }

    /**
     * Flips the bio's favorite state and mirrors it in four places: the local favorites table, the
     * like counter (kept at zero or above), a broadcast that carries the sms id, and
     * AppUtils.likeChanges plus sendLikeChange. Without network the change is refused before any
     * state is touched, although the ad event has already been counted.
     */
    public final void toggleFavorite() {
        hideKeyboard(bioEditText);
        // Without an sms id the bio cannot be keyed in the store or the broadcast, so the tap does
        // nothing.
        if (bio.getSmsId() == null) return;

        AppUtils.countAdView(getApplicationContext());

        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showNoInternetSnackbar(this);
            return;
        }
        Intent sendMessage = null;

        if (bio.isFavorite()) {
            bio.setFavorite(false);
            favoriteStore.deleteFavorite(bio.getSmsId());

            long likes = 0;
            // A like count that is not a number parses to 0 here. Removing a like from it then
            // gives -1, which is clamped to 0.
            try {
                likes = Long.parseLong(bio.getLikeCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            likes -= 1;

            if (likes < 0) likes = 0;
            bio.setLikeCount(likes + "");
            likesCounter.setText(likes + "");
            Toast.makeText(getApplicationContext(), "Removed from favorites", Toast.LENGTH_SHORT).show();

            sendMessage = new Intent("com.instabio.fav.item.removed.from.db");


        } else {
            bio.setFavorite(true);

            // A row is written only when none exists for this sms id, so repeated adds don't store
            // a second row. The row carries initialBio, the opened text, not the edited message.
            if (!favoriteStore.isFavorite(bio.getSmsId())) {
                BioItem fakeModel = new BioItem(1);
                fakeModel.setSmsId(bio.getSmsId());
                fakeModel.setMessage(initialBio);
                favoriteStore.saveFavorite(fakeModel);
            }
            
            long likes = 0;
            try {
                likes = Long.parseLong(bio.getLikeCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            likes += 1;
            // The same clamp applies to adds: a stored count of "-5" becomes -4 and then shows as
            // 0.
            if (likes < 0) likes = 0;
            bio.setLikeCount(likes + "");
            likesCounter.setText(likes + "");
            Toast.makeText(getApplicationContext(), "Added to favorites", Toast.LENGTH_SHORT).show();

            sendMessage = new Intent("com.instabio.fav.item.added.from.db");
        }
        // Both the add and the remove broadcasts carry the sms id under "sms_id", so receivers can
        // find the item.
        sendMessage.putExtra("sms_id", bio.getSmsId());
        sendBroadcast(sendMessage);

        // Removing and then re-adding replaces an earlier entry that BioItem.equals matches with
        // this object and moves it to the end of the list.
        if (AppUtils.likeChanges.contains(bio)) {
            AppUtils.likeChanges.remove(bio);
        }
        AppUtils.likeChanges.add(bio);

        // Gets the id and the new favorite flag only after the store, the counter and the
        // broadcast are already updated.
        AppUtils.sendLikeChange(bio.getSmsId(), bio.isFavorite());
    }

    /**
     * Writes the current bio, with its edited message, to the saved-bios store and resets savedBio
     * to that text, so a following back press no longer warns. It also retires the save tooltip.
     * The snackbar's "check" action opens MySavedBios with CLEAR_TOP, which closes any activities
     * above an instance already in the task.
     */
    public final void saveBio() {
        helper.dismissTooltipSaveBio();
        favoriteStore.saveSaved(bio);
        savedBio = bio.getMessage();
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Bio Saved", Snackbar.LENGTH_SHORT);

        snackbar.setAction("check", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toSavedBios = new Intent(BioViewAndEditActivity.this, MySavedBios.class);
                toSavedBios.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(toSavedBios);
            }
        });

        snackbar.show();
    }

    /**
     * Creates a banner and puts it into adContainer only once an ad has loaded. removeAllViews
     * keeps one banner in the container if the load callback runs more than once. The AdView is
     * kept in bannerAd so onDestroy can release it.
     */
    public final void loadBannerAd() {
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.google_banner));
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.loadAd(AppUtils.buildAdRequest());
        bannerAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                adContainer.removeAllViews();
                adContainer.addView(bannerAd);

            }

            @Override
            public void onAdFailedToLoad(int i) {
            }
        });
    }

    /**
     * Focuses the field at once but asks for the keyboard 200 ms later, after the focus change has
     * been posted and handled.
     */
    public void showKeyboard(final EditText editText) {
        editText.requestFocus();
        editText.postDelayed(new Runnable() {

            @Override

            public void run() {

                InputMethodManager keyboard = (InputMethodManager)

                        getSystemService(Context.INPUT_METHOD_SERVICE);

                keyboard.showSoftInput(editText, 0);

            }

        }, 200);

    }

    /**
     * Runs when the bio field loses focus and highlights the toolbar's done item.
     * dismissTooltipSaveBio is called before anything is drawn, so the flag is recorded even if
     * the user never taps the highlight.
     */
    public final void showDoneEditingTip() {
        if (helper.isTooltipSaveBio()) return;
        helper.dismissTooltipSaveBio();

        final View menuDone = findViewById(R.id.menu_done_editing);
        // The menu item view exists only once the options menu is laid out. Before that no tip is
        // shown, but the prefs flag has already been set.
        if (menuDone == null) return;
        final TapTarget target = TapTarget.forView(menuDone, "Save Bio", "Save edited bio");
        target.outerCircleColor(R.color.colorPrimary);
        target.outerCircleAlpha(0.96f);
        target.targetCircleColor(R.color.white);
        target.titleTextSize(22);
        target.titleTextColor(R.color.white);
        target.descriptionTextSize(16);
        target.descriptionTextColor(R.color.white);
        target.textColor(R.color.white);
        target.textTypeface(Typeface.SANS_SERIF);
        target.dimColor(R.color.black);
        target.drawShadow(true);
        target.cancelable(true);
        target.tintTarget(false);
        target.transparentTarget(true);
        target.targetRadius(30);
        TapTargetView.showFor(this, target, new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {
                super.onTargetClick(view);
                // Tapping the highlight saves, just as tapping the done item does.
                saveBio();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bio = (BioItem) getIntent().getSerializableExtra("model");
        editMode = getIntent().getBooleanExtra("edit_mode", false);

        // Without a model there is nothing to show, so the activity closes before setContentView.
        // Android then skips onStart and onResume and goes to onDestroy, where bannerAd is still
        // null.
        if (this.bio == null) {
            this.finish();
            return;
        }

        // Both start equal to the opened text, so the screen opens with nothing unsaved.
        savedBio = this.bio.getMessage();
        initialBio = this.bio.getMessage();

        setContentView(R.layout.activity_bio_view_and_edit);

        //Refer to the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        favoriteStore = new BioDatabase(this);

        // The prefs object comes from the application instance, so tooltip flags are shared with
        // other screens.
        helper = MyApplication.getInstance().getHelper();
        //Dismiss the edit bio tooltip
        helper.dismissTooltipEditBio();
        //Refer to all needed components
        bioEditText = findViewById(R.id.edtBioDetails);
        scrollHolder = findViewById(R.id.nestedScrollViewEdtBioHolder);
        likesCounter = findViewById(R.id.txtLikesCounterDetails);
        likeButton = findViewById(R.id.imgLikeButtonBioDetails);
        copyButton = findViewById(R.id.imgBtnCopyBioDetails);
        previewButton = findViewById(R.id.imgBtnPreviewBioDetails);
        shareButton = findViewById(R.id.imgBtnShareBioDetails);
        editButton = findViewById(R.id.imgBtnEditBioDetails);
        tagsContainer = findViewById(R.id.layoutTagsContainer);
        tagScroll = findViewById(R.id.scrollViewTagHolder);
        shadowView = findViewById(R.id.shadowViewModeHolder);
        adContainer = findViewById(R.id.layoutAdContainer);

        scrollHolder.setNestedScrollingEnabled(true);

        //Load ad
        loadBannerAd();

        // The text is set before the TextWatcher is attached, so this first fill does not pass
        // through it.
        bioEditText.setText(bio.getMessage());
        bioEditText.post(new Runnable() {
            @Override
            public void run() {
                // After the first layout pass, the scroll view is pinned to its measured height,
                // so later changes to the text scroll inside it instead of resizing it.
                scrollHolder.getLayoutParams().height = scrollHolder.getHeight();
            }
        });

        // The custom field reports the back key while the keyboard is up. Closing the keyboard
        // here also drops focus, which triggers the tip and brings back the tags.
        bioEditText.setOnEditTextImeBackListener(new EditTextWithBackEvent.ImeBackListener() {
            @Override
            public void onImeBack(EditTextWithBackEvent ctrl, String text) {
               DebugLog.log("myKeyEvent", "called");
                hideKeyboard(bioEditText);
            }
        });

        bioEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While editing, the tag row is hidden. On focus loss the save tip is tried, and
                // the row comes back after 200 ms only if the bio has tags.
                if (hasFocus) {
                    tagScroll.setVisibility(View.GONE);
                } else {
                    showDoneEditingTip();
                    //Send delayed tag view to screen
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (bio.tags != null) {
                                tagScroll.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 200);
                }
            }
        });

        this.bioEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every change is copied into the model, so bio.getMessage() is the live text used
                // by share, copy, preview, save and the unsaved check.
                bio.setMessage(bioEditText.getText().toString());
            }

            public void afterTextChanged(Editable s) {

            }
        });

        copyButton.setBackgroundResource(AppUtils.getSelectableBackgroundId(this));
        previewButton.setBackgroundResource(AppUtils.getSelectableBackgroundId(this));
        shareButton.setBackgroundResource(AppUtils.getSelectableBackgroundId(this));
        editButton.setBackgroundResource(AppUtils.getSelectableBackgroundId(this));

        // The count string is shown as stored; toggleFavorite parses it again on each tap.
        likesCounter.setText(bio.getLikeCount());

        populateTags();

        if (editMode) {
            //Show keyboard if the user wants to edit
            bioEditText.post(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(bioEditText);
                    bioEditText.setSelection(bioEditText.getText().length());
                }
            });
        }

        //Click Listeners
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showKeyboard(bioEditText);
                bioEditText.setSelection(bioEditText.getText().length());

            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.countAdView(BioViewAndEditActivity.this);

                hideKeyboard(bioEditText);

                Intent intent = new Intent(BioViewAndEditActivity.this, PreviewBio.class);
                // The bio travels as the "bio_mode" extra and includes any unsaved edits.
                intent.putExtra("bio_mode", bio);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(bioEditText);

                ShareUtils.share(BioViewAndEditActivity.this,getString(R.string.app_name), bio.getMessage());

                AppUtils.countAdView(BioViewAndEditActivity.this);
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(bioEditText);
                AppUtils.copyToClipboard(BioViewAndEditActivity.this, bio.getMessage());
                AppUtils.countAdView(BioViewAndEditActivity.this);
            }
        });

        likeButton.setOnLikeImageClickListener(new LikeImageView.LikeImageClickListener() {
            @Override
            public void onLikeChanged(View v, boolean isLiked) {

                // The liked value from the widget is ignored; toggleFavorite decides from
                // bio.isFavorite() instead.
                toggleFavorite();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Any difference between the live text and savedBio prompts. Typing the text back to its
        // saved value exits without a prompt. SAVE stores the bio and sets savedBiosUpdated before
        // finishing, while NO finishes without storing.
        if (!bio.getMessage().equals(savedBio)) {
            //Show dialog asking the user to save or not
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Unsaved");
            builder.setMessage("Your edited bio is not saved. Would you like to save?");
            builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (favoriteStore != null && bio != null) {
                        favoriteStore.saveSaved(bio);
                        //Set the flag that we updated saved bios so it can be refreshed
                        savedBiosUpdated = true;
                    }
                    finish();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
            // Returning keeps the activity open until a dialog button is pressed; closing the
            // dialog another way leaves the user on this screen.
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // bannerAd is null when onCreate returned early.
        if (bannerAd != null) bannerAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // While the field is focused, the up arrow only closes the keyboard; a second tap goes
            // through onBackPressed and its unsaved check.
            if (bioEditText.isFocused()) {
                hideKeyboard(bioEditText);
            } else {
                onBackPressed();
            }
        } else if (id == R.id.menu_done_editing) {
            hideKeyboard(bioEditText);
            saveBio();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The favorite flag is read back from the store each time the screen returns, so the like
        // button shows what the store holds.
        bio.setFavorite(favoriteStore.isFavorite(bio.getSmsId()));
        likeButton.setLiked(bio.isFavorite());

    }
}
