/*
 * A LinearLayout that keeps the left, top and right system window insets for its own use and hands
 * its children only the bottom inset. Code that reads the stored values should do so after the
 * layout has received insets.
 */
package com.zalmevio.utility;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {
    /**
     * Index 0 holds left, 1 top and 2 right, overwritten on each inset pass; the bottom inset is
     * not stored, and all three stay 0 below API 21.
     */
    public int[] windowInsets = new int[3];

    // Stores left, top and right insets and passes only the bottom inset on to the children
    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets w) {
        // Below API 21 the insets are returned as received, without calling super or updating the
        // array.
        if (Build.VERSION.SDK_INT >= 21) {
            this.windowInsets[0] = w.getSystemWindowInsetLeft();
            this.windowInsets[1] = w.getSystemWindowInsetTop();
            this.windowInsets[2] = w.getSystemWindowInsetRight();
            // For example, insets of left 10, top 50, right 10, bottom 80 are stored as {10, 50,
            // 10}, and the children see 0, 0, 0, 80.
            return super.onApplyWindowInsets(w.replaceSystemWindowInsets(0, 0, 0, w.getSystemWindowInsetBottom()));
        }
        return w;
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context) {
        super(context);
    }
}
