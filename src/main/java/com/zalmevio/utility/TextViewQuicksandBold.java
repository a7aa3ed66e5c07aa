/*
 * A text view that loads the Quicksand bold font from resources in each constructor, after the
 * superclass has applied the XML attributes.
 */
package com.zalmevio.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.killer.bios.instagram.R;

public class TextViewQuicksandBold extends androidx.appcompat.widget.AppCompatTextView {
    public TextViewQuicksandBold(Context context) {
        super(context);
        applyBoldFont();
    }

    public TextViewQuicksandBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBoldFont();
    }

    public TextViewQuicksandBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBoldFont();
    }

    public boolean applyBoldFont() {
        // Lookup and setTypeface share one try, so a failure in either returns false, and true is
        // returned only when both succeed.
        try {
            Typeface font = ResourcesCompat.getFont(getContext(), R.font.quicksand_bold);
            setTypeface(font);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
