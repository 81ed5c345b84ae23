package com.alrofen.playtrip2_guide.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The dialogs of A's screens (toasts, loading and yes/no dialogs are T's CommonUtils).
 */
public class ToastUtils {
	/**
	 * A waiting dialog; the back key cancels it and calls the listener.
	 */
	public static AlertDialog showProgressDialog(Activity activity, String title, String message,
			DialogInterface.OnCancelListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(true)
				.setOnCancelListener(listener).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public static AlertDialog showAlert(Context context, String title, String message) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
	}
}
