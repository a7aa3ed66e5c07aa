/*
 * An image view that switches between an unliked and a liked drawable when tapped and reports each
 * tap's new state to an optional listener. Both drawables come from the view's styled attributes
 * and can be replaced later from resources. Every state or drawable change ends in updateImage, so
 * the shown image always follows the current state.
 */
package com.zalmevio.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.killer.bios.instagram.R;

public class LikeImageView extends androidx.appcompat.widget.AppCompatImageView {

    public boolean liked = false;
    public Drawable unlikedDrawable;
    public Drawable likedDrawable;

    public LikeImageView(Context context) {
        // A null attribute set means only the default style supplies the two drawables.
        this(context, null);
    }

    public LikeImageView(Context context, AttributeSet attrs) {
        // Uses the theme attribute likeImageViewStyle as the default style, so a theme can set
        // both drawables for every instance.
        this(context, attrs, R.attr.likeImageViewStyle);
    }

    public LikeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    public final void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray array = getContext().obtainStyledAttributes(
                attrs, R.styleable.LikeImageView, defStyleAttr, 0);
        if (null != array) {
            // Index 0 is the unliked drawable and 1 is the liked one; this depends on the
            // attribute order in R.styleable.LikeImageView.
            unlikedDrawable = array.getDrawable(0);
            likedDrawable = array.getDrawable(1);
            array.recycle();
        }
        // The click toggles the state and tells the listener before the image is redrawn, so the
        // listener sees the new value.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                liked = !liked;
                if (listener != null) {
                    listener.onLikeChanged(v, liked);
                }
                updateImage();
            }
        });
        // Shows the unliked drawable at first, since liked starts false.
        updateImage();
    }

    public final void updateImage() {
        // If the chosen drawable is null, the view shows no image.
        setImageDrawable(liked ? likedDrawable : unlikedDrawable);
    }

    /**
     * Unlike a tap, this does not call the listener.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
        updateImage();
    }

    /**
     * Despite the name, this replaces the drawable used when not liked.
     */
    public void setImageResLike(int resourceLike) {
        unlikedDrawable = ContextCompat.getDrawable(getContext(), resourceLike);
        updateImage();
    }

    /**
     * Sets the drawable shown when liked.
     */
    public void setImageResLiked(int resourceLiked) {
        likedDrawable = ContextCompat.getDrawable(getContext(), resourceLiked);
        updateImage();
    }

    /**
     * Set through setOnLikeImageClickListener; when it is null, taps change the image only.
     */
    public LikeImageClickListener listener;

    public void setOnLikeImageClickListener(LikeImageClickListener listener){
        this.listener = listener;
    }

    public interface LikeImageClickListener{
        void onLikeChanged(View view, boolean liked);
    }

}
