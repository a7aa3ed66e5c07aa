/*
 * A plain EditText that clears its focus when Back reaches it before the input method, then lets
 * the normal key handling go on.
 */
package com.zalmevio.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextWelCome extends EditText {
    public EditTextWelCome(Context context) {
        super(context);
    }

    public EditTextWelCome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditTextWelCome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Runs for both the down and the up event of a Back press, since the action is not
        // checked.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
