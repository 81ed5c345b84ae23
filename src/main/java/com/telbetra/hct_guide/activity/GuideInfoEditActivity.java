/*
 * Edits one field of the guide's profile in a single text box. The integer "editType" extra picks
 * the field and the "value" extra supplies its current text; only type 1, the name, is handled.
 * Saving does no network work here. The entered value goes into a map, which is sent as a
 * "DO_UPDATE_USER_INFO" broadcast, and then the screen closes.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.HashMap;
import java.util.Map;

public class GuideInfoEditActivity extends BaseActivity implements View.OnClickListener {
    private TopBar titleBar;
    private View saveButton;
    private EditText inputEdit;

    /**
     * Selects which field is edited. A missing extra gives 0, which falls to the default branches
     * everywhere: no title, no length limit and an empty params map.
     */
    private int editType;
    private String title;
    private String initialValue;

    @Override
    protected void initData(Bundle savedInstanceState) {
        editType = getIntent().getIntExtra("editType", 0);
        initialValue = getIntent().getStringExtra("value");

        switch (editType) {
            case 1:
                title = "修改姓名";
                break;

            default:
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_info_edit;
    }

    @Override
    protected void initViews() {
        titleBar = (TopBar) findViewById(R.id.topBar);
        // The title is only filled in by initData for type 1; any other type leaves it null here.
        titleBar.setTitleText(title);

        inputEdit = (EditText) findViewById(R.id.guide_info_edit_text);

        saveButton = findViewById(R.id.guide_info_edit_savebtn);
    }

    @Override
    protected void initListeners() {
        titleBar.getLeftBtn().setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        initEditView();
    }

    private void initEditView() {
        switch (editType) {
            case 1:
                // The filter is set before the initial text below, and TextView filters also apply
                // to setText. So a stored 12-character name is shown cut to its first 10
                // characters.
                inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;

            default:
                break;
        }

        if (!TextUtils.isEmpty(initialValue)) {
            inputEdit.setText(initialValue);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;

            case R.id.guide_info_edit_savebtn:
                saveInfo();
                break;

            default:
                break;
        }
    }

    private void saveInfo() {
        Intent broadcast = new Intent("DO_UPDATE_USER_INFO");
        Map<String, String> params = new HashMap<String, String>();
        switch (editType) {
            case 1:
                // Only the empty string is rejected; a name made only of spaces passes this check
                // and is sent as it is.
                if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    CommonUtils.showToast(context, "姓名不能为空", Toast.LENGTH_SHORT);
                    // stay on the screen so the name can be entered
                    return;
                } else {
                    params.put("name", inputEdit.getText().toString());
                }
                break;

            default:
                break;
        }

        // The cast selects the Serializable overload of putExtra. The receiver reads the map back
        // with getSerializableExtra and casts it to HashMap again.
        broadcast.putExtra("params", (HashMap) params);
        sendBroadcast(broadcast);
        finish();
    }

}
