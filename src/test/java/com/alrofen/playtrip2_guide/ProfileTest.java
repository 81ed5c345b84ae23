/*
 * Drives a signed-in guide through the profile screens under Robolectric and checks each change
 * twice: on the screen and in the server's stored account for 13800000001. Most tests start from
 * guideMain, which signs in through HomeTest, opens the guide page from Home's more item and
 * returns the activity that click started; infor goes one step further, to the detail screen.
 * Edits are made by clicking views, typing, and answering the popups and dialogs the screens
 * raise. The test then waits until both the shown text and the account record carry the new value.
 * takePhoto answers the camera request that an avatar change starts for a result.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.activity.AccountBookActivity;
import com.google.gson.JsonParser;
import com.telbetra.hct_guide.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static com.alrofen.playtrip2_guide.ChatSteps.app;
import static com.alrofen.playtrip2_guide.ChatSteps.follow;
import static com.alrofen.playtrip2_guide.ChatSteps.tap;
import static com.alrofen.playtrip2_guide.GuideSteps.*;
import static com.alrofen.playtrip2_guide.SignUpTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Package-visible because the settings tests start from it too. Each call signs in afresh
     * through HomeTest, so every caller gets a new guide page on top of a new Home.
     */
    static GuideMainActivity guideMain() throws Exception {
        HomeActivity home = HomeTest.signedInHome();
        click(home, R.id.menu_item_more);
        return follow(home, GuideMainActivity.class);
    }

    private static String text(Activity screen, int id) {
        // The id must name a TextView in the screen's layout. Otherwise the cast throws, or the
        // call fails on a null view.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static GuideInforActivity infor() throws Exception {
        GuideMainActivity main = guideMain();
        click(main, R.id.guide_main_jump_infor);
        return follow(main, GuideInforActivity.class);
    }

    /** Answers a camera request with a small JPEG where the screen asked for it. */
    static void takePhoto(Activity screen) throws Exception {
        // Registers FinanceSteps.MediaScanner for the "media" authority before the photo is handed
        // over, so the screen's calls to that authority reach it.
        Robolectric.setupContentProvider(FinanceSteps.MediaScanner.class, "media");
        // The caller must already have opened the source dialog, for example by clicking the
        // avatar. dialog_no is the choice whose camera request is read on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no).performClick();
        // Takes the recorded request off the queue. If the screen started none, this is null and
        // the next line throws.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The screen named a file Uri in EXTRA_OUTPUT. The JPEG is written to that path before the
        // result arrives, just as a camera app leaves it.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes with no data Intent, so the screen has to read the photo from the file
        // it named.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void theGuidesPageShowsTheProfileAndOpensItsScreens() throws Exception {
        GuideMainActivity main = guideMain();
        assertEquals("王导", text(main, R.id.guide_main_name));
        assertEquals("3", text(main, R.id.guide_main_show_history));
        // Each click starts one screen, which follow reads off main in turn. The order of click
        // and follow pairs keeps each started screen matched to its expected class.
        click(main, R.id.guide_main_check_history);
        follow(main, StrapTourActivity.class);
        click(main, R.id.guide_main_accountBook);
        follow(main, AccountBookActivity.class);
        click(main, R.id.huo_chai_tou);
        follow(main, SettingsActivity.class);
        click(main, R.id.guide_main_messages);
        follow(main, MessageCentreActivity.class);
    }

    @Test
    public void aNewPhotoBecomesTheGuidesAvatar() throws Exception {
        GuideMainActivity main = guideMain();
        click(main, R.id.guide_main_avatar);
        takePhoto(main);
        // The server account must first hold an uploaded file path. Only then is the app's cached
        // user photo checked for the same kind of path.
        Wait.until(() -> account("13800000001").get("avatar").getAsString().contains("/files/"));
        Wait.until(() -> app().user.photo.contains("/files/"));
    }

    @Test
    public void loggingOffDropsThePushKeyAndHomeAsksForALoginAgain() throws Exception {
        GuideMainActivity main = guideMain();
        // The push key is registered some time after sign-in. Waiting for it first keeps the later
        // check, that the key is gone, from passing only because it was never set.
        Wait.until(() -> account("13800000001").has("pushKey"));
        click(main, R.id.guide_main_quit_current);
        // Confirms the dialog that the logoff click raised.
        yes();
        Wait.until(() -> !account("13800000001").has("pushKey"));
        assertFalse(app().isLoggedIn());
        assertTrue(main.isFinishing());
    }

    @Test
    public void gradeAndAddressAreSavedOnTheServerAndShownAgain() throws Exception {
        GuideInforActivity infor = infor();
        assertEquals("中级导游", text(infor, R.id.guide_infor_show_grade));
        click(infor, R.id.guide_infor_change_grade);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // Choosing the high grade is stored on the server as guideLevel "3", as the assertion two
        // lines down checks.
        popup.getContentView().findViewById(R.id.level_type_high).performClick();
        Wait.until(() -> "高级导游".equals(text(infor, R.id.guide_infor_show_grade)));
        assertEquals("3", account("13800000001").get("guideLevel").getAsString());
        // the province and city lists come from the server (and are kept)
        Wait.until(() -> !app().shouldRefreshAddress());
        // Opening the picker before the province and city lists have loaded would give the wheels
        // nothing to index into.
        click(infor, R.id.guide_infor_change_address);
        // Index 2 on the province wheel and index 1 on the city wheel within it are positions in
        // the server's lists. The shown text and the stored city name are checked against them.
        View content = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((WheelView) content.findViewById(R.id.province)).setCurrentItem(2);
        ((WheelView) content.findViewById(R.id.city)).setCurrentItem(1);
        // level_type_dismiss confirms the picker and sends the save. The assertions after it check
        // what was saved, not just that the popup closed.
        content.findViewById(R.id.level_type_dismiss).performClick();
        Wait.until(() -> "云南 - 昆明".equals(text(infor, R.id.guide_infor_show_address)));
        assertEquals("昆明", account("13800000001").getAsJsonObject("city").get("name").getAsString());
    }

    @Test
    public void confirmingTheAddressPickerUntouchedKeepsTheSavedPlace() throws Exception {
        GuideInforActivity infor = infor();
        // Same wait as in the previous test: the picker needs the loaded province and city lists.
        Wait.until(() -> !app().shouldRefreshAddress());
        // the second time the wheels start where the first time left them
        for (int i = 0; i < 2; i++) {
            click(infor, R.id.guide_infor_change_address);
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.level_type_dismiss).performClick();
            // updateRequest goes back to null once the save has finished. Waiting here stops the
            // second round from opening the picker while the first save is still running.
            Wait.until(() -> infor.updateRequest == null);
        }
        // After two untouched confirmations the saved city is still the one the account began
        // with, on screen and on the server.
        assertEquals("浙江 - 杭州", text(infor, R.id.guide_infor_show_address));
        assertEquals("杭州", account("13800000001").getAsJsonObject("city").get("name").getAsString());
    }

    @Test
    public void textFieldsAndLinesAreSavedOnTheServerAndShownAgain() throws Exception {
        GuideInforActivity infor = infor();
        click(infor, R.id.guide_infor_change_name);
        ChangeGuideInfor change = follow(infor, ChangeGuideInfor.class);
        // An empty entry is refused with a toast and the editor stays open. The next typed value
        // is saved through the same screen.
        type(change, R.id.change_guide_infor_text, "");
        click(change, R.id.change_guide_infor_save1);
        toast("请输入信息");
        type(change, R.id.change_guide_infor_text, "王大导");
        click(change, R.id.change_guide_infor_save1);
        // The editor finishes only after a valid save. After that, the detail screen is expected
        // to show the new name.
        Wait.until(change::isFinishing);
        Wait.until(() -> "王大导".equals(text(infor, R.id.guide_infor_show_name)));
        assertEquals("王大导", account("13800000001").get("name").getAsString());
        click(infor, R.id.guide_infor_change_experience);
        change = follow(infor, ChangeGuideInfor.class);
        type(change, R.id.change_guide_infor_text, "12");
        click(change, R.id.change_guide_infor_save1);
        Wait.until(() -> "12".equals(text(infor, R.id.guide_infor_show_experience)));
        // lines: the guide leads 杭州三日游 and switches to 云南环线
        Wait.until(() -> "杭州三日游,".equals(text(infor, R.id.guide_infor_show_line)));
        click(infor, R.id.guide_infor_change_line);
        ChangeGuideInfor lines = follow(infor, ChangeGuideInfor.class);
        // getView with a null convertView builds a fresh row. Clicking it toggles that line's
        // choice in the screen's own state, not just in the row view.
        ListView list = (ListView) lines.findViewById(R.id.change_guide_infor_line);
        // Row 0 is the line the guide already leads, so this click unticks it. The click on row 1
        // ticks the other line, which leaves id 2 as the only choice.
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(1, null, list).performClick();
        click(lines, R.id.change_guide_infor_save2);
        Wait.until(() -> "云南环线,".equals(text(infor, R.id.guide_infor_show_line)));
        // publicLine stores the chosen ids with a comma after each one. One chosen line, id 2, is
        // therefore stored as "2,".
        assertEquals("2,", account("13800000001").get("publicLine").getAsString());
    }

    @Test
    public void aLineWhoseNameAndIdEndTheChosenLinesIsChosenOnItsOwn() throws Exception {
        TestApp.server.store().getAsJsonArray("lines").add(new JsonParser().parse("{\"id\": 11, \"lineName\": \"三日游\", \"provinceId\": 1}"));
        GuideInforActivity infor = infor();
        Wait.until(() -> "杭州三日游,".equals(text(infor, R.id.guide_infor_show_line)));
        click(infor, R.id.guide_infor_change_line);
        ChangeGuideInfor lines = follow(infor, ChangeGuideInfor.class);
        // The count in the save label is 1. The new line is therefore not counted among the chosen
        // ones when the screen opens.
        assertEquals("(1)保存", text(lines, R.id.change_guide_infor_save2));
        ListView list = (ListView) lines.findViewById(R.id.change_guide_infor_line);
        // The appended line is the third row, after the two lines the store already held.
        CheckedTextView shortLine = (CheckedTextView) list.getAdapter().getView(2, null, list);
        assertEquals("三日游", shortLine.getText().toString());
        assertFalse(shortLine.isChecked());
        shortLine.performClick();
        click(lines, R.id.change_guide_infor_save2);
        Wait.until(() -> "杭州三日游,三日游,".equals(text(infor, R.id.guide_infor_show_line)));
        // Both ids are kept, each followed by a comma, so the stored value reads "1,11,".
        assertEquals("1,11,", account("13800000001").get("publicLine").getAsString());
        // dropping 杭州三日游 (id 1) keeps 三日游 (id 11) alone
        click(infor, R.id.guide_infor_change_line);
        ChangeGuideInfor linesAgain = follow(infor, ChangeGuideInfor.class);
        ListView listAgain = (ListView) linesAgain.findViewById(R.id.change_guide_infor_line);
        listAgain.getAdapter().getView(0, null, listAgain).performClick();
        click(linesAgain, R.id.change_guide_infor_save2);
        Wait.until(() -> "11,".equals(account("13800000001").get("publicLine").getAsString()));
        Wait.until(() -> "三日游,".equals(text(infor, R.id.guide_infor_show_line)));
    }

    /**
     * Walks the whole change-number flow. A code is requested for the old number and typed in, the
     * pager moves to page 2, the new number is entered and confirmed in a dialog, the pager moves
     * to page 3, and a second code is typed. It returns without waiting for the outcome, so each
     * caller checks the result itself.
     */
    private static UpdaterMobileActivtity updaterMobile(String newMobile, boolean rightCode) throws Exception {
        GuideInforActivity infor = infor();
        click(infor, R.id.guide_infor_change_phone);
        UpdaterMobileActivtity screen = follow(infor, UpdaterMobileActivtity.class);
        click(screen, R.id.updater_mobile);
        // The server keeps the last code it sent for each number. A non-null code means the
        // request for the old number's code has completed.
        Wait.until(() -> TestApp.server.lastCode("13800000001") != null);
        type(screen, R.id.auth_ed, TestApp.server.lastCode("13800000001"));
        click(screen, R.id.auth_next);
        Wait.until(() -> screen.pager.getCurrentItem() == 2);
        type(screen, R.id.new_mobile_ed, newMobile);
        click(screen, R.id.new_mobile_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_mobile_yes).performClick();
        Wait.until(() -> screen.pager.getCurrentItem() == 3);
        // When rightCode is false, "0000" is typed in place of the server's code, and the caller
        // expects that code to be refused.
        type(screen, R.id.ok_auth, rightCode ? TestApp.server.lastCode(newMobile) : "0000");
        click(screen, R.id.ok_next);
        return screen;
    }

    @Test
    public void theOldNumbersCodeLetsTheGuideSetANewNumber() throws Exception {
        UpdaterMobileActivtity screen = updaterMobile("13800000009", true);
        Wait.until(screen::isFinishing);
        // The account is now found under the new number, and the app's cached user carries the new
        // number too.
        assertEquals("13800000009", account("13800000009").get("mobileNumber").getAsString());
        assertEquals("13800000009", app().user.mobileNumber);
    }

    @Test
    public void aWrongCodeForTheNewNumberChangesNothing() throws Exception {
        UpdaterMobileActivtity screen = updaterMobile("13800000008", false);
        toast("验证码错误");
        assertFalse(screen.isFinishing());
        // A refused code leaves the cached user's number as it was, and the screen stays open.
        assertEquals("13800000001", app().user.mobileNumber);
    }

    @Test
    public void theProfileScreenShowsTheGuideAndUploadsANewAvatar() throws Exception {
        // Sign-in only sets up the session. The profile screen is then opened directly with an
        // empty Intent rather than reached from Home.
        HomeTest.signedInHome();
        EditProfileActivity profile = open(EditProfileActivity.class, new Intent());
        Wait.until(() -> "王导".equals(text(profile, R.id.name)));
        assertEquals("13800000001", text(profile, R.id.mobile));
        assertEquals("晴天旅行社", text(profile, R.id.source));
        // Tapping by label raises the same source dialog that takePhoto answers.
        tap(profile, "更换头像");
        takePhoto(profile);
        Wait.until(() -> account("13800000001").get("avatar").getAsString().contains("/files/"));
        toast("更新头像成功");
    }

    @Test
    public void theTextEditorKeepsWithinItsLimit() {
        // The text extra is not empty, yet the field starts empty, as the next assertion shows.
        // max caps the length at 5 characters.
        EditTextActivity editor = open(EditTextActivity.class,
                new Intent().putExtra("title", "添加备注").putExtra("text", "添加备注").putExtra("max", 5));
        EditText edit = (EditText) editor.findViewById(R.id.edit);
        assertEquals("", edit.getText().toString());
        edit.setText("abcde");
        edit.setSelection(5);
        // Inserting a sixth character at the end is refused with a toast, and the field keeps its
        // five characters.
        edit.getText().insert(5, "f");
        toast("最多输入5个字！");
        assertEquals("abcde", edit.getText().toString());
        // Saving puts the edited text in the screen's result Intent under "text".
        editor.clickSave(null);
        assertEquals("abcde", shadowOf(editor).getResultIntent().getStringExtra("text"));
    }
}
