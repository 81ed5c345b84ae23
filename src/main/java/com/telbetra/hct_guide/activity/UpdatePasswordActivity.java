/*
 * Lets the logged-in user change their password with an SMS verification code. The mobile number
 * is filled from the user profile and locked, the code button requests a code and starts a
 * 60-second countdown, and submit validates the form before sending it. Each request is held in a
 * field from start until onFinish, so a second tap while one is running is ignored. The countdown
 * runs on a java.util.Timer whose background ticks are posted to a Handler that updates the button
 * on the main thread, and onDestroy stops both.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class UpdatePasswordActivity extends BaseActivity implements
        View.OnClickListener {
    private TopBar topBar;

    private EditText mobileEdit;
    private EditText codeEdit;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    TextView codeButton;
    private View submitButton;

    /**
     * Each request field is non-null only while its request is running and serves as the busy
     * guard; onFinish sets it back to null.
     */
    HttpTask submitRequest;
    HttpTask codeRequest;

    Timer codeTimer;
    /**
     * Seconds still to show on the code button; the handler counts it down and restores it to 60
     * when it reaches 0.
     */
    int countdownSeconds = 60;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void initViews() {

        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("修改密码");

        mobileEdit = (EditText) findViewById(R.id.update_password_mobile);
        codeEdit = (EditText) findViewById(R.id.update_password_code);
        oldPasswordEdit = (EditText) findViewById(R.id.update_password_password);
        newPasswordEdit = (EditText) findViewById(R.id.update_password_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.update_password_confirm_password);
        codeButton = (TextView) findViewById(R.id.update_password_createcode_btn);
        submitButton = findViewById(R.id.update_password_submit);
    }

    @Override
    protected void initListeners() {
        topBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Locked to the account's number, so the empty checks in onClick and submitForm can only
        // fail when the profile holds no number.
        mobileEdit.setText(app.user.getMobileNumber());
        mobileEdit.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_password_createcode_btn:
                String mobile = mobileEdit.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    CommonUtils.showToast(context, "请输入手机号", Toast.LENGTH_SHORT);
                    return;
                }
                requestVerifyCode(mobile);
                break;

            case R.id.update_password_submit:
                submitForm();
                break;

            default:
                break;
        }

    }


    private void requestPasswordChange(String mobile, String passwrod, String newPassword, String code) {
        if (submitRequest != null) {
            return;
        }
        // Sends the session token and all four form values; the old password goes under the key
        // "password".
        submitRequest = HttpTask.newInstance(context, ApiConstants.CHANGE_PASSWORD_URL).addParam("token", app.token).addParam("mobileNumber", mobile).addParam("password", passwrod).addParam("newPassword", newPassword).addParam("code", code);
        submitRequest.execute(new TaskListener() {

            @Override
            public void onStart(HttpTask task) {
                CommonUtils.showLoading(context);
            }

            @Override
            public void onSuccess(HttpTask task, String result) {
                Response response = Response.parse(result);
                if (ErrorChecker.checkResponse(activity, response)) {
                    CommonUtils.showToast(activity, response.message, Toast.LENGTH_SHORT);
                    Intent intent = new Intent(activity, HomeActivity.class);
                    intent.putExtra("EXIST", true);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFinish(HttpTask task) {
                CommonUtils.dismissLoading();
                // Clearing the guard here lets a later submit run once the task reports it has
                // finished.
                submitRequest = null;
            }

            @Override
            public void onFailure(HttpTask task, String errorInfo) {
                ErrorChecker.showError(activity, errorInfo);
            }

            @Override
            public void onCancel(HttpTask task) {

            }

        });
    }

    private void requestVerifyCode(String mobile) {
        if (codeRequest != null) {
            return;
        }
        codeRequest = HttpTask.newInstance(context, ApiConstants.SEND_CODE_URL).addParam("mobileNumber", mobile);
        codeRequest.execute(new TaskListener() {

            @Override
            public void onStart(HttpTask task) {
                CommonUtils.showLoading(context);
            }

            @Override
            public void onSuccess(HttpTask task, String result) {
                Response response = Response.parse(result);
                if (ErrorChecker.checkResponse(activity, response)) {
                    CommonUtils.showToast(context, "获取验证码成功", Toast.LENGTH_SHORT);

                    // The countdown starts only after the response passes checkResponse. With no
                    // delay and a 1000 ms period, the first tick shows 60S at once.
                    codeTimer = new Timer();
                    codeTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // The TimerTask runs on the timer's own thread, so it only posts a
                            // message and leaves the view updates to timerHandler.
                            timerHandler.sendEmptyMessage(0);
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
            public void onFailure(HttpTask task, String errorInfo) {
                ErrorChecker.showError(activity, errorInfo);
            }

            @Override
            public void onCancel(HttpTask task) {

            }

        });
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks and drops queued messages so the handler no longer touches the button
        // once the activity is destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created while the activity is constructed on the main thread, so it handles messages on the
     * main looper.
     */
    Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Worked count: ticks show 60S down to 1S, decrementing each time, and the 61st tick
            // finds 0. That tick resets the count to 60, cancels the timer and re-enables the
            // button, so the button stays disabled for about 60 seconds.
            if (countdownSeconds == 0) {
                countdownSeconds = 60;
                codeButton.setText("重新获取验证码");
                codeTimer.cancel();
                codeTimer = null;
                codeButton.setEnabled(true);
                return;
            } else {
                codeButton.setEnabled(false);
            }
            codeButton.setText("获取验证码(" + countdownSeconds + "S)");
            countdownSeconds -= 1;
        }
    };

    private void submitForm() {
        String mobile = mobileEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String password = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        // Fields are checked in form order and only the first failure is reported. A mismatch also
        // clears both new-password fields so they are entered again together.
        if (TextUtils.isEmpty(mobile)) {
            CommonUtils.showToast(this, "请输入手机号", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast(this, "请输入验证码", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(this, "请输入旧密码", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(newPassword)) {
            CommonUtils.showToast(this, "请输入新密码", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(confirmPassword)) {
            CommonUtils.showToast(this, "请确认密码", Toast.LENGTH_SHORT);
        } else if (!newPassword.equals(confirmPassword)) {
            CommonUtils.showToast(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT);
            newPasswordEdit.setText("");
            confirmPasswordEdit.setText("");
        } else {
            requestPasswordChange(mobile, password, newPassword, code);
        }
    }

}
