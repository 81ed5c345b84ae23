/*
 * Wraps a bitmap as a Drawable drawn at the canvas origin without scaling, so any zoom or pan must
 * come from the canvas transform the caller sets. Intrinsic and minimum sizes both equal the
 * bitmap's pixel size, and alpha and colour filter go to one paint with filtering and dithering
 * turned on.
 */
package com.telbetra.hct_guide.widget.imagezoom.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ZoomBitmapDrawable extends Drawable {

	protected Bitmap bitmap;

	protected Paint paint;

	public ZoomBitmapDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getMinimumHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getMinimumWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getOpacity() {
		// Reported as translucent whatever the bitmap's real alpha is.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

}
