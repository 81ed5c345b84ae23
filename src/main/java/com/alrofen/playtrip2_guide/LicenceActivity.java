/*
 * Shows the bundled service-terms page licence.htm from the app's assets in a WebView with
 * JavaScript turned on, and both the back and OK buttons just close it. onResume and onPause
 * report the page start and end to Umeng analytics under the same page name, so the two calls must
 * stay paired.
 */
package com.alrofen.playtrip2_guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;

public class LicenceActivity extends Activity {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_licence);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/licence.htm");
	}

	public void clickBack(View view) {
		finish();
	}

	public void clickOk(View view) {
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("服务条款界面");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("服务条款界面");
		MobclickAgent.onResume(this);
	}
}
