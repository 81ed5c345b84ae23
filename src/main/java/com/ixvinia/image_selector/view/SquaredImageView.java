/*
 * ImageView kept square in grids by setting its measured height to its measured width.
 */
package com.ixvinia.image_selector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView as tall as it is wide.
 */
public class SquaredImageView extends ImageView {

	public SquaredImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs after super so the width is known; super's height is discarded.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
