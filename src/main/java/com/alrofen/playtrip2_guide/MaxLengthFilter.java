package com.alrofen.playtrip2_guide;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.telbetra.hct_guide.util.CommonUtils;

/**
 * Keeps a text at most max characters long and says so (toastMsg) when input is cut.
 */
class MaxLengthFilter extends InputFilter.LengthFilter {
	private final Context context;
	private final String toastMsg;

	MaxLengthFilter(Context context, int max, String toastMsg) {
		super(max);
		this.context = context;
		this.toastMsg = toastMsg;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		CharSequence result = super.filter(source, start, end, dest, dstart, dend);
		if (result != null) {
			CommonUtils.showToast(context, toastMsg, Toast.LENGTH_SHORT, true);
		}
		return result;
	}
}
