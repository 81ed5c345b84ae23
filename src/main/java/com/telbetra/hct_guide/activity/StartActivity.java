/*
 * Shows a fullscreen splash for two seconds, then opens HomeActivity when app.isLoggedIn() is true
 * and LoginActivity otherwise, and finishes itself so Back does not return to it.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.telbetra.hct_guide.BaseActivity;
import com.alrofen.playtrip2_guide.R;

public class StartActivity extends BaseActivity {

	private final Handler handler = new Handler();

	@Override
	protected void initData(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_start;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void loadData() {
		handler.postDelayed(new Runnable() {
			public void run() {
				navigateNext();
			}
		}, 2 * 1000);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending navigateNext, so leaving within the 2000 ms delay does not start
		// another screen after this one is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	final void navigateNext() {
		Intent intent;
		if (app.isLoggedIn())
			intent = new Intent(activity, HomeActivity.class);
		else
			intent = new Intent(activity, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
