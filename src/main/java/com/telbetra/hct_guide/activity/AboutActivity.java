/*
 * Shows the app version and the current cache size, and lets the user close the screen, start an
 * update check, or clear the cache after a yes/no confirmation. initViews fills the view fields
 * that initListeners and loadData then use, so it must run before them. loadData fills both value
 * labels through refreshInfo. Clearing empties the file cache directories and StoreManager, then
 * writes "0B" into the cache label without measuring the size again.
 */
package com.telbetra.hct_guide.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.util.AppUpdater;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.FileCacheManager;
import com.telbetra.hct_guide.util.StoreManager;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TopBar topBar;
    private TextView versionView;
    /**
     * Package-private and written from two places: refreshInfo and the confirm listener of the
     * clear-cache dialog.
     */
    TextView cacheView;

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("关于");

        versionView = (TextView) findViewById(R.id.about_version_value);
        cacheView = (TextView) findViewById(R.id.about_cache_value);
    }

    @Override
    protected void initListeners() {
        topBar.getLeftBtn().setOnClickListener(this);
        findViewById(R.id.about_version_button).setOnClickListener(this);
        findViewById(R.id.about_cache_button).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        refreshInfo();
    }

    private void refreshInfo() {
        // The size is read from FileCacheManager each time this runs, so it reflects the cache at
        // the moment the screen loads.
        String size = CommonUtils.formatFileSize(FileCacheManager.getInstance().getSize());
        // The version name gets a "v" prefix, so a name of 2.1 is shown as "v2.1".
        versionView.setText("v" + CommonUtils.getAppVersionName(activity));
        cacheView.setText(size);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                this.finish();
                break;
            case R.id.about_version_button:
                // The AppUpdater instance is not stored, so constructing it is the whole action
                // taken here.
                new AppUpdater(activity, true);
                break;
            case R.id.about_cache_button:
                CommonUtils.showYesNoDialog(context, null, "确定清除缓存？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button clears anything; the other button, or
                                // dismissing the dialog, leaves the cache and the label as they
                                // are.
                                if (which == dialog.BUTTON_POSITIVE) {
                                    FileCacheManager.getInstance().clearDirs(true, true);
                                    StoreManager.getInstance().clear();
                                    // The label is set directly rather than through refreshInfo,
                                    // so it does not re-read the real size after clearing.
                                    cacheView.setText("0B");
                                }
                            }
                        },
                        "取消", "确定");
                break;
        }
    }

}
