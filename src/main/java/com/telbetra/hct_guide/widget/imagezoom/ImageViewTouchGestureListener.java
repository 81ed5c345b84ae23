/*
 * Gesture callbacks for ImageViewTouch: scroll and fling are delegated to its pan and fling
 * methods, double tap toggles zoom, long press performs a long click, and confirmed single taps
 * reach the single-tap listener only while the view still counts the touch as a tap.
 */
package com.telbetra.hct_guide.widget.imagezoom;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ImageViewTouchGestureListener extends
		GestureDetector.SimpleOnGestureListener {

	final ImageViewTouch imageView;

	public ImageViewTouchGestureListener(ImageViewTouch imageviewtouch) {
		super();
		imageView = imageviewtouch;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Log.i("ImageViewTouchBase",
				"onDoubleTap. double tap enabled? " + imageView.doubleTapEnabled);
		if (imageView.doubleTapEnabled) {
			imageView.userInteracted = true;
			// Zoomed in goes back to the minimum, otherwise zoom to the maximum
			float targetScale = imageView.getScale() > imageView.getMinScale()
					? imageView.getMinScale() : imageView.getMaxScale();
			targetScale = Math.min(imageView.getMaxScale(), Math.max(
					targetScale, imageView.getMinScale()));
			imageView.animateZoomTo(targetScale, e.getX(), e.getY(), 200F);
			imageView.invalidate();
		}
		// The listener is notified even when double-tap zoom is disabled.
		if (imageView.doubleTapListener != null) {
			imageView.doubleTapListener.onDoubleTap();
		}
		return super.onDoubleTap(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return imageView.fling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
        if (imageView.isLongClickable()) {
            // No long click while a pinch is in progress.
            if (!imageView.scaleDetector.isInProgress()) {
                imageView.setPressed(true);
                imageView.performLongClick();
            }
        }
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return imageView.pan(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (imageView.singleTapListener != null && imageView.isTap) {
			imageView.singleTapListener.onSingleTap();
		}
		return super.onSingleTapConfirmed(e);
	}

}
