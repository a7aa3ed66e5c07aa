/*
 * Builds the rows of a bios list in which each item's viewType picks one of four row kinds: a bio
 * card, a loading row, a promo banner or a native ad. onCreateViewHolder wraps a
 * RecyclerViewWrapper frame, and the wrapper's constructor inflates the layout for that kind and
 * looks up its views. onBindViewHolder casts the holder's view back to the wrapper and calls the
 * matching bind method. The mode flags are read when a wrapper is built, so setMyBiosMode and
 * setHideTags must be called before rows are created. Taps on a bio's text go through one shared
 * gesture detector, which opens the bio screen on a confirmed single tap.
 */
package com.zalmevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import app.adapter.GenericViewHolder;
import app.adapter.TagAdapter;
import app.model.BioItem;
import app.model.Record;
import app.model.Tag;
import app.store.AppUtils;
import app.store.DebugLog;
import app.store.ShareUtils;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.killer.bios.instagram.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zalmevio.BioViewAndEditActivity;
import com.zalmevio.MyApplication;
import com.zalmevio.utility.LikeImageView;

import java.util.ArrayList;

public class AdapterBios extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<BioItem> items;
    public boolean myBiosMode;
    public boolean hideTags;
    /**
     * Receives like and preview actions. Every call is guarded by a null check, so with no
     * listener set those actions only count the ad event, or do nothing for likes.
     */
    public ItemActionListener listener;
    public GestureDetectorCompat gestureDetector;

    public AdapterBios(Context context, ArrayList<BioItem> items) {
        super();
        this.context = context;
        this.items = items;

        // When the application object reports ready, every row is rebound, so ad and promo rows
        // created earlier get filled without a manual refresh.
        MyApplication.getInstance().addReadyListener(new MyApplication.ReadyListener() {
            @Override
            public void onReady() {
                notifyDataSetChanged();
            }
        });

        // The base listener has no overrides; only the double-tap listener below does work.
        // GestureDetector fires onSingleTapConfirmed only when the tap is not followed by a second
        // one, so a double tap never opens the bio screen.
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {

                // The row position arrives through the event source, set in the bio text's touch
                // listener. Only the upper bound is checked: with 10 items, source 9 opens item 9
                // and source 10 is skipped. Returning false leaves the tap unconsumed.
                if (event != null && event.getSource() <= items.size() - 1) {
                    Intent intent = new Intent(context, BioViewAndEditActivity.class);
                    intent.putExtra("model", items.get(event.getSource()));
                    AppUtils.launchActivity(context, intent);
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                DebugLog.log("dtttt", "double tap");
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

        });

    }

    @Override
    public GenericViewHolder<RecyclerViewWrapper> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is handed to the wrapper, whose constructor picks the layout, so the
        // holder's itemView is always a RecyclerViewWrapper.
        return new GenericViewHolder<>(new RecyclerViewWrapper(context, viewType));
    }

    public void setHideTags(boolean hideTags) {
        this.hideTags = hideTags;
    }

    public void setMyBiosMode(boolean myBiosMode) {
        this.myBiosMode = myBiosMode;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count covers every row kind, so loading, promo and ad entries take positions just
        // like bios.
        return items.size();
    }

    // 1 = bio, 2 = loading, 3 = promo banner, 4 = native ad
    @Override
    public int getItemViewType(int position) {
        // Maps the item's own viewType to the row kind. For example, viewType 3 returns 3, while
        // an unknown value such as 5 returns -1, and that wrapper inflates nothing.
        if (items.get(position).viewType == 2) {
            return 2;
        } else if (items.get(position).viewType == 4) {
            return 4;
        } else  if (items.get(position).viewType == 1) {
            return 1;
        } else if (items.get(position).viewType == 3) {
            return 3;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always puts a RecyclerViewWrapper in the
        // holder.
        RecyclerViewWrapper viewWrapper = (RecyclerViewWrapper) holder.itemView;
        // Loading rows (type 2) and unknown types have nothing to bind and are left as inflated.
        if (holder.getItemViewType() == 1) {
            viewWrapper.bindBio(position);
        } else if (holder.getItemViewType() == 3) {
            viewWrapper.bindPromo(position);
        } else if (holder.getItemViewType() == 4) {
            viewWrapper.bindNativeAd(position);
        }
    }

    public interface ItemActionListener {
        void onLikeClick(ImageView likeImage, TextView likeCounter, BioItem item, int position);

        void onItemClick(BioItem item, int position);
    }

    /**
     * Each wrapper fills only the fields for its own row kind; the others stay null. A bind method
     * must therefore only run on a wrapper built for that kind.
     */
    public class RecyclerViewWrapper extends FrameLayout {
        //BANNER
        public ImageView appIcon;
        public TextView bannerTitle;
        public TextView bannerDescription;
        public Button installButton;
        public View promoBackground;
        // NEW ITEM LAYOUT
        public TextView bioText;
        public TextView likesCounter;
        public View previewButton;
        public LikeImageView likeImage;
        public View copyButton;
        public View shareButton;
        public View likeLayout;
        public View editButton;
        public RecyclerView tagsRecycler;
        /**
         * Each wrapper owns one list instance that its TagAdapter reads. bindBio clears and
         * refills this list instead of replacing it, so the adapter keeps seeing the current tags.
         */
        public ArrayList<Tag> tagItems = new ArrayList<>();
        public TagAdapter tagAdapter;
        // FACEBOOK
        public SparseArray<UnifiedNativeAd> nativeAdCache;
        public NativeAdLayout fbAdContainer;
        public MediaView fbAdIcon;
        public TextView fbAdTitle;
        public MediaView fbAdMedia;
        public TextView fbAdSocialContext;
        public Button fbAdCallToAction;
        public TextView fbSponsoredLabel;
        public LinearLayout fbAdChoicesContainer;
        //GOOGLE
        public com.google.android.gms.ads.formats.UnifiedNativeAdView adView;
        public TextView adHeadline;
        public TextView adAdvertiser;
        public ImageView adIcon;
        public RatingBar adStars;
        public com.google.android.gms.ads.formats.MediaView adMedia;
        public TextView adStore;
        public TextView adPrice;
        public Button adCallToAction;

        public RecyclerViewWrapper(Context context, int viewType) {
            super(context);

            if (viewType == 2) {
                inflate(context, R.layout.item_loading, this);
            } else if (viewType == 1) {
                inflate(context, R.layout.list_item_bios_new, this);

                bioText = (TextView) findViewById(R.id.txtBios);
                likesCounter = (TextView) findViewById(R.id.txtLikesCounter);
                previewButton = findViewById(R.id.imgBtnPreviewBio);
                shareButton = findViewById(R.id.imgBtnShareBio);
                likeLayout = findViewById(R.id.layoutLikeBio);
                likeImage = (LikeImageView) findViewById(R.id.imgLikeBio);
                copyButton = findViewById(R.id.imgBtnCopyBio);
                editButton = findViewById(R.id.imgBtnEditBio);
                tagsRecycler = (RecyclerView) findViewById(R.id.recyclerViewTagHorizontal);

                // The flags are read once here, and myBiosMode wins over hideTags. In both of
                // those modes the tag list is hidden and tagAdapter stays null, which bindBio uses
                // to keep tags hidden.
                if (myBiosMode) {
                    likeImage.setImageResLike(R.drawable.ic_delete_bio);
                    likeImage.setImageResLiked(R.drawable.ic_delete_bio);
                    tagsRecycler.setVisibility(GONE);
                } else if (hideTags) {
                    likeImage.setImageResLike(R.drawable.ic_liked_bio);
                    likeImage.setImageResLiked(R.drawable.ic_liked_bio);
                    tagsRecycler.setVisibility(GONE);
                } else {
                    likeImage.setImageResLike(R.drawable.ic_like_bio);
                    likeImage.setImageResLiked(R.drawable.ic_liked_bio);
                    tagsRecycler.setVisibility(VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    tagsRecycler.setLayoutManager(linearLayoutManager);
                    tagsRecycler.setHasFixedSize(true);
                    tagsRecycler.setNestedScrollingEnabled(false);
                    tagAdapter = new TagAdapter(context, tagItems);
                    tagsRecycler.setAdapter(tagAdapter);
                }
                // Gives each action button the theme's borderless touch feedback.
                previewButton.setBackgroundResource(AppUtils.getSelectableBorderlessId(context));
                shareButton.setBackgroundResource(AppUtils.getSelectableBorderlessId(context));
                likeLayout.setBackgroundResource(AppUtils.getSelectableBorderlessId(context));
                copyButton.setBackgroundResource(AppUtils.getSelectableBorderlessId(context));
                editButton.setBackgroundResource(AppUtils.getSelectableBorderlessId(context));

            } else if (viewType == 3) {
                inflate(context, R.layout.list_item_header_promo_ads_new, this);
                appIcon = (ImageView) findViewById(R.id.imgAppIconHeader);
                bannerTitle = (TextView) findViewById(R.id.txtTitleBanner);
                bannerDescription = (TextView) findViewById(R.id.txtDescBanner);
                installButton = (Button) findViewById(R.id.btnInstallHeader);
                promoBackground = findViewById(R.id.layoutBntPlayBg);

                // Clears any icon so a new banner row shows nothing until bindPromo loads its
                // image.
                appIcon.setImageResource(0);

            } else if (viewType == 4) {

                // One layout holds both a Facebook and a Google ad view. Both start invisible, and
                // bindNativeAd only ever makes the Google view visible.
                inflate(context, R.layout.list_item_native_facebook, this);


                nativeAdCache = new SparseArray<>();
                fbAdContainer = (NativeAdLayout) findViewById(R.id.layoutFbNativeContainer);
                fbAdIcon = (MediaView) findViewById(R.id.native_ad_icon);
                fbAdTitle = (TextView) findViewById(R.id.native_ad_title);
                fbAdMedia = (MediaView) findViewById(R.id.native_ad_media);
                fbAdSocialContext = (TextView) findViewById(R.id.native_ad_social_context);
                fbAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);
                fbSponsoredLabel = (TextView) findViewById(R.id.sponsored_label);
                fbAdChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                fbAdContainer.setVisibility(INVISIBLE);

                //Google AD
                nativeAdCache = new SparseArray<>();
                adView = (com.google.android.gms.ads.formats.UnifiedNativeAdView) findViewById(R.id.ad_view);
                adMedia = (com.google.android.gms.ads.formats.MediaView) findViewById(R.id.ad_media);
                adIcon = (ImageView) findViewById(R.id.ad_icon);
                adHeadline = (TextView) findViewById(R.id.ad_headline);
                adAdvertiser = (TextView) findViewById(R.id.ad_advertiser);
                adStars = (RatingBar) findViewById(R.id.ad_stars);
                adPrice = (TextView) findViewById(R.id.ad_price);
                adStore = (TextView) findViewById(R.id.ad_store);
                adCallToAction = (Button) findViewById(R.id.ad_call_to_action);

                // Registering each asset view with the UnifiedNativeAdView lets the ad SDK attach
                // clicks and tracking to them once an ad is set.
                adView.setMediaView(adMedia);
                adView.setHeadlineView(adHeadline);
                adView.setCallToActionView(adCallToAction);
                adView.setIconView(adIcon);
                adView.setPriceView(adPrice);
                adView.setStarRatingView(adStars);
                adView.setStoreView(adStore);
                adView.setAdvertiserView(adAdvertiser);
                adView.setVisibility(INVISIBLE);

            }

        }

        @SuppressLint("ClickableViewAccessibility")
        public void bindBio(final int position) {
            // The item and position are captured when the row is bound, so every listener below
            // acts on that bind's values until the row is rebound.
            final BioItem item = items.get(position);

            bioText.setText(item.getMessage());
            likesCounter.setText(item.getLikeCount());
            // Tags show only when the item has tags and this wrapper was built with a TagAdapter,
            // that is, outside my-bios and hide-tags modes.
            if (item.tags == null || tagAdapter == null) {
                tagsRecycler.setVisibility(GONE);
            } else {
                tagsRecycler.setVisibility(VISIBLE);
                tagItems.clear();
                tagItems.addAll(item.tags);
                tagAdapter.notifyDataSetChanged();
            }

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BioViewAndEditActivity.class);
                    intent.putExtra("model", item);
                    intent.putExtra("edit_mode", true);
                    AppUtils.launchActivity(context, intent);
                    // Edit, preview, copy and a like with a listener set all call countAdEvent;
                    // share does not.
                    MyApplication.getInstance().countAdEvent();
                }
            });

            // The listener returns false so the text view still handles the touch normally after
            // the gesture detector has seen it.
            bioText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // the item position travels to the gesture listener in the event source
                    event.setSource(position);
                        gestureDetector.onTouchEvent(event);
                    return false;
                }
            });

            previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item, position);
                    }
                    MyApplication.getInstance().countAdEvent();
                }
            });

            copyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.copyToClipboard(context, item.getMessage());
                    MyApplication.getInstance().countAdEvent();
                }
            });
            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils
                            .share(context, context.getString(R.string.app_name), item.getMessage());
                }
            });
            // The like icon's state is taken from the item's favorite flag on every bind, because
            // recycled rows would otherwise keep the previous item's state.
            likeImage.setLiked(item.isFavorite());
            likeImage.setOnLikeImageClickListener(new LikeImageView.LikeImageClickListener() {
                @Override
                public void onLikeChanged(View view, boolean liked) {
                    if (listener != null) {
                        // The image argument is always passed as null; the listener gets the
                        // counter view to update instead.
                        listener.onLikeClick(null, likesCounter, item, position);
                        MyApplication.getInstance().countAdEvent();
                    }

                }
            });
        }

        public void bindNativeAd(int position) {
            // In ad-free mode both ad views are hidden and the method returns before any ad is
            // taken from the shared queue.
            if (MyApplication.getInstance().getHelper().isAdFree()) {
                fbAdContainer.setVisibility(INVISIBLE);
                adView.setVisibility(INVISIBLE);
                return ;
            }

            // If the application's ad list is empty nothing changes, and the row keeps whatever
            // visibility it had, which is invisible for a new wrapper.
            if (!MyApplication.getInstance().nativeAds.isEmpty()) {
                UnifiedNativeAd nextNative = null;
                // Example: the first bind at position 5 pulls the next ad from the application and
                // caches it under 5, and a later bind at 5 reuses it. If nextNativeAd returns
                // null, null is cached, get returns null, and the next bind tries again.
                if (nativeAdCache.size() > 0 && nativeAdCache.get(position, null) != null) {
                    nextNative = nativeAdCache.get(position);
                } else {
                    nextNative = MyApplication.getInstance().nextNativeAd();
                    nativeAdCache.put(position, nextNative);
                }

                if (nextNative != null) {
                    // Set the text view.
                    adHeadline.setText(nextNative.getHeadline());
                    adCallToAction.setText(nextNative.getCallToAction());

                    // Each optional asset that is null hides its view as INVISIBLE, which keeps
                    // the layout's space, while present assets are filled and shown.
                    NativeAd.Image icon = nextNative.getIcon();
                    if (icon == null) {
                        adIcon.setVisibility(View.INVISIBLE);
                    } else {
                        adIcon.setImageDrawable(icon.getDrawable());
                        adIcon.setVisibility(View.VISIBLE);
                    }

                    if (nextNative.getPrice() == null) {
                        adPrice.setVisibility(View.INVISIBLE);
                    } else {
                        adPrice.setVisibility(View.VISIBLE);
                        adPrice.setText(nextNative.getPrice());
                    }

                    if (nextNative.getStore() == null) {
                        adStore.setVisibility(View.INVISIBLE);
                    } else {
                        adStore.setVisibility(View.VISIBLE);
                        adStore.setText(nextNative.getStore());
                    }

                    if (nextNative.getStarRating() == null) {
                        adStars.setVisibility(View.INVISIBLE);
                    } else {
                        adStars.setRating(nextNative.getStarRating().floatValue());
                        adStars.setVisibility(View.VISIBLE);
                    }

                    if (nextNative.getAdvertiser() == null) {
                        adAdvertiser.setVisibility(View.INVISIBLE);
                    } else {
                        adAdvertiser.setText(nextNative.getAdvertiser());
                        adAdvertiser.setVisibility(View.VISIBLE);
                    }

                    // The ad is attached only after all asset views hold its data, and only then
                    // is the ad view made visible.
                    adView.setNativeAd(nextNative);

                    adView.setVisibility(View.VISIBLE);
                }
            }
        }

        public final void bindPromo(final int position) {
            // With no promo record the whole row collapses to GONE. The VISIBLE branch restores
            // it, because a recycled wrapper may have been hidden by an earlier bind.
            final Record record = AppUtils.getPromoBanner();
            if (record == null) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);

                promoBackground.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the banner area opens the record's store link.
                        AppUtils.openUrl(context, record.storeLink);
                    }
                });

                // When the icon URL is empty, the icon stays cleared.
                if (!TextUtils.isEmpty(record.iconUrl)) {
                    RequestCreator request = Picasso.with(context)
                            .load(record.iconUrl);
                    request.fit();
                    request.into(appIcon);
                }
                bannerTitle.setText(record.title);
                bannerDescription.setText(record.description);

                int[] colorsArray = null;
                // The color is a hex value without a leading '#'; an empty or unparsable
                // value falls back to the theme's primary colors.
                if (TextUtils.isEmpty(record.color)) {
                    colorsArray = new int[]{
                            ContextCompat.getColor(context, R.color.colorPrimaryDark),
                            ContextCompat.getColor(context, R.color.colorPrimary)
                    };
                } else {
                    // A record color of, for example, "FF5722" becomes "#FF5722". Parsing the same
                    // color twice gives a solid gradient, and a value that Color.parseColor
                    // rejects lands in the catch.
                    try {
                        colorsArray = new int[]{
                                Color.parseColor("#" + record.color),
                                Color.parseColor("#" + record.color)
                        };
                    } catch (Exception e) {
                        e.printStackTrace();
                        colorsArray = new int[]{
                                ContextCompat.getColor(context, R.color.colorPrimaryDark),
                                ContextCompat.getColor(context, R.color.colorPrimary)
                        };
                    }

                }

                // The two colors run right to left, and the corners get a 4 dp radius converted to
                // pixels.
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsArray);
                gradientDrawable.setCornerRadius(AppUtils.dpToPx(4, context));

                // Apply the new gradient to the button.
                installButton.setBackground(gradientDrawable);

            }
        }

        @Override
        public void setLayoutParams(ViewGroup.LayoutParams params) {
            // Whatever width the parent supplies, the row is forced to MATCH_PARENT so every kind
            // fills the list's width.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            super.setLayoutParams(params);
        }
    }
}
