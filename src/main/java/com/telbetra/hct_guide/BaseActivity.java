/*
 * Base for screens: it hides the title bar, fills the shared app, context, activity and prefs
 * fields, then runs a fixed setup order that subclasses implement. That order is initData, then
 * setContentView(getLayoutId()), initViews, initListeners and loadData. It also tracks the paused
 * state and reports each pause and resume to the analytics agent.
 */
package com.telbetra.hct_guide;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.telbetra.hct_guide.util.SharedPrefsHelper;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {
    public App app;
    public Context context;
    public Activity activity;
    protected SharedPrefsHelper prefs;
    protected boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set, so it runs ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Throws ClassCastException unless the application object is an App.
        this.app = (App) this.getApplication();
        this.context = this;
        this.activity = this;
        this.prefs = new SharedPrefsHelper(this.context);

        // initData runs before the layout exists, so views are not available yet; initViews
        // follows setContentView, and loadData runs only after listeners are attached.
        initData(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initListeners();
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // paused is true from onPause until the next onResume, so subclasses can check whether the
        // screen is in the foreground.
        paused = true;
        // onPause and onResume are paired so the analytics agent can measure time on each screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        MobclickAgent.onResume(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void loadData();

}
