/*
 * A text view that loads the Quicksand regular font in each constructor, after super has run, so
 * the font replaces any typeface the XML attributes set.
 */
package com.zalmevio.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.killer.bios.instagram.R;

public class TextViewQuicksandRegular extends androidx.appcompat.widget.AppCompatTextView {
    public TextViewQuicksandRegular(Context context) {
        super(context);
        applyRegularFont();
    }

    public TextViewQuicksandRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRegularFont();
    }

    public TextViewQuicksandRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRegularFont();
    }

    /**
     * Returns false and keeps the current typeface if the lookup throws; only a successful lookup
     * reaches setTypeface and returns true.
     */
    public boolean applyRegularFont() {
        Typeface font;
        try {
            font = ResourcesCompat.getFont(getContext(), R.font.quicksand_regular);
        } catch (Exception e) {
            return false;
        }
        setTypeface(font);
        return true;
    }
}
