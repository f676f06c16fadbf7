package com.chat.portugaldating.java;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.portugaldating.R;

/**
 * Frame layout that draws expanding, fading circles around its center behind its children while
 * animating is true. Ripples are staggered evenly over a 3000 ms cycle. onLayout centers the first
 * ImageView child and places the first TextView child 8 px below it. onSizeChanged keeps the
 * ripple center at the middle of the view.
 */
public final class RippleBackground extends FrameLayout {

    public final Paint paint;
    public final float baseRadius;
    public final byte rippleCount;
    public final float rippleSpread;
    public final int rippleDelay;
    public ImageView icon;
    public TextView label;
    public float centerX;
    public float centerY;
    public long startTime;
    public boolean animating;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.setWillNotDraw(false);
        this.setLayerType(LAYER_TYPE_HARDWARE, null);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);

        try {

            Resources resources = this.getResources();

            this.paint.setColor(typedArray.getColor(0, resources.getColor(R.color.ripple_color)));
            // An attribute value of 0, the default, gives FILL and any other value gives STROKE.
            // Stroke width is read only for STROKE.
            this.paint.setStyle(typedArray.getInt(6, 0) == 0 ? Paint.Style.FILL : Paint.Style.STROKE);

            if (this.paint.getStyle() != Paint.Style.FILL) {
                this.paint.setStrokeWidth(typedArray.getDimension(5, resources.getDimension(R.dimen.ripple_stroke_width)));
            }

            this.baseRadius = typedArray.getDimension(2, resources.getDimension(R.dimen.ripple_radius));
            // At most six ripples, spread evenly over the 3000 ms cycle
            this.rippleCount = (byte) Math.min(typedArray.getInt(3, 6), 6);
            // Requires rippleCount above 0, since 0 makes this division throw. Six ripples give a
            // 500 ms delay and four give 750 ms.
            this.rippleDelay = 3000 / this.rippleCount;
            // The spread factor is how many base radii the outer edge reaches. With the default 6
            // and a base of 20 px, the spread is 100, so ripples grow from 20 to 120 px.
            this.rippleSpread = (typedArray.getFloat(4, 6.0f) - 1.0f) * baseRadius;

        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (this.animating) {
            long elapsedTime = SystemClock.uptimeMillis() - this.startTime;
            boolean hasActiveRipple = false;

            for (int i = 0; i < rippleCount; i++) {
                // Example with elapsed 200 and delay 500: ripple 2 has waveTime 1200 and progress
                // 0.4, so alpha is 153 and radius is base + 0.4 × spread.
                long waveTime = elapsedTime + (rippleDelay * i);
                float progress = waveTime % 3000 / 3000.0F;

                if (progress < 1.0f) {
                    hasActiveRipple = true;
                    paint.setAlpha((int) ((1.0f - progress) * 255.0f));
                    canvas.drawCircle(
                            this.centerX, this.centerY,
                            baseRadius + (this.rippleSpread * progress),
                            paint
                    );
                }
            }

            if (hasActiveRipple) {
                // Requests another frame so the ripples keep moving.
                invalidate();
            } else {
                this.animating = false;
            }
        }

        // Called after the ripples, so the children draw on top of them.
        super.dispatchDraw(canvas);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.getChildCount() == 0) return;

        // Stops once both are found. The first ImageView and first TextView are kept across later
        // layouts.
        for (int i = 0; i < this.getChildCount() && (this.icon == null || this.label == null); i++) {
            View v = this.getChildAt(i);
            if (v instanceof ImageView && this.icon == null) {
                this.icon = (ImageView) v;
            } else if (v instanceof TextView && this.label == null) {
                this.label = (TextView) v;
            }
        }

        // Only the icon and label are positioned here; super.onLayout is never called, so any
        // other children get no layout from this method.
        if (this.icon != null) {
            int iw = this.icon.getMeasuredWidth();
            int ih = this.icon.getMeasuredHeight();
            // The shift halves the free width. A 300 px wide view with a 100 px icon gives a left
            // of 100.
            int iconLeft = (right - left - iw) >> 1;
            int iconTop = (bottom - top - ih) >> 1;

            this.icon.layout(iconLeft, iconTop, iconLeft + iw, iconTop + ih);

            if (this.label != null) {
                int lw = this.label.getMeasuredWidth();
                int lh = this.label.getMeasuredHeight();
                int labelLeft = (right - left - lw) >> 1;
                // The gap is 8 raw pixels, not scaled for density.
                int labelTop = this.icon.getBottom() + 8;

                this.label.layout(labelLeft, labelTop, labelLeft + lw, labelTop + lh);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The ripple center is the middle of the view.
        this.centerX = w * 0.5f;
        this.centerY = h * 0.5f;
    }
}
