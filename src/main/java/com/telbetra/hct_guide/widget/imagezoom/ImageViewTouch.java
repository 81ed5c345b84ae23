/*
 * Zoomable, pannable image view that feeds each touch event to a ScaleGestureDetector and, when no
 * pinch is in progress, to a GestureDetector. The two helper listeners call back into this view:
 * pinches zoom around the focus point, scrolls call pan, flings call fling and double taps toggle
 * zoom. The view also tracks whether a touch stayed a tap, toggles two overlay views on each
 * release, and snaps back to the minimum scale when a pinch left it below.
 */
package com.telbetra.hct_guide.widget.imagezoom;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

public class ImageViewTouch extends ImageViewBase {
    protected boolean doubleTapEnabled = true;
    protected boolean scaleEnabled = true;
    protected boolean scrollEnabled = true;
    SingleTapListener singleTapListener;
    /**
     * Cleared when a touch moves at least 8 pixels on both axes; the gesture listener reports a
     * single tap only while it is true.
     */
    boolean isTap = true;
    protected ScaleGestureDetector scaleDetector;
    protected int touchSlop;
    protected GestureDetector gestureDetector;
    protected int touchMode;
    protected GestureDetector.OnGestureListener gestureListener;
    protected ScaleGestureDetector.OnScaleGestureListener scaleListener;
    DoubleTapListener doubleTapListener;
    private View photoRelativeLayout;
    private View photoRelativeLayoutTitle;
    private PointF downPoint = new PointF();

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Listeners come from the overridable factory methods, so a subclass can replace them;
        // they must exist before the detectors are built.
        gestureListener = getGestureListener();
        scaleListener = getScaleListener();
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        gestureDetector = new GestureDetector(getContext(),
                gestureListener, null, true);
        touchMode = 1;
    }

    @Override
    protected void ensureMinScale(float Scale_factor) {
        if (Scale_factor < getMinScale())
            zoomTo(getMinScale(), 100F);
    }

    public boolean pan(MotionEvent e1, MotionEvent e2, float distanceX,
                       float distanceY) {
        // Panning needs scrolling enabled, both events, one pointer each, no pinch in progress and
        // a scale other than exactly 1, so an unzoomed image does not pan.
        if (scrollEnabled) {
            if (e1 == null || e2 == null)
                return false;
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
                return false;
            if (scaleDetector.isInProgress())
                return false;
            if (getScale() == 1F)
                return false;
            userInteracted = true;
            // Scroll distances are the previous position minus the current one, so they are
            // negated to move the image with the finger.
            panBy(-distanceX, -distanceY);
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    public boolean fling(MotionEvent e1, MotionEvent e2, float velocityX,
                         float velocityY) {
        if (scrollEnabled) {
            if (e1 == null || e2 == null)
                return false;
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
                return false;
            if (scaleDetector.isInProgress())
                return false;
            if (getScale() == 1F)
                return false;
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // A fling counts only above 800 pixels per second on either axis; it then animates a
            // pan of half the total drag over a duration of 300, e.g. a drag 200 pixels right pans
            // 100 pixels right.
            if (Math.abs(velocityX) > 800F
                    || Math.abs(velocityY) > 800F) {
                userInteracted = true;
                animatePanBy(diffX / 2F, diffY / 2F, 300D);
                invalidate();
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public boolean getDoubleTapEnabled() {
        return doubleTapEnabled;
    }

    protected GestureDetector.OnGestureListener getGestureListener() {
        return new ImageViewTouchGestureListener(this);
    }

    protected ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return new ImageViewTouchScaleListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event so it can track pinches; the gesture detector is
        // skipped mid-pinch so a pinch is not also read as a scroll or fling.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress())
            gestureDetector.onTouchEvent(event);
        // Masking with 0xff strips the pointer index, and case 1 is ACTION_UP.
        switch (event.getAction() & 0xff) {
            default:
                break;
            case 1:
                // Each release toggles the photo overlays
                try {
                    // If either overlay was never set, the NullPointerException is caught and
                    // printed, and the scale check below still runs.
                    if (photoRelativeLayout.getVisibility() == View.VISIBLE) {
                        photoRelativeLayout.setVisibility(View.INVISIBLE);
                        photoRelativeLayoutTitle.setVisibility(View.INVISIBLE);
                    } else {
                        photoRelativeLayout.setVisibility(View.VISIBLE);
                        photoRelativeLayoutTitle.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    System.out.println("ImageViewTouch -- Exception -- 135");
                }
                // The scale listener lets a pinch go down to 0.1 below the minimum; release snaps
                // it back.
                if (getScale() < getMinScale()) {
                    zoomTo(getMinScale(), 100F);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                isTap = true;
                downPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Both axes must move at least 8 pixels, so a 20-pixel horizontal drag with 3
                // pixels of vertical drift still counts as a tap.
                if (Math.abs(event.getX() - downPoint.x) >= 8 && Math.abs(event.getY() - downPoint.y) >= 8) {
                    isTap = false;
                }
                break;
        }
        // Always true, so this view keeps receiving the rest of each gesture.
        return true;
    }

    public void setDoubleTapEnabled(boolean doubleTapEnabled) {
        this.doubleTapEnabled = doubleTapEnabled;
    }

    public void setDoubleTapListener(DoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    public void setPhoto_relativeLayout(View photo_relativeLayout) {
        photoRelativeLayout = photo_relativeLayout;
    }

    public void setPhoto_relativeLayout_title(View photo_relativeLayout_title) {
        photoRelativeLayoutTitle = photo_relativeLayout_title;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setSingleTapListener(SingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }
}
