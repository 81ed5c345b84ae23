/*
 * Shows the schedule web page for the app's current trip, with the trip's product name as the
 * title. loadSchedule runs from onCreate, from pull-to-refresh and from the refresh button. It
 * picks the WebView cache mode from network availability, fills the trip's URL template and loads
 * it with an access-token header. The WebViewClient callbacks then drive the progress bar and the
 * swipe spinner, and a failed page is replaced by a bundled error page. onCreate must bind every
 * view before its closing loadSchedule call, because that method reads those fields.
 */
package com.alrofen.playtrip2_guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.graphics.Bitmap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.bean.Trip;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.telbetra.hct_guide.network.NetworkUtils;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class ScheduleDescActivity extends Activity {
    private App app;
    private Activity activity;

    private TextView tripNameView;
    private WebView webView;
    private WebSettings webSettings;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Example: a scheduleUrl containing #token# and #lineProductId#, with lineProductId 42,
     * becomes the same URL with the app token and 42 in those places; String.replace substitutes
     * every occurrence of each placeholder.
     */
    public void loadSchedule() {
        Trip trip = app.getTrip();
        if (trip != null) {
            tripNameView.setText(trip.lineProductName);
        } else {
            tripNameView.setText("暂无旅途信息");
        }
        // Fall back to cached pages when there is no network
        if(NetworkUtils.isNetworkAvailable(activity)){
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            CommonUtils.showToast(activity, "暂无网络连接", Toast.LENGTH_SHORT, true);
        }
        Map<String, String> extraHeaders = new HashMap<>();
        // The token travels both as this header and inside the URL.
        extraHeaders.put("AccessToken", app.token);
        extraHeaders.put("Accept-Encoding", "gzip,deflate,sdch");
        // The cache mode is set before this check, so with no trip only the title and cache mode
        // change, the refresh spinner stops, and whatever page is already showing stays.
        if (trip == null) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        String url = ApiUrls.scheduleUrl.replace("#token#",app.token).replace("#lineProductId#",trip.lineProductId+"");
        webView.loadUrl(url, extraHeaders);
    }

    public void clickBack(View view) {
        finish();
    }

    public void clickRfresh(View view) {
        loadSchedule();
    }
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        app = (App) getApplication();
        setContentView(R.layout.schedule_desc_fragment);
        tripNameView = (TextView) findViewById(R.id.trip_name);
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe);
        // Pull-to-refresh reuses the same load; the spinner is stopped by onPageFinished, or by
        // loadSchedule itself when there is no trip to load.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSchedule();
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        webView = (WebView) findViewById(R.id.schedule_view);
        progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // WebChromeClient reports progress from 0 to 100, which maps straight onto the
                // bar.
                progressBar.setProgress(progress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            // Showing the spinner on every page start also covers loads started by pull-to-refresh
            // or by tapped links.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(true);
            }
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failing page with a local asset page, so the error page shows
                // instead of the WebView's default error view.
                view.loadUrl("file:///android_asset/web_error.htm");
            }
        });
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Wide viewport plus overview mode open pages zoomed out to fit the screen width;
        // single-column layout reflows text to that width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Must run last, because it reads tripNameView, webSettings, swipeRefresh and webView.
        loadSchedule();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Ends the analytics page view named for this screen; onResume starts the same name, so
        // the two stay paired.
        MobclickAgent.onPageEnd("行程描述");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("行程描述");
        MobclickAgent.onResume(this);
        super.onResume();
    }


}
