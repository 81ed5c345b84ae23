/*
 * Shows a block of text passed in the "text" extra, under a title from the "title" extra. Only the
 * confirm button returns a result: it puts the current text into a "text" extra with RESULT_OK.
 * Back and the left button only hide the keyboard and close, so no result is set in those cases.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

public class BigTextEditActivity extends BaseActivity implements View.OnClickListener {
    private String title;
    private TopBar topBar;
    private TextView contentText;

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_text_edit;
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText(title);
        topBar.setRightTextViewOneContent("确定");

        contentText = (TextView) findViewById(R.id.text);
    }

    @Override
    protected void initListeners() {
        topBar.getLeftBtn().setOnClickListener(this);
        topBar.getRightTextViewOne().setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        String text = getIntent().getStringExtra("text");
        contentText.setText(CommonUtils.nullToEmpty(text));
    }

    /**
     * super.onBackPressed already finishes the activity; saveAndFinish then hides the keyboard and
     * calls finish again. No result is set on this path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveAndFinish();
    }

    /**
     * Only hides the keyboard and finishes; the text is returned only by the confirm branch in
     * onClick.
     */
    private void saveAndFinish() {

        CommonUtils.hideKeyboard(context, topBar);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                saveAndFinish();
                break;
            case R.id.rightTextViewOne:
                // The result is set before finishing so the caller receives the edited text
                // together with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("text", contentText.getText().toString());
                setResult(RESULT_OK, intent);
                saveAndFinish();
                break;
        }
    }
}
