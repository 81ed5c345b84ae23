/*
 * Each test opens a picker the way its form does, drives it, and returns its result by hand, since
 * Robolectric launches no started activity by itself. pick stores the started intent in request,
 * and answer delivers the picker's result against it. Each pick must therefore be answered before
 * the next pick overwrites request.
 */
package com.telbetra.hct_guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.ListView;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.TestApp;
import com.alrofen.playtrip2_guide.Wait;
import com.google.gson.JsonObject;
import com.telbetra.hct_guide.widget.pic.PicViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.telbetra.hct_guide.activity.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The log list, dictionary, long-text and group pickers and the photo viewer, each opened by its caller. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /**
     * Plan info for plan 101, opened from home before each test.
     */
    private TripPlanInfoActivity plan;
    /**
     * The last intent a form started through pick, kept so the picker's result can be routed back.
     */
    private Intent request;

    @Before
    public void openPlan101() throws Exception {
        ((TestApp) app()).signIn("13800000001", "123456");
        plan = openPlan(open(HomeActivity.class, null), 101);
        // The agency config loads asynchronously. The wait makes sure its
        // getGuideAppCanChooseCustomerTripNumber value of 1 is in place before a form is built.
        Wait.until(() -> app().travelAgencyConfig.getGuideAppCanChooseCustomerTripNumber() == 1);
    }

    /** The hotel add form, as the day's schedule opens it. */
    private TripPlanArrangeAddActivity hotelForm() {
        // The date extra is read from the plan loaded into the app, so this depends on setup
        // having opened plan 101.
        return open(TripPlanArrangeAddActivity.class, new Intent(app(), TripPlanArrangeAddActivity.class)
                .putExtra("type", 1).putExtra("date", app().tripPlan.getStartPlanDate()));
    }

    /** Taps the form row and opens the picker it asks for. */
    private <T extends Activity> T pick(Activity form, String row, Class<T> picker) {
        row(form.getWindow().getDecorView(), row).performClick();
        // Peeking leaves the intent queued, so follow can still build the picker from it.
        request = shadowOf(form).peekNextStartedActivity();
        return follow(form, picker);
    }

    /** Hands the picker's answer back to the form. */
    private void answer(Activity form, Activity picker) {
        // The picker must have finished itself before its result is delivered.
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String value(Activity form, String row) {
        return text(row(form.getWindow().getDecorView(), row), R.id.arrange_params_item_select_edit_value);
    }

    @Test
    public void planLogListsTheServersLogRowsForThePlan() {
        JsonObject log = new JsonObject();
        // The key plan:101 ties this log row to the plan that setup opened.
        log.addProperty("key", "plan:101");
        log.addProperty("content", "导游提交报账");
        log.addProperty("createRealName", "王导");
        log.addProperty("createTime", "2024-01-02 10:00:00");
        TestApp.server.store().getAsJsonArray("logs").add(log);
        tap(plan, R.id.rightTextViewTwo);
        OperationLogActivity logs = follow(plan, OperationLogActivity.class);
        assertEquals("团日志", text(logs, R.id.centerTitle));
        ListView list = (ListView) logs.findViewById(R.id.operation_log_lisview);
        // Log rows come from the server asynchronously, so the count is polled.
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("导游提交报账", text(list.getAdapter().getView(0, null, list), R.id.operation_log_content));
    }

    @Test
    public void dictionaryPicksFromTheServersListOrTheCallersList() {
        TripPlanArrangeAddActivity form = hotelForm();
        SysDictionaryActivity rooms = pick(form, "房间类型", SysDictionaryActivity.class);
        assertEquals("酒店房型", text(rooms, R.id.centerTitle));
        ListView list = (ListView) rooms.findViewById(R.id.dic_list);
        // Room types come from the server, and the second of the two is taken.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        answer(form, rooms);
        assertEquals("大床房", value(form, "房间类型"));

        SysDictionaryActivity payTypes = pick(form, "付款方式", SysDictionaryActivity.class);
        ListView given = (ListView) payTypes.findViewById(R.id.dic_list);
        // Pay types are passed in by the form itself, so the list is filled without waiting and
        // item 1 can be read at once.
        assertEquals("签单", given.getAdapter().getItem(1));
        given.performItemClick(null, 1, 1);
        answer(form, payTypes);
        assertEquals("签单", value(form, "付款方式"));
    }

    @Test
    public void groupPickerSelectsAllGroupsAndTheRemarkEditorReturnsItsText() {
        TripPlanArrangeAddActivity form = hotelForm();
        SelectCustomerOrderActivity groups = pick(form, "客人信息", SelectCustomerOrderActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.order_list);
        Wait.until(() -> list.getAdapter().getCount() == 2);
        // The first title button selects every group and switches to its cancel label; the second
        // title button confirms.
        tap(groups, R.id.rightTextViewOne);
        assertEquals("取消", text(groups, R.id.rightTextViewOne));
        tap(groups, R.id.rightTextViewTwo);
        answer(form, groups);
        // Both selected groups are summarised in the form row as a count.
        assertEquals("共2组", value(form, "客人信息"));

        BigTextEditActivity remark = pick(form, "记账备注", BigTextEditActivity.class);
        assertEquals("记账备注", text(remark, R.id.centerTitle));
        type(remark, R.id.text, "两间靠湖");
        tap(remark, R.id.rightTextViewOne);
        answer(form, remark);
        assertEquals("两间靠湖", value(form, "记账备注"));
    }

    @Test
    public void photoViewerOpensAtTheTappedUploadedPhoto() throws Exception {
        TripPlanArrangeAddActivity form = hotelForm();
        GridView grid = (GridView) form.findViewById(R.id.edit_images);
        // Cell 0 is the add cell while the grid is empty, and it offers the device-photo choice.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.popMobilePhoto).performClick();
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[] {"a.png", "b.png"}) {
            File f = new File(app().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(f.getPath());
        }
        // Answers the intent the popup choice started with two real PNG files under the images
        // extra.
        shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", photos));
        // Two photos plus the add cell give 3. The adapter may not exist until the result is
        // processed.
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);
        PicViewerActivity viewer = follow(form, PicViewerActivity.class);
        // Position 1 is the second photo, so the viewer opens at 2 of 2.
        assertEquals("2/2", text(viewer, R.id.photo_tv_title));
    }
}
