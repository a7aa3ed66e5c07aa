/*
 * An edit text that uses the Quicksand medium font and drops its focus when Back is pressed while
 * the soft keyboard would otherwise take the key. Font loading works like the other Quicksand
 * widgets: each constructor calls the loader after super, and a failed lookup leaves the default
 * typeface.
 */
package com.zalmevio.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.core.content.res.ResourcesCompat;

import com.killer.bios.instagram.R;

public class EditTextQuicksandMedium extends androidx.appcompat.widget.AppCompatEditText {
    public EditTextQuicksandMedium(Context context) {
        super(context);
        applyMediumFont();
    }

    public EditTextQuicksandMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMediumFont();
    }

    public EditTextQuicksandMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyMediumFont();
    }

    /**
     * Returns false without changing the typeface if the font lookup throws, otherwise true.
     */
    public boolean applyMediumFont() {
        Typeface font;
        try {
            font = ResourcesCompat.getFont(getContext(), R.font.quicksand_medium);
        } catch (Exception e) {
            return false;
        }
        setTypeface(font);
        return true;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The action is not checked, so clearFocus runs for both the down and the up event of one
        // press. The event is still passed to super, so clearing focus does not consume it.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
            clearFocus();
        return super.onKeyPreIme(keyCode, event);
    }
}
