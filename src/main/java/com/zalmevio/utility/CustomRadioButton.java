/*
 * A radio button that sets the Quicksand regular font from resources when it is built. Each
 * constructor first lets the superclass apply XML attributes and then sets the typeface, so the
 * font replaces any typeface those attributes chose.
 */
package com.zalmevio.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.killer.bios.instagram.R;

public class CustomRadioButton extends androidx.appcompat.widget.AppCompatRadioButton {
    public CustomRadioButton(Context context) {
        super(context);
        applyRegularFont();

    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRegularFont();
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRegularFont();
    }

    /**
     * Returns false and keeps the current typeface if the font lookup throws; returns true once
     * the font is set.
     */
    public boolean applyRegularFont() {
        Typeface font;
        try {
            font = ResourcesCompat.getFont(getContext(), R.font.quicksand_regular);
        } catch (Exception ignored) {
            return false;
        }
        setTypeface(font);
        return true;
    }
}
