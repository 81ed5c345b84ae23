/*
 * Modal loading dialog that shows the dialog_loading layout centred, ignores touches outside it,
 * and plays the frame animation set as its image's background.
 */
package com.telbetra.hct_guide.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alrofen.playtrip2_guide.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		initView();
	}

	public void initView() {
		setContentView(R.layout.dialog_loading);

		Window ww = getWindow();
		WindowManager.LayoutParams wl = ww.getAttributes();
		wl.gravity = Gravity.CENTER;
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Starting the AnimationDrawable here, once the window has focus, rather than in the
		// constructor lets it run after the window is attached; this runs on focus loss as well as
		// gain, and the image's background must be an AnimationDrawable or the cast throws.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
		setCanceledOnTouchOutside(false);
	}

}
