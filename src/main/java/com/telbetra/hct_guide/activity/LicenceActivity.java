/*
 * Shows the terms of use in a WebView with JavaScript enabled, loaded from a file bundled with the
 * app; the top bar's left button closes the screen.
 */
package com.telbetra.hct_guide.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

public class LicenceActivity extends BaseActivity {

	private WebView webView;
	private TopBar topBar;

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_licence;
	}

	@Override
	protected void initViews() {
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("软件使用条款");

		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void initListeners() {
		topBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		// The page comes from the app's assets folder, so it loads without a network connection.
		webView.loadUrl("file:///android_asset/licence.htm");
	}
}
