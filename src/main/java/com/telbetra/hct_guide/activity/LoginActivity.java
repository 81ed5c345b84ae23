/*
 * Signs a user in with mobile number and password, or hands off to the registration and
 * password-reset screens. attemptLogin checks that both fields are filled, and login then posts
 * them, one request at a time. When the response parses to a User, saveUserAndGoHome records it
 * with the application, opens the home screen and closes this one. Registration is started for a
 * result with request code 1, and a user returned from it takes the same path. The mobile field is
 * prefilled from a stored "last_mobile" value, and when AppFlags.enabled is false a long press
 * leads through a confirm dialog to a configuration screen.
 */
package com.telbetra.hct_guide.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.bean.User;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.flags.AppFlags;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.util.Logger;
import com.telbetra.hct_guide.util.SharedPrefsHelper;
import com.alrofen.playtrip2_guide.R;

public class LoginActivity extends BaseActivity implements OnClickListener {

    private EditText mobileInput;

    private EditText passwordInput;

    private Button loginButton;

    private View registerButton, forgetPasswordButton;

    HttpTask requestBuilder;

    /**
     * The user is stored with the application before the home screen starts. finish then removes
     * this screen, so going back does not return to the login form.
     */
    private void saveUserAndGoHome(User user) {
        app.login(activity, user);
        startActivity(new Intent(activity, HomeActivity.class));
        finish();
    }

    /**
     * requestBuilder doubles as an in-flight flag. While it is non-null, further login taps are
     * ignored, and onFinish resets it to null so that a new attempt can start.
     */
    private void login(String userMobile, String password) {
        if (requestBuilder == null) {
            requestBuilder = HttpTask.newInstance(context, ApiConstants.loginUrl).addParam("mobileNumber", userMobile)
                    .addParam("password", password);
            requestBuilder.execute(new TaskListener() {

                @Override
                public void onStart(HttpTask task) {
                    CommonUtils.showLoading(context);
                }

                @Override
                public void onSuccess(HttpTask task, String result) {
                    Logger.debug("result========" + result);
                    // The body is parsed with User as its data class, and checkResponse decides
                    // whether the result counts as success. Only then is the data cast to User and
                    // stored.
                    SingleDataResponse response = SingleDataResponse.parse(result, User.class);
                    if (ErrorChecker.checkResponse(activity, response)) {
                        // 提示登录成功
                        CommonUtils.showToast(activity, "登录成功", Toast.LENGTH_SHORT);
                        // 保存用户，并跳到主页
                        Logger.debug("rs==========" + response.data);
                        saveUserAndGoHome((User) response.data);
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    CommonUtils.dismissLoading();
                    requestBuilder = null;
                }

                @Override
                public void onFailure(HttpTask task, String error) {
                    // A failure only shows the error, and the typed fields are kept, so the user
                    // can retry.
                    ErrorChecker.showError(activity, error);
                }

                @Override
                public void onCancel(HttpTask task) {

                }
            });
        }
    }

    /**
     * Checks run account first, then password, and the first empty field shows its prompt and
     * stops the method. An entirely empty form therefore reports only the missing account.
     */
    private void attemptLogin() {
        String mobile = mobileInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            CommonUtils.showToast(this, "请输入账号", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(this, "请输入密码", Toast.LENGTH_SHORT);
            return;
        }
        login(mobile, password);
    }

    private void openRegister() {
        // Request code 1 is the value onActivityResult matches to pick up the newly registered
        // user.
        startActivityForResult(new Intent(activity, RegisterActivity.class), 1);
    }

    private void openForgetPassword() {
        startActivity(new Intent(activity, ForgetPasswordActivity.class));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        mobileInput = (EditText) findViewById(R.id.login_user_mobile);
        passwordInput = (EditText) findViewById(R.id.login_password);
        loginButton = (Button) findViewById(R.id.login_btn);

        registerButton = findViewById(R.id.register_btn);
        forgetPasswordButton = findViewById(R.id.forget_password_btn);
    }

    @Override
    protected void initListeners() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);

        // The configuration entry point is wired only when the flag is false; otherwise this code
        // attaches nothing to that view.
        if (!AppFlags.enabled) {
            findViewById(R.id.setConfig).setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CommonUtils.showConfirmDialog(activity, "提示", "修改配置文件？", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button opens the configuration screen; any other
                            // choice does nothing here.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                Intent intent = new Intent(activity, ConfigActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

    }

    @Override
    protected void loadData() {
        // Only a non-empty stored value replaces the field's text, so with nothing stored the
        // field keeps what the layout gives it.
        String lastMobile = new SharedPrefsHelper(context, "app_other").getString("last_mobile");
        if (!TextUtils.isEmpty(lastMobile)) {
            mobileInput.setText(lastMobile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass, so a cancelled registration or any other request code leaves this
        // screen as it is. RegisterActivity sets RESULT_OK only together with a "user" extra,
        // which is read here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                saveUserAndGoHome((User) data.getSerializableExtra("user"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                attemptLogin();
                break;
            case R.id.register_btn:
                openRegister();
                break;
            case R.id.forget_password_btn:
                openForgetPassword();
                break;
            default:
                break;
        }
    }

}
