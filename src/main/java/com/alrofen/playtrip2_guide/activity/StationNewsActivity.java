/*
 * Shows one news message taken from the launching Intent. onCreate inflates the layout, copies the
 * four string extras into fields, and then calls initViews, which puts them into text views and
 * makes the back view close the screen. The extras must be read before initViews runs, because
 * initViews reads only the fields.
 */
package com.alrofen.playtrip2_guide.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.R;

public class StationNewsActivity extends Activity {

    private TextView contentView;
    private TextView titleView;
    private TextView sendTimeView;
    private TextView topbarTitleView;

    private View backView;

    private String title;
    private String content;
    private String sendTime;
    private String titleType;

    private void initViews() {
        contentView = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);
        sendTimeView = (TextView) findViewById(R.id.sendTime);
        topbarTitleView = (TextView) findViewById(R.id.topbarTitle);

        // A missing or empty extra, for which getStringExtra gave null or "", is shown as an empty
        // string.
        topbarTitleView.setText(TextUtils.isEmpty(titleType) ? "" : titleType);
        contentView.setText(TextUtils.isEmpty(content) ? "" : content);
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        sendTimeView.setText(TextUtils.isEmpty(sendTime) ? "" : sendTime);

        backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StationNewsActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or findViewById would return null and the
        // setText calls would fail.
        setContentView(R.layout.activity_stationnews);
        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        sendTime = getIntent().getStringExtra("sendTime");
        titleType = getIntent().getStringExtra("titleType");
        initViews();
    }
}
