/*
 * Runs the account screens against the stub server in TestApp: login, its error messages,
 * registering, resetting and changing a password, and pointing the app at another server. Stored
 * users are read back as JSON through user(n) and TestApp.server, and the token and user the app
 * kept through app(). Screens are followed with follow or next. A started-for-result screen's
 * reply is handed back by hand with receiveResult, since Robolectric does not deliver it by
 * itself.
 */
package com.telbetra.hct_guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.webkit.WebView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.TestApp;
import com.alrofen.playtrip2_guide.Wait;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telbetra.hct_guide.flags.ApiConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static com.telbetra.hct_guide.activity.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, reset and change the password, point the app at a server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Fills mobile and password and taps the login button; every login in these tests goes through
     * here.
     */
    private static void logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.login_user_mobile, mobile);
        type(login, R.id.login_password, password);
        tap(login, R.id.login_btn);
    }

    @Test
    public void loginOpensHomeAndTheNextLoginScreenOffersTheLastMobile() {
        // A null intent opens the login screen as a fresh launch.
        LoginActivity login = open(LoginActivity.class, null);
        logIn(login, "13800000002", "123456");
        follow(login, HomeActivity.class);
        // 13800000002 is stored user 1, so the app must keep exactly the token the server holds
        // for that user.
        assertEquals("李导", app().user.getName());
        assertEquals(user(1).get("token").getAsString(), app().token);

        // A newly opened login screen comes up with the last mobile filled in, so it is kept
        // beyond the first activity.
        assertEquals("13800000002", text(open(LoginActivity.class, null), R.id.login_user_mobile));
    }

    @Test
    public void loginShowsEmptyFieldWrongPasswordAndServerFailureMessages() {
        LoginActivity login = open(LoginActivity.class, null);
        // With both fields empty the mobile check fires first, locally and without a request.
        tap(login, R.id.login_btn);
        assertEquals("请输入账号", toast());
        logIn(login, "13800000001", "");
        assertEquals("请输入密码", toast());
        // The wrong-password text comes from the server's reply, so it is waited for rather than
        // read at once.
        logIn(login, "13800000001", "000000");
        waitToast("手机号或密码错误");
        // With the server stopped, the same correct login must fail with the network message.
        TestApp.server.stop();
        logIn(login, "13800000001", "123456");
        waitToast("网络请求失败");
        // After a failed login no token is kept and no next screen is started.
        assertNull(app().token);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerWithTheServersSmsCodeLogsTheNewGuideIn() {
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.register_btn);
        // The intent is kept so the register screen's result can later be handed back under the
        // same request.
        Intent toRegister = next(login);
        RegisterActivity register = open(RegisterActivity.class, toRegister);
        tap(register, R.id.register_provision);
        WebView terms = (WebView) follow(register, LicenceActivity.class).findViewById(R.id.web_view);
        // The terms page is loaded from a bundled asset.
        assertEquals("file:///android_asset/licence.htm", shadowOf(terms).getLastLoadedUrl());

        type(register, R.id.register_mobile, "13900000099");
        tap(register, R.id.register_createcode_btn);
        Wait.until(() -> "获取验证码成功".equals(toast()));
        // lastCode returns the code the stub server issued for this mobile, the one an SMS would
        // carry.
        type(register, R.id.register_code, TestApp.server.lastCode("13900000099"));
        type(register, R.id.register_password, "abc123");
        type(register, R.id.register_confirm_password, "abc123");
        type(register, R.id.register_guide_name, "赵导");
        ((CheckBox) register.findViewById(R.id.register_checkBox)).setChecked(true);
        tap(register, R.id.register_submit);
        // Finishing means the server accepted the registration.
        Wait.until(register::isFinishing);
        // Passing the register result to the login screen lets it log the new guide in and move on
        // to home.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(register).getResultIntent());

        follow(login, HomeActivity.class);
        assertEquals("赵导", app().user.getName());
        // The new guide is stored user 2, with the mobile and password as typed.
        JsonObject added = user(2);
        assertEquals("13900000099", added.get("mobileNumber").getAsString());
        assertEquals("abc123", added.get("password").getAsString());
    }

    @Test
    public void registerShowsTheServersMessageForAWrongCode() {
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.register_btn);
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.register_mobile, "13900000098");
        type(register, R.id.register_code, "1");
        type(register, R.id.register_password, "abc123");
        type(register, R.id.register_confirm_password, "abc123");
        type(register, R.id.register_guide_name, "钱导");
        tap(register, R.id.register_submit);
        // Without the terms checkbox the submit stops locally with the terms message.
        assertEquals("请先阅读并同意使用条款", toast());
        ((CheckBox) register.findViewById(R.id.register_checkBox)).setChecked(true);
        tap(register, R.id.register_submit);
        // With the box ticked, the code "1" reaches the server, which rejects it, and the screen
        // stays open.
        waitToast("验证码错误");
        assertFalse(register.isFinishing());
        // The store still holds two users, so the wrong code added none.
        assertEquals(2, TestApp.server.store().getAsJsonArray("users").size());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeAndTheNewOneLogsIn() {
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.forget_password_btn);
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        type(forget, R.id.forget_password_mobile, "13800000002");
        tap(forget, R.id.forget_password_createcode_btn);
        Wait.until(() -> "获取验证码成功".equals(toast()));
        type(forget, R.id.forget_password_code, TestApp.server.lastCode("13800000002"));
        type(forget, R.id.forget_password_password, "654321");
        type(forget, R.id.forget_password_confirm_password, "654321");
        tap(forget, R.id.forget_password_submit);
        // The reset screen finishes on success and leaves the 密码已重置 toast.
        Wait.until(forget::isFinishing);
        assertEquals("密码已重置", toast());

        // The login screen is still open beneath, and the new password logs in on it.
        logIn(login, "13800000002", "654321");
        follow(login, HomeActivity.class);
        assertEquals("13800000002", app().user.getMobileNumber());
    }

    @Test
    public void changedPasswordLogsOutAndAsksToLogInAgain() throws Exception {
        ((TestApp) app()).signIn("13800000001", "123456");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        tap(home.get(), R.id.user_avatar);
        GuideMainActivity me = follow(home.get(), GuideMainActivity.class);
        tap(me, R.id.guide_main_item_user_info);
        GuideInfoActivity info = follow(me, GuideInfoActivity.class);
        tap(info, R.id.guide_info_update_password_layout);
        UpdatePasswordActivity update = follow(info, UpdatePasswordActivity.class);

        EditText mobile = (EditText) update.findViewById(R.id.update_password_mobile);
        assertEquals("13800000001", mobile.getText().toString());
        // The change screen fills in the current user's mobile and does not let it be edited.
        assertFalse(mobile.isEnabled());
        tap(update, R.id.update_password_createcode_btn);
        Wait.until(() -> "获取验证码成功".equals(toast()));
        type(update, R.id.update_password_code, TestApp.server.lastCode("13800000001"));
        // 123456 is the old password; the new one is typed twice.
        type(update, R.id.update_password_password, "123456");
        type(update, R.id.update_password_new_password, "888888");
        type(update, R.id.update_password_confirm_password, "888888");
        tap(update, R.id.update_password_submit);

        // On success the screen asks for home with EXIST set. Delivering that intent through
        // newIntent makes home open the login screen and drop the token.
        Intent back = next(update);
        assertTrue(back.getBooleanExtra("EXIST", false));
        assertEquals("密码已修改", toast());
        home.newIntent(back);
        assertEquals(LoginActivity.class.getName(), next(home.get()).getComponent().getClassName());
        assertNull(app().token);
        // The server now stores 888888 for user 0.
        assertEquals("888888", user(0).get("password").getAsString());
    }

    @Test
    public void configFromTheLoginLongPressPointsTheNextRequestsAtAnotherServer() throws Exception {
        // A second stub server is started and stopped in finally, so a failing assertion does not
        // leave it running.
        StubServer other = StubServer.start();
        try {
            LoginActivity login = open(LoginActivity.class, null);
            // The long press shows a confirm dialog; confirming it opens the config screen with
            // the current address.
            login.findViewById(R.id.setConfig).performLongClick();
            confirmDialog();
            ConfigActivity config = follow(login, ConfigActivity.class);
            assertEquals("127.0.0.1", text(config, R.id.config_ip_edit));
            assertEquals(String.valueOf(TestApp.server.port()), text(config, R.id.config_port_edit));

            // 70000 is above 65535, so the port is refused.
            type(config, R.id.config_port_edit, "70000");
            tap(config, R.id.config_confirm_btn);
            assertEquals("请输入正确的本地端口", toast());
            // The port is valid here, so the refusal comes from the address check: 300 exceeds
            // 255.
            type(config, R.id.config_ip_edit, "300.1.1.1");
            type(config, R.id.config_port_edit, String.valueOf(other.port()));
            tap(config, R.id.config_confirm_btn);
            assertEquals("请输入正确服务地址", toast());
            type(config, R.id.config_ip_edit, "127.0.0.1");
            // A port with a letter in it is refused the same way as one out of range.
            type(config, R.id.config_port_edit, "88a");
            tap(config, R.id.config_confirm_btn);
            assertEquals("请输入正确的本地端口", toast());
            type(config, R.id.config_port_edit, String.valueOf(other.port()));
            tap(config, R.id.config_confirm_btn);
            assertTrue(config.isFinishing());
            // The accepted port is saved in the app_other preferences.
            assertEquals(String.valueOf(other.port()),
                    app().getSharedPreferences("app_other", 0).getString("test_config_port", null));
            // The shared base URL now points at the other server.
            assertEquals(other.baseUrl(), ApiConstants.BASE_URL);

            logIn(login, "13800000001", "123456");
            follow(login, HomeActivity.class);
            // The token is stored on the other server, and user 0 on the first one has none, so
            // the login went to the new address.
            JsonElement there = other.store().getAsJsonArray("users").get(0).getAsJsonObject().get("token");
            assertEquals(there.getAsString(), app().token);
            assertNull(user(0).get("token"));
        } finally {
            other.stop();
        }
    }
}
