/*
 * Shows or hides the soft keyboard for an activity, and plays the default notification sound.
 */
package com.alrofen.playtrip2_guide.utils;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telbetra.hct_guide.util.CommonUtils;

public class KeyboardUtils {
	public static void hideKeyboard(Activity activity) {
		// getCurrentFocus can be null when no view holds focus.
		CommonUtils.hideKeyboard(activity, activity.getCurrentFocus());
	}

	public static void showKeyboard(Activity activity, View view) {
		// The view gets focus first, since showSoftInput acts on the focused view.
		view.requestFocus();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view,
				InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Plays the notification sound for a new chat message.
	 */
	public static void notifyNewMessage(Context context) {
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// getRingtone can return null when no sound resolves, and then nothing plays.
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
