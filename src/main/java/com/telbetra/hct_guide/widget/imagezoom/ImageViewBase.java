/*
 * Shows an image through three matrices. baseMatrix fits and centres the drawable in the view,
 * suppMatrix holds the user's zoom and pan, and displayMatrix is their product, which is set as
 * the image matrix. Each change to suppMatrix passes through center, which moves the image back so
 * it covers the view where it is larger and is centred where it is smaller. The animations are
 * Runnables on the view's Handler that repost about every 16 ms until their duration has passed.
 * Subclasses implement ensureMinScale, which runs when a zoom animation ends.
 */
package com.telbetra.hct_guide.widget.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telbetra.hct_guide.widget.imagezoom.a.CubicEasing;
import com.telbetra.hct_guide.widget.imagezoom.a.Easing;
import com.telbetra.hct_guide.widget.imagezoom.b.ZoomBitmapDrawable;

/**
 * ImageView that fits its image into the view (scale 1) and applies a user zoom and pan on top,
 * keeping the image over the view and centred where it is smaller than the view.
 */
public abstract class ImageViewBase extends ImageView {
    private Matrix baseMatrix = new Matrix();
    private Matrix suppMatrix = new Matrix();
    private Matrix displayMatrix = new Matrix();
    private float[] values = new float[9];
    private float minScale = 1F;
    private float maxScale = 3F;
    protected boolean userInteracted;
    private Easing easing = new CubicEasing();
    private Handler handler = new Handler();

    public ImageViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        // The MATRIX scale type makes ImageView draw with the matrix that center sets, not with
        // its own scaling.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Called with the scale a zoom animation ended at.
     */
    protected abstract void ensureMinScale(float scale);

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(bitmap == null ? null : new ZoomBitmapDrawable(bitmap));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable before this class's fields exist.
        if (suppMatrix != null) {
            // A new image drops the earlier zoom and pan, so it starts at user scale 1.
            suppMatrix.reset();
            fitImage();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change refits, because the base scale depends on the view's width and height; the
        // user's zoom in suppMatrix is kept.
        if (changed)
            fitImage();
    }

    private void fitImage() {
        Drawable d = getDrawable();
        // Nothing is fitted before the view has a width, or for a drawable with no intrinsic size,
        // such as a colour; baseMatrix then stays as it was.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        // Example: a 2000x1000 image in a 1000x800 view gives min(0.5, 0.8) = 0.5. It is drawn at
        // 1000x500 and moved down by (800 - 500) / 2 = 150.
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        baseMatrix.setScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2F,
                (getHeight() - d.getIntrinsicHeight() * scale) / 2F);
        center();
    }

    /**
     * Moves the image back over the view, then shows it.
     */
    private void center() {
        Drawable d = getDrawable();
        if (d != null) {
            // The image bounds are mapped through the current base and user matrices to find where
            // the image lands on screen. The correction goes into suppMatrix so that it lasts.
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            displayMatrix.set(baseMatrix);
            displayMatrix.postConcat(suppMatrix);
            displayMatrix.mapRect(rect);
            suppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        }
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }

    /**
     * Gives the shift along one axis. Example: start -50, end 700 and size 800 have length 750,
     * which fits, so the shift is (800 - 750) / 2 + 50 = 75 and the image spans 25 to 775. A
     * 1000-long image starting at 20 is shifted by -20 to close the gap.
     */
    private static float offset(float start, float end, int size) {
        if (end - start <= size)
            return (size - (end - start)) / 2F - start;
        if (start > 0)
            return -start;
        if (end < size)
            return size - end;
        return 0;
    }

    public float getScale() {
        suppMatrix.getValues(values);
        // Reads only the user's zoom, so 1 means fitted. This holds because suppMatrix is changed
        // only by equal-factor postScale and by postTranslate, with no rotation.
        return values[Matrix.MSCALE_X];
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void zoomAt(float scale, float centerX, float centerY) {
        // Scales by the ratio that reaches the absolute target, about the given point. Example: a
        // target of 2 while at 1.5 posts 1.333.
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        center();
    }

    public void zoomTo(float scale, float durationMs) {
        animateZoomTo(scale, getWidth() / 2F, getHeight() / 2F, durationMs);
    }

    public void animateZoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        final long start = SystemClock.uptimeMillis();
        final float oldScale = getScale();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // t is capped at the duration. The last run sets the exact target, not an eased
                // value, and then calls ensureMinScale with it.
                float t = Math.min(durationMs, SystemClock.uptimeMillis() - start);
                if (t < durationMs) {
                    zoomAt(oldScale + (float) easing.easeInOut(t, 0, scale - oldScale, durationMs), centerX, centerY);
                    handler.postDelayed(this, 16);
                } else {
                    zoomAt(scale, centerX, centerY);
                    ensureMinScale(scale);
                }
            }
        });
    }

    public void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        center();
    }

    public void animatePanBy(final float dx, final float dy, final double durationMs) {
        final long start = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            float doneX;
            float doneY;

            @Override
            public void run() {
                // Easing gives the total offset so far, and only the difference from the last step
                // (doneX, doneY) is applied. The steps therefore add up to the eased total.
                double t = Math.min(durationMs, SystemClock.uptimeMillis() - start);
                float x = (float) easing.easeOut(t, 0, dx, durationMs);
                float y = (float) easing.easeOut(t, 0, dy, durationMs);
                panBy(x - doneX, y - doneY);
                doneX = x;
                doneY = y;
                if (t < durationMs)
                    handler.postDelayed(this, 16);
            }
        });
    }
}
