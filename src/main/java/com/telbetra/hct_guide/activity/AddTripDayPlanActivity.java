/*
 * Collects a title and a date for one itinerary day and posts them to ADD_TRIP_DAY_PLAN, together
 * with app.token and the id of app.tripPlan. The date label doubles as validation state: while it
 * still shows the prompt text, saving is refused. The date picker starts from the plan's end date,
 * and the chosen date is written into the label as text that is later sent unchanged. saveRequest
 * stays non-null while a save is pending, which blocks repeated taps until onFinish clears it.
 */
package com.telbetra.hct_guide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.DatePickerHelper;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.widget.TopBar;
import com.telbetra.hct_guide.widget.pickerview.OnTimeSelectListener;
import com.alrofen.playtrip2_guide.R;

import java.util.Date;

/**
 * Adds a single itinerary day to app.tripPlan. On success the screen closes and a
 * REFRESH_SCHEDULE broadcast is sent.
 */
public class AddTripDayPlanActivity extends BaseActivity implements View.OnClickListener {
    private TopBar topBar;
    private EditText titleEdit;
    /**
     * Holds either the prompt text or the formatted date; its text is what gets sent as
     * itineraryDate.
     */
    TextView dateView;
    private TextView chooseDateView;
    /**
     * Non-null while a save request is in flight; submitPlan does nothing while it is set.
     */
    HttpTask saveRequest;

    /**
     * Unchecked generic cast; a mismatched view type surfaces as a ClassCastException at the
     * caller's assignment.
     */
    private <T extends View> T findView(int id) {
        return (T) super.findViewById(id);
    }

    /**
     * A null context is ignored silently and nothing is started.
     */
    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, AddTripDayPlanActivity.class));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_trip_day_plan;
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findView(R.id.topBar);
        topBar.setTitleText("新增单日行程");
        topBar.setRightTextViewDeleteContent("保存");
        topBar.getRightTextViewDelete().setVisibility(View.VISIBLE);

        titleEdit = (EditText) findView(R.id.activity_add_trip_day_plan_et_title);
        dateView = (TextView) findView(R.id.activity_add_trip_day_plan_tv_date);
        chooseDateView = (TextView) findView(R.id.activity_add_trip_day_plan_tv_choose_date);
    }

    @Override
    protected void initListeners() {
        topBar.getLeftBtn().setOnClickListener(this);
        topBar.getRightTextViewDelete().setOnClickListener(this);
        chooseDateView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightTextViewDelete:
                // Relies on the label still showing this exact prompt until a date is picked; any
                // other text, including an empty one, is passed on to submitPlan.
                if ("请选择行程日期".equals(dateView.getText().toString())) {
                    CommonUtils.showToast(activity, "请选择日期", 0, true);
                } else {
                    submitPlan();
                }
                break;
            case R.id.leftBtn:
                finish();
                break;
            case R.id.activity_add_trip_day_plan_tv_choose_date:
                // The title field may hold focus with the soft keyboard open, so the keyboard is
                // hidden before the picker is shown.
                hideKeyboard(this);
                showDatePicker();
                break;
        }
    }

    private void showDatePicker() {
        // The picker is seeded with the plan's end date; nullToEmpty turns a missing end date into
        // an empty string.
        DatePickerHelper.showDatePicker(context, "请选择行程日期", CommonUtils.nullToEmpty(app.tripPlan.getEndPlanDate()),
                new OnTimeSelectListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        // The date is formatted by CommonUtils.formatDate, and that exact string
                        // becomes the itineraryDate parameter.
                        dateView.setText(CommonUtils.formatDate(date.getTime()));
                    }
                });
    }

    private void submitPlan() {
        // While a request is pending, further taps on save are ignored.
        if (saveRequest == null) {
            saveRequest = HttpTask.newInstance(context, ApiConstants.ADD_TRIP_DAY_PLAN)
                    .addParam("token", app.token)
                    .addParam("planGuideReimbId", app.tripPlan.getId() + "")
                    .addParam("itineraryDate", dateView.getText().toString())
                    .addParam("title", titleEdit.getText().toString());
            saveRequest.execute(new TaskListener() {
                @Override
                public void onStart(HttpTask task) {
                }

                @Override
                public void onSuccess(HttpTask task, String content) {
                    Response response = Response.parse(content);
                    if (ErrorChecker.checkResponse(activity, response)) {
                        // The screen closes before the toast shows. Receivers of REFRESH_SCHEDULE
                        // are notified about 500 ms later through a Handler bound to the current
                        // thread's looper.
                        finish();
                        CommonUtils.showToast(context, "行程添加成功", 0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendBroadcast(new Intent("REFRESH_SCHEDULE"));
                            }
                        }, 500);
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    // Clearing the field here lets submitPlan start another attempt.
                    saveRequest = null;
                }

                @Override
                public void onFailure(HttpTask task, String reason) {
                    // On failure the screen stays open with the title and date kept, so the user
                    // can tap save again.
                    ErrorChecker.showError(activity, reason);
                }

                @Override
                public void onCancel(HttpTask task) {

                }
            });
        }
    }

    public void hideKeyboard(Activity activity) {
        // If no view has focus, a new unattached View is used so there is still a view to ask for
        // a window token.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
