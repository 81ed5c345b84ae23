package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client for the ad WebView.
 */
class TripPlanInfoActivity$4 extends WebViewClient {
    final TripPlanInfoActivity activity;

    TripPlanInfoActivity$4(TripPlanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The close button is shown only once the ad page has loaded.
        activity.adCloseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
                                            String url) {
        // Every link opens outside the app via ACTION_VIEW. Returning true keeps the WebView on
        // the ad page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
        return true;
    }
}
