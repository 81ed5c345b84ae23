/*
 * Shows a web page inside an embedded WebView, taking the page title and address from the
 * launching intent's "title" and "url" extras. initViews must run before initListeners and
 * loadData, because both use the views it looks up. The chrome client feeds load progress into the
 * progress bar, and the page client shows the bar when a page starts and hides it when the page
 * finishes. The top bar's left button closes the screen, and its right image loads the intent
 * address again.
 */
package com.telbetra.hct_guide.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.util.Logger;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

public class LoadWebActivity extends BaseActivity implements OnClickListener {

    private TopBar topBar;

    private String title;

    private String url;
    private WebView webView;
    ProgressBar progressBar;

    /**
     * Loads the intent address into the WebView and does nothing when it is null or empty. Both
     * the first load and the refresh button use this method.
     */
    private void loadUrl() {
        if (!TextUtils.isEmpty(url)) {
            Logger.info("tt url================" + url);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Either extra may be absent, which leaves the field null. A null title goes straight to
        // the top bar, and a null url makes loadUrl skip loading.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loadweb;
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
    }

    @Override
    protected void initListeners() {
        topBar.getLeftBtn().setOnClickListener(this);
        topBar.getRightImageViewOne().setOnClickListener(this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Hides the bar once a page finishes loading; onPageStarted makes it visible again for
            // the next page.
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // Loads each followed link in this same WebView and returns true to report that the
            // link has been handled here, so navigation stays in this screen.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        topBar.setTitleText(title);
        topBar.setRightImageViewOneImage(R.drawable.refresh);

        // setting
        webView.getSettings().setUseWideViewPort(true);
        // A wide viewport combined with overview mode lets a page lay out at its own width and
        // then zoom out to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        // 适应内容大小
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // JavaScript is switched on before loadUrl below, so the first page already runs with it.
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);

        loadUrl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                this.finish();
                break;
            case R.id.rightImageViewOne:
                // Refresh reloads the original intent address, not whichever page the user has
                // navigated to since.
                loadUrl();
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
