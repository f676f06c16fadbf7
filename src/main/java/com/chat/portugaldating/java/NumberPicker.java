package com.chat.portugaldating.java;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The number picker of the birth date dialog.
 */
public class NumberPicker extends android.widget.NumberPicker {
    /**
     * This two-argument constructor is the one layout inflation calls.
     */
    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
