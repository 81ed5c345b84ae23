/*
 * Turns one bitmap into a drawable with pressed and normal states.
 */
package com.alrofen.playtrip2_guide.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ButtonBackgrounds {
	/**
	 * A button background from one image: darker while pressed.
	 */
	public static Drawable fromBitmap(Bitmap bitmap) {
		BitmapDrawable pressed = new BitmapDrawable(bitmap);
		// MULTIPLY by gray scales down each colour channel, which darkens the image.
		pressed.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		StateListDrawable states = new StateListDrawable();
		// States match in order, and the empty set matches any state, so the pressed entry must
		// come first.
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[0], new BitmapDrawable(bitmap));
		return states;
	}
}
