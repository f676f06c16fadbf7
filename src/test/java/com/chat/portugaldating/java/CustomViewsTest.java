/*
 * Robolectric tests that check the geometry and text of three custom views without a real screen,
 * by laying them out at fixed sizes and reading back positions, drawn shapes or text. CircleCanvas
 * replaces a real canvas and only records the last drawCircle call, so the circle test can compare
 * centre and radius with the view size. The relative-time test builds its attributes in code and
 * round-trips the view through onSaveInstanceState into a view built without attributes. The
 * ripple test measures and lays out a 200 by 100 container to check where its icon and label are
 * placed.
 */
package com.chat.portugaldating.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.portugaldating.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    /**
     * The Robolectric application context, used to build every view in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records the circle that CircleImage draws. */
    static final class CircleCanvas extends Canvas {
        /**
         * Centre x, centre y and radius of the last drawCircle call; stays null when no circle is
         * drawn.
         */
        float[] circle;

        /**
         * Records instead of rendering, and each call overwrites the previous one.
         */
        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circle = new float[]{cx, cy, radius};
        }
    }

    @Test
    public void circleImageDrawsItsCircleFromTheViewSize() {
        CircleImage image = new CircleImage(context, null);
        // A 400 by 200 bitmap, a different shape from the view, so the expected circle must come
        // from the view bounds and not the image.
        image.setImageDrawable(new BitmapDrawable(context.getResources(),
                Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        // In a 100 by 60 view the circle is expected at the centre (50, 30) with radius 30, half
        // the shorter side.
        image.layout(0, 0, 100, 60);
        CircleCanvas canvas = new CircleCanvas();
        image.draw(canvas);
        assertEquals(50f, canvas.circle[0], 0f);
        assertEquals(30f, canvas.circle[1], 0f);
        assertEquals(30f, canvas.circle[2], 0f);

        // Only a bitmap is drawn as a circle.
        image.setImageDrawable(new ColorDrawable(0xFF000000));
        // A fresh canvas, so a null circle can only mean this draw made no circle call.
        CircleCanvas plain = new CircleCanvas();
        image.draw(plain);
        assertNull(plain.circle);
    }

    @Test
    public void relativeTimeTextViewShowsPrefixTimeAndSuffixAndKeepsThemAcrossState() {
        // Prefix and suffix arrive as attributes, as an inflated layout would pass them.
        RelativeTimeTextView view = new RelativeTimeTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.relative_time_prefix, "Sent ")
                .addAttribute(R.attr.relative_time_suffix, ".")
                .build());
        // The reference time lies 301,000 ms in the past, expected to read as 5 minutes between
        // the prefix and suffix.
        view.setReferenceTime(System.currentTimeMillis() - 5 * 60000L - 1000L);
        assertEquals("Sent 5 minutes ago.", view.getText().toString());

        // The restored view has no attributes, so its full text proves the saved state carries
        // prefix, suffix and reference time.
        Parcelable state = view.onSaveInstanceState();
        RelativeTimeTextView restored = new RelativeTimeTextView(context, null);
        restored.onRestoreInstanceState(state);
        assertEquals("Sent 5 minutes ago.", restored.getText().toString());
    }

    @Test
    public void rippleBackgroundCentresItsIconAndPutsTheLabelBelow() {
        RippleBackground ripple = new RippleBackground(context, null);
        ImageView icon = new ImageView(context);
        TextView label = new TextView(context);
        label.setText("Searching");
        // The icon gets a fixed 20 by 20 size, which the centring numbers below depend on.
        ripple.addView(icon, 20, 20);
        ripple.addView(label);
        ripple.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        ripple.layout(0, 0, 200, 100);

        // Icon centred: left (200 - 20) / 2 = 90, top (100 - 20) / 2 = 40.
        assertEquals(90, icon.getLeft());
        assertEquals(40, icon.getTop());
        // The icon's bottom edge is 40 + 20 = 60, so the label is expected 8 units below it.
        assertEquals(68, label.getTop());
        // The label is centred horizontally on its own measured width.
        assertEquals((200 - label.getMeasuredWidth()) / 2, label.getLeft());
        // Unset attributes fall back to the app's ripple colour.
        assertEquals(context.getColor(R.color.ripple_color), ripple.paint.getColor());
    }
}
