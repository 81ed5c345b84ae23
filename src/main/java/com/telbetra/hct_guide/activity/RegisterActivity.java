/*
 * Registers an account from a mobile number, verification code, password, password confirmation
 * and name, once the terms checkbox is ticked. Tapping the code button requests a code for the
 * typed number. On success, a Timer ticks every second and posts to a main-thread Handler, which
 * runs a 60-second countdown on the button. submit validates the form and register posts it, and
 * the returned user goes back to the caller as a "user" extra with RESULT_OK. Each request field
 * doubles as an in-flight guard that onFinish clears, and onDestroy stops the timer and drops
 * pending messages.
 */
package com.telbetra.hct_guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.bean.User;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements OnClickListener {

    private TopBar topBar;

    private EditText mobileInput;

    private EditText codeInput;

    private EditText passwordInput;

    private EditText confirmPasswordInput;

    private EditText nameInput;

    TextView createCodeButton;

    private CheckBox agreementCheckBox;

    private TextView provisionText;

    private View submitButton;

    /**
     * Each field is non-null only while its request runs; register and requestCode ignore new
     * calls until onFinish clears it.
     */
    HttpTask codeRequest, registerRequest;

    /**
     * Seconds shown on the code button. handleMessage counts this down to 0, then resets it to 60
     * for the next request.
     */
    int countdown = 60;

    /**
     * Created when a code is sent, and cancelled either at the end of the countdown or in
     * onDestroy.
     */
    Timer timer;

    private void register(String mobile, String pwd, String name, String code) {
        if (registerRequest == null) {
            registerRequest = HttpTask.newInstance(context, ApiConstants.registerUrl).addParam("mobileNumber", mobile)
                    .addParam("password", pwd).addParam("name", name).addParam("code", code);
            registerRequest.execute(new TaskListener() {

                @Override
                public void onStart(HttpTask task) {
                    CommonUtils.showLoading(context);
                }

                @Override
                public void onSuccess(HttpTask task, String result) {
                    SingleDataResponse response = SingleDataResponse.parse(result, User.class);
                    if (ErrorChecker.checkResponse(activity, response)) {
                        CommonUtils.showToast(activity, "注册成功", Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        // The cast lets the parsed user travel in the result Intent. LoginActivity
                        // reads it under the same "user" key for request code 1 and continues to
                        // the home screen.
                        intent.putExtra("user", (Serializable) response.data);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    CommonUtils.dismissLoading();
                    registerRequest = null;
                }

                @Override
                public void onFailure(HttpTask task, String error) {
                    ErrorChecker.showError(activity, error);
                }

                @Override
                public void onCancel(HttpTask task) {

                }
            });
        }
    }

    private void requestCode(String mobile) {
        if (codeRequest == null) {
            codeRequest = HttpTask.newInstance(context, ApiConstants.SEND_CODE_URL).addParam("mobileNumber", mobile);
            codeRequest.execute(new TaskListener() {

                @Override
                public void onStart(HttpTask task) {
                    CommonUtils.showLoading(context);
                }

                @Override
                public void onSuccess(HttpTask task, String result) {
                    // The body is parsed without a data class, because only the success check
                    // matters here.
                    Response response = Response.parse(result);
                    if (ErrorChecker.checkResponse(activity, response)) {
                        CommonUtils.showToast(context, "获取验证码成功", Toast.LENGTH_SHORT);
                        // The delay of 0 and period of 1000 ms make the first tick fire at once,
                        // then once per second. The timer runs on its own thread, so it posts to
                        // the handler instead of changing the button itself.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                handler.sendEmptyMessage(0);
                            }
                        }, 0, 1000);
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    CommonUtils.dismissLoading();
                    codeRequest = null;
                }

                @Override
                public void onFailure(HttpTask task, String error) {
                    ErrorChecker.showError(activity, error);
                }

                @Override
                public void onCancel(HttpTask task) {

                }
            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first problem: mobile, code, password,
     * confirmation, match, name, agreement.
     */
    private void submit() {
        String mobile = mobileInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            CommonUtils.showToast(this, "请输入手机号", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast(this, "请输入验证码", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(this, "请输入密码", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            CommonUtils.showToast(this, "请确认密码", Toast.LENGTH_SHORT);
            return;
        }
        // Example: password "abc" with confirmation "abd" shows the mismatch toast and clears both
        // fields, so both must be typed again.
        if (!password.equals(confirmPassword)) {
            CommonUtils.showToast(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT);
            passwordInput.setText("");
            confirmPasswordInput.setText("");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            CommonUtils.showToast(this, "请输入姓名", Toast.LENGTH_SHORT);
            return;
        }
        if (!agreementCheckBox.isChecked()) {
            CommonUtils.showToast(this, "请先阅读并同意使用条款", Toast.LENGTH_SHORT);
            return;
        }
        register(mobile, password, name, code);
    }

    /**
     * Created as a field, so it is bound to the main thread that constructs the activity, and
     * handleMessage runs there, where views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Trace: the first tick disables the button, shows 60S and leaves 59. The sixtieth
            // tick shows 1S and leaves 0. The next tick, about a minute in, restores 60, shows the
            // retry text, stops the timer and re-enables the button.
            if (countdown != 0) {
                createCodeButton.setEnabled(false);
                createCodeButton.setText("获取验证码(" + countdown + "S)");
                countdown--;
            } else {
                countdown = 60;
                createCodeButton.setText("重新获取验证码");
                timer.cancel();
                timer = null;
                createCodeButton.setEnabled(true);
            }
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("注册");

        mobileInput = (EditText) findViewById(R.id.register_mobile);
        codeInput = (EditText) findViewById(R.id.register_code);
        passwordInput = (EditText) findViewById(R.id.register_password);
        confirmPasswordInput = (EditText) findViewById(R.id.register_confirm_password);
        nameInput = (EditText) findViewById(R.id.register_guide_name);
        createCodeButton = (TextView) findViewById(R.id.register_createcode_btn);
        agreementCheckBox = (CheckBox) findViewById(R.id.register_checkBox);
        provisionText = (TextView) findViewById(R.id.register_provision);
        submitButton = findViewById(R.id.register_submit);
    }

    @Override
    protected void initListeners() {
        topBar.getLeftBtn().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        createCodeButton.setOnClickListener(this);
        provisionText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Removes any tick the timer has already posted, so handleMessage does not run against a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.register_createcode_btn:
            // A code is requested only for a non-empty number; otherwise the return leaves onClick
            // early.
            String mobile = mobileInput.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                CommonUtils.showToast(context, "请输入手机号", Toast.LENGTH_SHORT);
                return;
            }
            requestCode(mobile);
            break;
        case R.id.register_provision:
            // The provision text opens the licence screen and leaves the form untouched.
            startActivity(new Intent(context, LicenceActivity.class));
            break;

        case R.id.register_submit:
            submit();
            break;
        default:
            break;
        }
    }
}
