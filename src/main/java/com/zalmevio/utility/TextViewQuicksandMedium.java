/*
 * A text view that sets the Quicksand medium font in each constructor, right after the superclass
 * has applied the XML attributes.
 */
package com.zalmevio.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.killer.bios.instagram.R;

public class TextViewQuicksandMedium extends androidx.appcompat.widget.AppCompatTextView {
    public TextViewQuicksandMedium(Context context) {
        super(context);
        applyMediumFont();
    }

    public TextViewQuicksandMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMediumFont();
    }

    public TextViewQuicksandMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyMediumFont();
    }

    public boolean applyMediumFont() {
        // There is no try here, so a failed lookup throws out of the constructor, and when this
        // method returns, its result is always true.
        Typeface font = ResourcesCompat.getFont(getContext(), R.font.quicksand_medium);
        setTypeface(font);
        return true;
    }
}
