/*
 * An edit text that tells a registered listener, together with its current text, when Back is
 * released before the input method handles it. The listener is set through the setter or the
 * public field, and a null listener simply means no notification.
 */
package com.zalmevio.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class EditTextWithBackEvent extends androidx.appcompat.widget.AppCompatEditText {

    /**
     * Receives the edit text itself and its text as a String at the moment Back is released.
     */
    public interface ImeBackListener {
        void onImeBack(EditTextWithBackEvent ctrl, String text);
    }

    public ImeBackListener imeBackListener;

    public EditTextWithBackEvent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditTextWithBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithBackEvent(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Checking ACTION_UP means one press notifies the listener once, not once for the down
            // and again for the up event.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (imeBackListener != null)
                    imeBackListener.onImeBack(this, getText().toString());

            }
        }
        // The event is passed to dispatchKeyEvent for every key, Back or not, and its result is
        // returned.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnEditTextImeBackListener(ImeBackListener listener) {
        imeBackListener = listener;
    }
}
