/*
 * Turns pinch steps into zooms on ImageViewTouch around the pinch focus point, when scaling is
 * enabled.
 */
package com.telbetra.hct_guide.widget.imagezoom;

import android.view.ScaleGestureDetector;

public class ImageViewTouchScaleListener extends
		ScaleGestureDetector.SimpleOnScaleGestureListener {

	final ImageViewTouch imageView;

	protected boolean scaleStarted = false;

	public ImageViewTouchScaleListener(ImageViewTouch imageviewtouch) {
		super();
		imageView = imageviewtouch;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float spanx = detector.getCurrentSpan() - detector.getPreviousSpan();
		float targetScale = imageView.getScale() * detector.getScaleFactor();

		if (imageView.scaleEnabled) {
			// The first call only sets scaleStarted, so that step does not zoom; later steps with
			// no span change are skipped.
			if (scaleStarted && spanx != 0.0F) {
				imageView.userInteracted = true;

				// The lower bound is 0.1 below the minimum, e.g. min 1, scale 1 and factor 0.8
				// give 0.8, clamped to 0.9.
				targetScale = Math.min(imageView.getMaxScale(),
						Math.max(targetScale, imageView.getMinScale() - 0.1F));
				imageView.zoomAt(targetScale, detector.getFocusX(),
						detector.getFocusY());
				imageView.touchMode = 1;
				imageView.invalidate();
			} else if (!scaleStarted)
				scaleStarted = true;
		}
		// Returning true makes the detector reset its factor on each event rather than accumulate
		// movement.
		return true;
	}

}
