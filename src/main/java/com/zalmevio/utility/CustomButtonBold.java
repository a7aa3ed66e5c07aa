/*
 * An AppCompatButton subclass whose three constructors pass their arguments straight to the
 * superclass and add no behavior, so it can be used anywhere an AppCompatButton can.
 */
package com.zalmevio.utility;

import android.content.Context;
import android.util.AttributeSet;

public class CustomButtonBold extends androidx.appcompat.widget.AppCompatButton {
    public CustomButtonBold(Context context) {
        super(context);
    }

    public CustomButtonBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButtonBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
