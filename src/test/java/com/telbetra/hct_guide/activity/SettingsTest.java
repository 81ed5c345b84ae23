/*
 * Robolectric tests that reach About and the web plan sheet from the home screen and check the
 * update check against the test server. signIn runs before each test so the home screen opens for
 * a signed-in guide. home keeps the opened screen in the home field because follow takes it as the
 * screen the next one was started from. The forced-update test edits the server's version record
 * before home is called, since the update dialog is expected on the home screen itself.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.TestApp;
import com.alrofen.playtrip2_guide.Wait;
import com.google.gson.JsonObject;
import com.telbetra.hct_guide.util.FileCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static com.telbetra.hct_guide.activity.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About with the update check, the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        ((TestApp) app()).signIn("13800000001", "123456");
    }

    private HomeActivity home() {
        home = open(HomeActivity.class, null);
        return home;
    }

    @Test
    public void aboutShowsVersionAndCacheClearsTheCacheAndFindsNoNewerVersion() throws Exception {
        // Writes 2048 zero bytes into the cache directory so the About screen has a known size to
        // show: 2048 / 1024 = 2.00KB.
        Files.write(new File(FileCacheManager.getInstance().getMainDir(), "old.apk").toPath(), new byte[2048]);
        tap(home(), R.id.user_avatar);
        GuideMainActivity me = follow(home, GuideMainActivity.class);
        tap(me, R.id.guide_main_item_about);
        AboutActivity about = follow(me, AboutActivity.class);
        assertEquals("v1.0", text(about, R.id.about_version_value));
        assertEquals("2.00KB", text(about, R.id.about_cache_value));

        tap(about, R.id.about_cache_button);
        confirmDialog();
        // After the confirmation, the label and FileCacheManager must both report an empty cache.
        assertEquals("0B", text(about, R.id.about_cache_value));
        assertEquals(0, FileCacheManager.getInstance().getSize());

        // The server's version record is left as it is in this test, so the check must report the
        // app as up to date.
        tap(about, R.id.about_version_button);
        waitToast("已是最新版本");
    }

    @Test
    public void forcedUpdateFromTheServerDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
        JsonObject version = TestApp.server.store().getAsJsonObject("version");
        // versionCode 2 with forceUpdate 1 makes the home screen offer version 2.0 with its cancel
        // button hidden.
        version.addProperty("versionCode", 2);
        version.addProperty("versionName", "2.0");
        version.addProperty("forceUpdate", 1);
        home();
        View dialog = dialogWith(R.id.update_dialog_ok);
        assertTrue(text(dialog, R.id.update_dialog_text).contains("最新版本：2.0"));
        assertEquals(View.GONE, dialog.findViewById(R.id.update_dialog_cancel).getVisibility());
        dialog.findViewById(R.id.update_dialog_ok).performClick();

        // Pressing OK must save the download in the cache directory as guide_app_2.0.apk and start
        // a view intent on that file, which is how the installer is opened. The file's bytes must
        // match what the server serves.
        Intent install = next(home);
        File apk = new File(FileCacheManager.getInstance().getMainDir(), "guide_app_2.0.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals("guide 2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void planSheetShowsInTheWebScreenAndRefreshLoadsItAgain() throws Exception {
        TripPlanInfoActivity plan = openPlan(home(), 101);
        tap(plan, R.id.rightTextViewOne);
        LoadWebActivity web = follow(plan, LoadWebActivity.class);
        assertEquals("导游出团表", text(web, R.id.centerTitle));
        WebView page = (WebView) web.findViewById(R.id.web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        // The sheet's URL must carry the plan's id, and fetching it must return a page that names
        // the plan's product.
        assertTrue(url.contains("planId=7101"));
        assertTrue(post(url, "").contains("杭州三日游"));

        // Loading a blank page first changes the last loaded URL, so the equality check after the
        // tap proves the refresh button loaded the sheet again.
        page.loadUrl("about:blank");
        tap(web, R.id.rightImageViewOne);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }
}
