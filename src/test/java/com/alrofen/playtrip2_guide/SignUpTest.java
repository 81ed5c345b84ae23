/*
 * Runs the three account flows reached from the login screen: invite-code sign-up, SMS
 * registration and password reset. Each is checked both on screen (toasts and the current
 * ViewPager page) and in TestApp.server's store of users. fromLogin sets the home and login
 * fields, and backOnHomeAs and the reset test read them later, so every test starts through
 * fromLogin. Results travel upward by hand: the finished screen's result goes to login, then
 * login's result goes to Home, and Home's user_name shows the session. The codeLogin, register and
 * reset helpers fill and submit every page, so each test differs only in the code it types and
 * what it checks.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alrofen.playtrip2_guide.ChatSteps.app;
import static com.alrofen.playtrip2_guide.ChatSteps.follow;
import static com.alrofen.playtrip2_guide.GuideSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Scans the server's "users" array for the given mobileNumber and returns null when no entry
     * matches. The refusal tests use that null to prove no account was created.
     */
    static JsonObject account(String mobile) {
        for (JsonElement u : TestApp.server.store().getAsJsonArray("users"))
            if (mobile.equals(u.getAsJsonObject().get("mobileNumber").getAsString())) return u.getAsJsonObject();
        return null;
    }

    /**
     * The pager's current index serves as the flow's progress. Index 1 is the second page, where a
     * refused code leaves the user. Index 2 is the last page, reached only after the server
     * accepts.
     */
    private static int page(Activity screen, int pager) {
        return ((ViewPager) screen.findViewById(pager)).getCurrentItem();
    }

    /**
     * Both fields are null until fromLogin runs in the current test.
     */
    private HomeActivity home;
    private NewLoginActivity login;

    /** Home with no session opens the login screen, which opens the given screen. */
    private <T extends Activity> T fromLogin(int button, Class<T> type) {
        home = HomeTest.homeAfterGuide();
        login = follow(home, NewLoginActivity.class);
        // The button id chooses which account flow the login screen opens: code login, register or
        // forget password.
        click(login, button);
        return follow(login, type);
    }

    /** A screen that comes back to the login screen with a session: login, then Home, go on with the guide. */
    private void backOnHomeAs(Activity screen, String name) {
        // The screen's own result code is passed on, so login decides from it. The next line then
        // requires login to have finished with RESULT_OK itself before Home is told.
        shadowOf(login).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(home).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        TextView nameView = (TextView) home.findViewById(R.id.user_name);
        // Wait.until runs the main looper up to 3000 times with a 10 ms sleep each, about 30 s in
        // all, and then fails with "timed out". The name is set from a reply on another thread, so
        // a plain read would be too early.
        Wait.until(() -> name.equals(nameView.getText().toString()));
    }

    /**
     * Fills page one with the invite code and a checked terms toggle, then page two with the
     * mobile number (typed into code_login2_code) and "abc123" twice, and submits. The caller's
     * code decides whether the server lets the pager go on.
     */
    private CodeLoginActivity codeLogin(String code, String mobile) {
        CodeLoginActivity login = fromLogin(R.id.code_login_btn, CodeLoginActivity.class);
        type(login, R.id.pager_code_login1_code, code);
        ((ToggleButton) login.findViewById(R.id.pager_code_login1_choose)).setChecked(true);
        click(login, R.id.pager_code_login1_next_btn);
        type(login, R.id.code_login2_code, mobile);
        type(login, R.id.code_login2_password_first, "abc123");
        type(login, R.id.code_login2_password_confirm, "abc123");
        click(login, R.id.code_login2_password_submit);
        return login;
    }

    @Test
    public void anInviteCodeSignsUpANewGuideAndHomeGoesOnWithIt() throws Exception {
        CodeLoginActivity login = codeLogin("6688", "13900000001");
        // The third page comes up only after the server has accepted invite code 6688.
        Wait.until(() -> page(login, R.id.code_login_view_pager) == 2);
        type(login, R.id.code_login3_name, "张导");
        click(login, R.id.code_login3_over);
        Wait.until(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The name is checked in two places: in the server's stored account and in the app's
        // in-memory user.
        assertEquals("张导", account("13900000001").get("name").getAsString());
        assertEquals("张导", app().user.name);
        backOnHomeAs(login, "张导");
    }

    @Test
    public void aWrongInviteCodeIsRefusedByTheServer() {
        CodeLoginActivity login = codeLogin("1234", "13900000002");
        toast("验证码错误");
        // Code 1234 passes the screen's own checks but the server refuses it. The pager stays on
        // page two and no user is added for 13900000002.
        assertEquals(1, page(login, R.id.code_login_view_pager));
        assertNull(account("13900000002"));
    }

    @Test
    public void codeLoginChecksItsFieldsAndShowsTheTerms() {
        CodeLoginActivity login = fromLogin(R.id.code_login_btn, CodeLoginActivity.class);
        // The checks fire in order, and each toast names the step that stopped: first an empty
        // code, then unchecked terms, then passwords that differ ("abc123" against "abc124").
        click(login, R.id.pager_code_login1_next_btn);
        toast("请输入邀请码");
        type(login, R.id.pager_code_login1_code, "6688");
        click(login, R.id.pager_code_login1_next_btn);
        toast("请阅读并同意服务条款");
        click(login, R.id.pager_code_login1_terms);
        // The terms link opens LicenceActivity. The pager stays on the login screen, so the test
        // goes on there without any back().
        follow(login, LicenceActivity.class);
        ((ToggleButton) login.findViewById(R.id.pager_code_login1_choose)).setChecked(true);
        click(login, R.id.pager_code_login1_next_btn);
        type(login, R.id.code_login2_code, "13900000003");
        type(login, R.id.code_login2_password_first, "abc123");
        type(login, R.id.code_login2_password_confirm, "abc124");
        click(login, R.id.code_login2_password_submit);
        toast("两次密码不匹配");
    }

    /**
     * Requests an SMS code and waits until the server has recorded one for this mobile. It then
     * types that code, or "0000" for the wrong-code case, and submits "pass1234" twice.
     */
    private RegisterActivity register(String mobile, boolean rightCode) {
        RegisterActivity screen = fromLogin(R.id.register_btn, RegisterActivity.class);
        type(screen, R.id.pager_register_info_user, mobile);
        click(screen, R.id.pager_register_info_get_time);
        // The code is issued from a request on another thread, so lastCode stays null until the
        // reply has been handled.
        Wait.until(() -> TestApp.server.lastCode(mobile) != null);
        type(screen, R.id.pager_register_info_auth, rightCode ? TestApp.server.lastCode(mobile) : "0000");
        ((ToggleButton) screen.findViewById(R.id.pager_register_info_choose)).setChecked(true);
        click(screen, R.id.pager_register_info_login_btn);
        type(screen, R.id.pager_register_password_first, "pass1234");
        type(screen, R.id.pager_register_password_confirm, "pass1234");
        click(screen, R.id.pager_register_password_submit);
        return screen;
    }

    @Test
    public void registeringWithTheSmsCodeMakesAnAccountThatCanLogIn() throws Exception {
        RegisterActivity screen = register("13900000004", true);
        Wait.until(() -> page(screen, R.id.register_view_pager) == 2);
        type(screen, R.id.pager_register_portriet_ed, "赵导");
        // After the name is submitted, the screen finishes and the account on the server carries
        // the name.
        click(screen, R.id.pager_register_portriet_btn);
        Wait.until(screen::isFinishing);
        assertEquals("赵导", account("13900000004").get("name").getAsString());
        backOnHomeAs(screen, "赵导");
    }

    @Test
    public void registeringWithAWrongSmsCodeIsRefused() {
        RegisterActivity screen = register("13900000005", false);
        toast("验证码错误");
        assertEquals(1, page(screen, R.id.register_view_pager));
        assertNull(account("13900000005"));
    }

    /**
     * Same shape as register: the SMS code is fetched, then the right one or "0000" is typed, then
     * the new password twice. The caller picks the mobile and the password.
     */
    private ForgetPasswordActivity reset(String mobile, String password, boolean rightCode) {
        ForgetPasswordActivity screen = fromLogin(R.id.forget_password_btn, ForgetPasswordActivity.class);
        type(screen, R.id.forget_password_info_phone, mobile);
        click(screen, R.id.pager_forget_info_get_time);
        Wait.until(() -> TestApp.server.lastCode(mobile) != null);
        type(screen, R.id.pager_forget_info_auth, rightCode ? TestApp.server.lastCode(mobile) : "0000");
        click(screen, R.id.forget_password_info_next_btn);
        type(screen, R.id.forget_password_pager_first, password);
        type(screen, R.id.forget_password_pager_confirm, password);
        click(screen, R.id.forget_password_pager_submit);
        return screen;
    }

    @Test
    public void theSmsCodeResetsThePasswordForTheNextLogin() throws Exception {
        // 13800000002 is a seeded account, whose stored password is "123456" as
        // aWrongSmsCodeLeavesThePasswordAsItWas shows. Here it is reset to "newpass1".
        ForgetPasswordActivity screen = reset("13800000002", "newpass1", true);
        Wait.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // no session yet: the login screen stays, and the new password signs in there
        shadowOf(login).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);
        assertFalse(login.isFinishing());
        type(login, R.id.login_user_mobile, "13800000002");
        type(login, R.id.login_password, "newpass1");
        click(login, R.id.login_btn);
        Wait.until(login::isFinishing);
        // Unlike backOnHomeAs, this forwards whatever code login set. Home therefore shows 李导 only
        // if the login with the new password succeeded.
        shadowOf(home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        TextView name = (TextView) home.findViewById(R.id.user_name);
        Wait.until(() -> "李导".equals(name.getText().toString()));
    }

    @Test
    public void aWrongSmsCodeLeavesThePasswordAsItWas() {
        ForgetPasswordActivity screen = reset("13800000002", "newpass1", false);
        toast("验证码错误");
        // A refused code must leave the stored password exactly as seeded.
        assertEquals("123456", account("13800000002").get("password").getAsString());
        click(screen, R.id.forget_password_pager_back);
        type(screen, R.id.pager_forget_info_auth, "");
        // After going back to the code page, an emptied code field is caught on the screen with
        // 请输入验证码.
        click(screen, R.id.forget_password_info_next_btn);
        toast("请输入验证码");
    }
}
