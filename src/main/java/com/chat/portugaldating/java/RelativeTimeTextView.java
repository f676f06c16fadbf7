/*
 * Text view that shows a time relative to referenceTime, with an optional prefix and suffix. The
 * update logic lives in TimeUpdater, which is run on construction (when attributes are given), on
 * attach, on restore and on setReferenceTime. Each of the last three first resets lastUpdateTime
 * to 0. Pending posts of the updater are removed from the main-looper handler on detach.
 * referenceTime, prefix and suffix survive state saving through a Bundle that wraps the superclass
 * state.
 */
package com.chat.portugaldating.java;

import Q5.TimeUpdater;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.LruCache;

import androidx.appcompat.widget.AppCompatTextView;

import com.chat.portugaldating.R;

public final class RelativeTimeTextView extends AppCompatTextView {

    /**
     * Shared by all instances and holds at most 25 entries.
     */
    public static final LruCache CACHE = new LruCache(25);
    public final TimeUpdater updater;
    public final Handler handler;
    public long lastUpdateTime;
    public long referenceTime;
    public CharSequence prefix;
    public CharSequence suffix;
    public CharSequence text;

    public static final int[] INTERVALS = new int[]{1000, 60000, 3600000, 86400000};

    public RelativeTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // -1 is the default here and also when the XML attribute is absent.
        this.referenceTime = -1L;
        this.handler = new Handler(Looper.getMainLooper());
        this.updater = new TimeUpdater(this, 4);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RelativeTimeTextView);

            try {
                // Read as an int, so an XML value is limited to int range before it is widened to
                // long.
                this.referenceTime = typedArray.getInt(0, -1);
                this.prefix = typedArray.getText(1);
                this.suffix = typedArray.getText(2);
                this.updater.run();
            } finally {
                typedArray.recycle();
            }

        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.lastUpdateTime = 0L;
        this.updater.run();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Removed before the superclass detaches, so no queued run of the updater stays on the
        // main looper.
        this.handler.removeCallbacks(this.updater);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Any state that is not a Bundle goes straight to the superclass untouched.
        if (state instanceof Bundle) {
            Bundle savedState = (Bundle) state;
            this.referenceTime = savedState.getLong("refTime");
            this.prefix = savedState.getCharSequence("prefix");
            this.suffix = savedState.getCharSequence("suffix");
            this.lastUpdateTime = 0L;
            // Unwraps the superclass state saved under "superState" so the superclass gets its own
            // Parcelable back.
            state = savedState.getParcelable("superState");
        }

        super.onRestoreInstanceState(state);
        this.updater.run();
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // These keys must match the ones read in onRestoreInstanceState.
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putLong("refTime", this.referenceTime);
        state.putCharSequence("prefix", this.prefix);
        state.putCharSequence("suffix", this.suffix);
        return state;
    }

    public void setReferenceTime(long referenceTime) {
        this.referenceTime = referenceTime;
        this.lastUpdateTime = 0L;
        this.updater.run();
    }
}
