/*
 * Runs a password reset in two requests: SEND_CODE_URL sends a verification code for the mobile
 * number, and RESET_PASSWORD submits the number, the code and the new password. submit checks the
 * four fields before calling register. Each request is kept in a field from the moment it starts
 * until onFinish, so repeat taps do nothing while it is pending. Each request also shows a loading
 * dialog from onStart until onFinish. After a code is sent, a Timer posts a message every second
 * to handler, which runs a 60-second countdown on the get-code button. onDestroy cancels the timer
 * and removes pending messages.
 */
package com.telbetra.hct_guide.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TopBar topBar;
    private EditText mobileEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private View submitBtn;

    /**
     * Non-null while the reset-password request is pending; register ignores calls while it is
     * set.
     */
    HttpTask registerRequest;
    /**
     * Non-null while the code request is pending; sendCode ignores calls while it is set.
     */
    HttpTask sendCodeRequest;
    TextView getCodeBtn;
    /**
     * Created only after a successful code request; it is cancelled and nulled when the countdown
     * ends or in onDestroy.
     */
    Timer countdownTimer;

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("找回密码");

        mobileEdit = (EditText) findViewById(R.id.forget_password_mobile);
        codeEdit = (EditText) findViewById(R.id.forget_password_code);
        passwordEdit = (EditText) findViewById(R.id.forget_password_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.forget_password_confirm_password);

        getCodeBtn = (TextView) findViewById(R.id.forget_password_createcode_btn);
        submitBtn = findViewById(R.id.forget_password_submit);
    }

    @Override
    protected void initListeners() {
        topBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getCodeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    private void register(String mobile, String password, String code) {
        if (registerRequest == null) {
            registerRequest = HttpTask.newInstance(context, ApiConstants.RESET_PASSWORD)
                    .addParam("mobileNumber", mobile)
                    .addParam("password", password)
                    .addParam("code", code);
            registerRequest.execute(new TaskListener() {
                @Override
                public void onStart(HttpTask task) {
                    CommonUtils.showLoading(context);
                }

                @Override
                public void onSuccess(HttpTask task, String content) {
                    Response response = Response.parse(content);
                    // On success the server's message is shown and the screen closes; otherwise
                    // checkResponse decides what the user sees.
                    if (ErrorChecker.checkResponse(activity, response)) {
                        CommonUtils.showToast(activity, response.message, 0);
                        finish();
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    CommonUtils.dismissLoading();
                    registerRequest = null;
                }

                @Override
                public void onFailure(HttpTask task, String reason) {
                    ErrorChecker.showError(activity, reason);
                }

                @Override
                public void onCancel(HttpTask task) {

                }
            });
        }
    }

    private void sendCode(String mobile) {
        if (sendCodeRequest == null) {
            sendCodeRequest = HttpTask.newInstance(context, ApiConstants.SEND_CODE_URL).addParam("mobileNumber", mobile);
            sendCodeRequest.execute(new TaskListener() {
                @Override
                public void onStart(HttpTask task) {
                    CommonUtils.showLoading(context);
                }

                @Override
                public void onSuccess(HttpTask task, String content) {
                    Response response = Response.parse(content);
                    // The countdown starts only after the server accepts the code request.
                    if (ErrorChecker.checkResponse(activity, response)) {
                        CommonUtils.showToast(context, "获取验证码成功", 0);
                        countdownTimer = new Timer();
                        // The first tick fires immediately (delay 0) and disables the button, so
                        // no second code request can start from it until the countdown ends.
                        countdownTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The timer thread only sends a message; all view changes happen
                                // in handleMessage on the handler's thread.
                                handler.sendEmptyMessage(0);
                            }
                        }, 0, 1000);
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    CommonUtils.dismissLoading();
                    sendCodeRequest = null;
                }

                @Override
                public void onFailure(HttpTask task, String reason) {
                    ErrorChecker.showError(activity, reason);
                }

                @Override
                public void onCancel(HttpTask task) {

                }
            });
        }
    }

    private void submit() {
        String mobile = mobileEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // The checks run in order, and the first empty field gets a toast and stops the submit.
        if (TextUtils.isEmpty(mobile)) {
            CommonUtils.showToast(this, "请输入手机号", 0);
        } else if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast(this, "请输入验证码", 0);
        } else if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(this, "请输入密码", 0);
        } else if (TextUtils.isEmpty(confirmPassword)) {
            CommonUtils.showToast(this, "请确认密码", 0);
        } else if (!password.equals(confirmPassword)) {
            // On a mismatch both password fields are cleared so both must be retyped; the mobile
            // number and code are kept.
            CommonUtils.showToast(this, "两次密码不一致，请重新输入", 0);
            passwordEdit.setText("");
            confirmPasswordEdit.setText("");
        } else {
            register(mobile, password, code);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_password_createcode_btn:
                String mobile = mobileEdit.getText().toString();
                // A code request needs only a non-empty mobile number; its format is not checked
                // here.
                if (TextUtils.isEmpty(mobile)) {
                    CommonUtils.showToast(context, "请输入手机号", 0);
                } else {
                    sendCode(mobile);
                }
                break;
            case R.id.forget_password_submit:
                submit();
                break;
        }
    }

    /**
     * The next value to display on the button; it is reset to 60 when the countdown finishes.
     */
    int countdown = 60;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Traced: ticks 1 to 60 show 60 down to 1 with the button disabled. Tick 61, about 60
            // s in, finds 0, resets the counter to 60, re-enables the button and stops the timer.
            if (countdown != 0) {
                getCodeBtn.setEnabled(false);
                getCodeBtn.setText("获取验证码(" + countdown + "S)");
                countdown--;
            } else {
                countdown = 60;
                getCodeBtn.setText("重新获取验证码");
                countdownTimer.cancel();
                countdownTimer = null;
                getCodeBtn.setEnabled(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no new messages arrive, then messages already queued are
        // dropped, so handleMessage does not touch the views after destruction.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
