/*
 * Covers the settings screen, the app's start-up config and the server-address editor. The
 * settings tests reach SettingsActivity from the guide page, using ProfileTest.guideMain. They
 * check the update check, feedback handed to a sending app, and logoff. The update agent's latest
 * version is static. Tests set it to make an update appear, and @After clears it, so later tests
 * see no newer version. The config tests type into ConfigActivity's fields and check its refusals,
 * or check that saving rebuilds ApiUrls and the stored port.
 */
package com.alrofen.playtrip2_guide;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.activity.ConfigActivity;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.alrofen.playtrip2_guide.ChatSteps.app;
import static com.alrofen.playtrip2_guide.ChatSteps.follow;
import static com.alrofen.playtrip2_guide.ChatSteps.tap;
import static com.alrofen.playtrip2_guide.GuideSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndConfigTest {

    @After
    public void noNewerVersion() {
        // The latest version is static state on the agent. Left set, it would make every later
        // update check find a newer version.
        UmengUpdateAgent.setLatest(null);
    }

    private static SettingsActivity settings() throws Exception {
        GuideMainActivity main = ProfileTest.guideMain();
        click(main, R.id.huo_chai_tou);
        return follow(main, SettingsActivity.class);
    }

    @Test
    public void theUpdateCheckComparesWithTheLatestVersion() throws Exception {
        SettingsActivity settings = settings();
        // With no latest version set, the check only reports that the app is up to date.
        tap(settings, "检查更新");
        toast("已经是最新版本");
        UpdateResponse latest = new UpdateResponse();
        latest.version = "1.1";
        latest.updateLog = "新功能";
        UmengUpdateAgent.setLatest(latest);
        tap(settings, "检查更新");
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("新功能", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The server's start-up config, read at the app's start, has Home ask for the update at the next start. */
    @Test
    public void theStartUpConfigFromTheServerTurnsOnHomesForcedUpdate() throws Exception {
        // updateConfig is filled in from the server some time after the app starts, so it is null
        // until that request completes.
        Wait.until(() -> App.updateConfig != null);
        assertFalse(App.updateConfig.checkUpdate);
        TestApp.server.store().getAsJsonObject("appConfig").addProperty("checkUpdate", true);
        TestApp.server.store().getAsJsonObject("appConfig").addProperty("forceUpdate", true);
        UpdateResponse latest = new UpdateResponse();
        latest.version = "1.1";
        latest.updateLog = "新功能";
        latest.target_size = "2097152";
        UmengUpdateAgent.setLatest(latest);
        // The flags are changed on the server after the first start, so the app is started again
        // to read them. A third start then checks that forceUpdate holds once more.
        app().onCreate();
        Wait.until(() -> App.updateConfig.forceUpdate);
        app().onCreate();
        assertTrue(App.updateConfig.forceUpdate);
        HomeTest.signedInHome();
        // With forceUpdate on, signing in brings up Home's update dialog. The test waits for it to
        // show.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
        assertTrue(text.getText().toString().contains("您需要更新应用才能继续使用"));
    }

    /**
     * Searches depth first, in child order, for the first EditText at or under v. Any other view
     * that is not a ViewGroup yields null.
     */
    private static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void feedbackIsHandedToAnAppThatSendsIt() throws Exception {
        SettingsActivity settings = settings();
        tap(settings, "意见反馈");
        FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
        tap(feedback, "发送");
        toast("请输入内容");
        firstEdit(feedback.getWindow().getDecorView()).setText("地图很好用");
        tap(feedback, "发送");
        // The screen starts a chooser. The Intent actually carrying the typed text sits inside it
        // under EXTRA_INTENT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals("地图很好用", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void loggingOffInSettingsMakesHomeAskForALoginAgain() throws Exception {
        HomeActivity home = HomeTest.signedInHome();
        // Settings is built directly on top of the signed-in Home. The Home restart after logoff
        // can then be read from home.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings, "注销");
        yes();
        HomeActivity again = follow(home, HomeActivity.class);
        assertFalse(app().isLoggedIn());
        // The restarted Home starts the login screen, since the session was cleared.
        assertEquals(NewLoginActivity.class.getName(), HomeTest.started(again));
    }

    @Test
    public void theServerSettingRebuildsTheAddressesHomeUses() throws Exception {
        ConfigActivity config = open(ConfigActivity.class, new Intent());
        // The local address field starts with the loopback address the tests run against.
        assertEquals("127.0.0.1", ((EditText) config.findViewById(R.id.localIp)).getText().toString());
        // the presets fill in their fixed addresses (only shown here, never asked)
        click(config, R.id.toAliCloud);
        assertEquals("203.0.113.10", ((EditText) config.findViewById(R.id.localIp)).getText().toString());
        click(config, R.id.toAliCloud);
        assertEquals("192.168.0.150", ((EditText) config.findViewById(R.id.catIp)).getText().toString());
        // An empty address is refused first. Then an address with an octet above 255 is refused,
        // and each refusal has its own toast.
        type(config, R.id.localIp, "");
        click(config, R.id.ok);
        toast("不能为空");
        type(config, R.id.localIp, "300.0.0.1");
        click(config, R.id.ok);
        toast("请输入正确的本地地址");
        // a second stand-in server: A's addresses move there
        StubServer other = StubServer.start();
        try {
            type(config, R.id.localIp, "127.0.0.1");
            type(config, R.id.localPort, String.valueOf(other.port()));
            type(config, R.id.catIp, "127.0.0.1");
            type(config, R.id.catPort, String.valueOf(other.chatPort()));
            type(config, R.id.erpAll, other.baseUrl());
            click(config, R.id.ok);
            // Saving rebuilds each API address from the base URL typed into erpAll. The local port
            // is also written to preferences.
            assertEquals(other.baseUrl() + "/api/userInfo", ApiUrls.userInfoUrl);
            assertEquals(String.valueOf(other.port()),
                    app().getSharedPreferences("ip_and_port_config", Context.MODE_PRIVATE).getString("local_port", null));
        } finally {
            other.stop();
        }
    }

    @Test
    public void aPortThatIsNoNumberIsRefusedAndTheSettingsStay() throws Exception {
        ConfigActivity config = open(ConfigActivity.class, new Intent());
        // The current values are kept, so the end of the test can show that neither refused save
        // changed them.
        String baseUrl = ApiUrls.baseUrl;
        int chatPort = ApiUrls.chatPort;
        // Chat port and local port are each checked on their own. A port with a letter in it is
        // refused with the toast for that field, and the screen stays open.
        type(config, R.id.catPort, "88a");
        click(config, R.id.ok);
        toast("请输入正确的聊天端口");
        type(config, R.id.catPort, String.valueOf(chatPort));
        type(config, R.id.localPort, "88a");
        click(config, R.id.ok);
        toast("请输入正确的本地端口");
        assertFalse(config.isFinishing());
        assertEquals(baseUrl + " " + chatPort, ApiUrls.baseUrl + " " + ApiUrls.chatPort);
    }
}
