/*
 * Custom image view that draws its drawable as a circle filling the view, center-cropped.
 * getBitmap shrinks large bitmaps, onDraw builds a BitmapShader that is reused while the bitmap's
 * hashCode stays the same, and onSizeChanged sets the circle radius. onDraw never calls super, so
 * only the circle is painted, and nothing is drawn for drawables that are not BitmapDrawable.
 */
package com.chat.portugaldating.java;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class CircleImage extends AppCompatImageView {

    /**
     * Reused on each draw to scale and center the bitmap inside the shader.
     */
    public final Matrix matrix;
    public final Paint paint;
    public BitmapShader shader;
    /**
     * hashCode of the bitmap the current shader was built from.
     */
    public int bitmapHash;
    public float radius;


    public CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        matrix = new Matrix();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Downscales so the longer side is 96 px with the aspect ratio kept, using integer division.
     * For example, 400x200 becomes 96x48. Returns null for a non-bitmap drawable or a null bitmap.
     */
    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }

        Bitmap originalBitmap = ((BitmapDrawable) drawable).getBitmap();
        if (originalBitmap == null) {
            return null;
        }

        int maxSize = 96;

        if (originalBitmap.getWidth() > maxSize || originalBitmap.getHeight() > maxSize) {
            return Bitmap.createScaledBitmap(originalBitmap,
                    originalBitmap.getWidth() * maxSize / Math.max(originalBitmap.getWidth(), originalBitmap.getHeight()),
                    originalBitmap.getHeight() * maxSize / Math.max(originalBitmap.getWidth(), originalBitmap.getHeight()),
                    true);
        }

        return originalBitmap;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the shader forces onDraw to rebuild it after the view is attached again.
        shader = null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }

        // Rebuilds the shader only when there is none or the bitmap's hashCode differs from the
        // one stored.
        if (shader == null || bitmapHash != bitmap.hashCode()) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            bitmapHash = bitmap.hashCode();
        }

        float viewW = getWidth();

        float scaleX = viewW / bitmap.getWidth();
        float scaleY = getHeight() / (float) bitmap.getHeight();

        // The larger scale makes the bitmap cover the view. For a 100x100 view and a 96x48 bitmap,
        // the scale is about 2.083, giving 200x100 drawn with dx -50 and dy 0.
        float scale = Math.max(scaleX, scaleY);

        matrix.setScale(scale, scale);

        float dx = (viewW - bitmap.getWidth() * scale) * 0.5f;
        float dy = (getHeight() - bitmap.getHeight() * scale) * 0.5f;

        matrix.postTranslate(dx, dy);

        shader.setLocalMatrix(matrix);

        float centerX = viewW * 0.5f;
        float centerY = getHeight() * 0.5f;

        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Radius is half the shorter side, so a 120x80 view gets 40.
        radius = Math.min(w, h) * 0.5f;
    }
}
