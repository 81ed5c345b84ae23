/*
 * Runs the guide's own pages end to end against the test server. It covers the avatar being
 * picked, cropped, compressed and uploaded, as well as logout and the nickname. It also covers the
 * subscription order paid through either pay path, the payment history with its locally kept copy,
 * and the name editor's limits. Setup signs in and reaches the me page from home's avatar. Server
 * state is read through user(0) and the store's fees array.
 */
package com.telbetra.hct_guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.TestApp;
import com.alrofen.playtrip2_guide.Wait;
import com.alrofen.playtrip2_guide.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.telbetra.hct_guide.flags.ApiConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import static com.telbetra.hct_guide.activity.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" page, the profile with its paid subscription, the payment history, the name editor. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Kept as a controller so that logout can deliver a new intent to home.
     */
    private ActivityController<HomeActivity> home;
    /**
     * The me page every test starts from; later checks read its name label to see saves arrive.
     */
    private GuideMainActivity me;

    @Before
    public void openMe() throws Exception {
        ((TestApp) app()).signIn("13800000001", "123456");
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        tap(home.get(), R.id.user_avatar);
        me = follow(home.get(), GuideMainActivity.class);
    }

    @After
    public void unpaid() {
        // The paid flag is static state on PayTask, so it is reset after every test to keep it
        // from leaking into the next.
        PayTask.setPaidForTest(false);
    }

    private GuideInfoActivity openProfile() {
        tap(me, R.id.guide_main_item_user_info);
        return follow(me, GuideInfoActivity.class);
    }

    private JsonObject lastFee() {
        JsonArray fees = TestApp.server.store().getAsJsonArray("fees");
        // The newest fee record is the last element of the array.
        return fees.get(fees.size() - 1).getAsJsonObject();
    }

    /** Opens the pay dialog from the profile and submits it with the given payment radio. */
    private void pay(GuideInfoActivity info, int payRadio) {
        tap(info, R.id.guide_info_pay_btn);
        View dialog = dialogWith(R.id.dialog_sunmit_pay);
        dialog.findViewById(payRadio).performClick();
        dialog.findViewById(R.id.dialog_sunmit_pay).performClick();
    }

    @Test
    public void meShowsTheGuideAndSavesAnAvatarPickedCroppedAndUploaded() throws Exception {
        assertEquals("王导", text(me, R.id.guide_main__user_name));
        tap(me, R.id.guide_main_user_avatar);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.popMobilePhoto).performClick();
        // Choosing the device photo starts an ACTION_PICK intent, which is answered here with a 40
        // by 40 PNG.
        Intent pick = next(me);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The app then asks to crop the picked URI and names its output file in EXTRA_OUTPUT.
        Intent crop = next(me);
        assertEquals(Uri.fromFile(picked), crop.getData());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // No crop app runs under the test, so the picked file is copied to the expected crop
        // output before the crop result is delivered.
        java.nio.file.Files.copy(picked.toPath(), cropped.toPath());
        shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // Upload and profile update are asynchronous. The stored avatar key is polled, then
        // fetched from the files endpoint, and finally the signed-in user must carry the same key.
        Wait.until(() -> !user(0).get("avatar").getAsString().isEmpty());
        String key = user(0).get("avatar").getAsString();
        assertTrue(post(ApiConstants.BASE_URL + "/files/" + key, "").length() > 0);
        Wait.until(() -> key.equals(app().user.getAvatar()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding, which gives no bitmap for a file that is no picture
    public void anAvatarFileThatIsNoPictureIsRefusedWithAToast() throws Exception {
        tap(me, R.id.guide_main_user_avatar);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.popMobilePhoto).performClick();
        Intent pick = next(me);
        File picked = new File(app().getCacheDir(), "picked.txt");
        java.nio.file.Files.write(picked.toPath(), "不是图片".getBytes("UTF-8"));
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = next(me);
        java.nio.file.Files.copy(picked.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitToast("图片压缩失败");
        // After the refusal the stored avatar is still the empty string.
        assertEquals("", user(0).get("avatar").getAsString());
    }

    @Test
    public void logoutDropsTheSessionAndReturnsToLogin() throws Exception {
        String token = app().token;
        tap(me, R.id.guide_main_item_logout);
        confirmDialog();
        Intent back = next(me);
        // Logout hands home an intent with EXIST set to true. Delivering it through newIntent
        // makes home start the login screen.
        assertTrue(back.getBooleanExtra("EXIST", false));
        home.newIntent(back);
        assertEquals(LoginActivity.class.getName(), next(home.get()).getComponent().getClassName());
        // The token is cleared both in memory and in preferences, and the server answers the old
        // token with its login-invalid message.
        assertEquals(null, app().token);
        assertEquals(null, app().preferences.getString("token"));
        assertTrue(post(ApiConstants.USER_INFO, "token=" + token).contains("登录已失效"));
    }

    @Test
    public void profileShowsTheValidityAndANewNicknameReachesServerAndMe() {
        GuideInfoActivity info = openProfile();
        assertEquals("13800000001", text(info, R.id.guide_info_mobile));
        // The shown validity is the stored availableDate string unchanged.
        assertEquals(user(0).get("availableDate").getAsString(), text(info, R.id.guide_info_available_date));
        assertEquals("续费", text(info, R.id.guide_info_pay_btn));

        type(info, R.id.guide_info_name, "王大导");
        // rightTextViewDelete saves here: the profile closes at once, and the new name then
        // reaches both the server and the me page.
        tap(info, R.id.rightTextViewDelete);
        assertTrue(info.isFinishing());
        Wait.until(() -> "王大导".equals(text(me, R.id.guide_main__user_name)));
        assertEquals("王大导", user(0).get("name").getAsString());
    }

    @Test
    public void alipayOrderComesFromTheServerAndStaysUnpaidUnlessPaid() {
        GuideInfoActivity info = openProfile();
        tap(info, R.id.guide_info_pay_btn);
        View dialog = dialogWith(R.id.dialog_sunmit_pay);
        // The dialog prices one year at 300.0. The add button raises the count to 2, so the total
        // becomes 2 × 300.0 = 600.0.
        assertEquals("300.0/年", text(dialog, R.id.account_pay_price));
        assertEquals("￥300.0", text(dialog, R.id.account_pay_total_pay));
        dialog.findViewById(R.id.account_pay_count_addbtn).performClick();
        assertEquals("￥600.0", text(dialog, R.id.account_pay_total_pay));
        dialog.findViewById(R.id.dialog_sunmit_pay).performClick();
        // PayTask reports unpaid by default, so payment is cancelled, but the order has already
        // been created on the server.
        waitToast("取消支付");
        JsonObject fee = lastFee();
        assertEquals(600, fee.get("money").getAsInt());
        assertEquals(0, fee.get("isPayed").getAsInt());
        // The order stores 600, is unpaid, and ends two years after the current availableDate, one
        // year per count.
        assertEquals(LocalDate.parse(user(0).get("availableDate").getAsString()).plusYears(2).toString(), fee.get("endDate").getAsString());

        // With the flag set, the same flow paid through the alipay radio reports success.
        PayTask.setPaidForTest(true);
        pay(info, R.id.pay_alipay);
        waitToast("支付成功");
    }

    @Test
    public void wechatPayRunsItsNoAppPathAndItsResultScreenHandlesAResult() {
        int fees = TestApp.server.store().getAsJsonArray("fees").size();
        pay(openProfile(), R.id.pay_wxpay);
        // With no wallet app present, the order is still created with payType wxPay, but success
        // is never shown.
        Wait.until(() -> TestApp.server.store().getAsJsonArray("fees").size() == fees + 1);
        assertEquals("wxPay", lastFee().get("payType").getAsString());
        assertFalse("支付成功".equals(toast()));

        // Builds the response the SDK would send back: errCode -2 is serialised into a bundle with
        // the SDK's token key and addressed to WXPayEntryActivity.
        PayResp resp = new PayResp();
        resp.errCode = -2;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(app(), args);
        // send starts the entry activity. Its intent is captured and the activity is built from
        // it, and the activity then shows the cancel toast for -2 and finishes.
        Intent result = shadowOf(app()).getNextStartedActivity();
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, result);
        assertEquals("已取消支付", toast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void paymentHistoryShowsTheKeptCopyFirstThenTheServersList() {
        GuideInfoActivity info = openProfile();
        tap(info, R.id.guide_info_available_date_layout);
        Intent toFees = next(info);
        // On the first visit, the list shows one fee of 300.00 once refreshing has stopped.
        GuideInfoAccountFeeActivity first = open(GuideInfoAccountFeeActivity.class, toFees);
        ListView list = (ListView) first.findViewById(R.id.fee_lisview);
        Wait.until(() -> list.getAdapter().getCount() == 1 && !((SwipeRefreshLayout) first.findViewById(R.id.swipe)).isRefreshing());
        assertEquals("300.00", text(list.getAdapter().getView(0, null, list), R.id.fee_money));

        JsonObject fee = lastFee().deepCopy();
        fee.addProperty("money", 30);
        TestApp.server.store().getAsJsonArray("fees").add(fee);
        // Only create() runs, so before any network reply this screen shows the single row kept
        // from the first visit.
        ActivityController<GuideInfoAccountFeeActivity> second = Robolectric.buildActivity(GuideInfoAccountFeeActivity.class, toFees).create();
        ListView again = (ListView) second.get().findViewById(R.id.fee_lisview);
        assertEquals(1, again.getAdapter().getCount());
        // Once started, resumed and visible, it fetches and shows both fees, with the new one
        // second at 30.00.
        second.start().resume().visible();
        Wait.until(() -> again.getAdapter().getCount() == 2);
        assertEquals("30.00", text(again.getAdapter().getView(1, null, again), R.id.fee_money));

        // With the server stopped, a third visit shows the network-failure toast but keeps both
        // rows from the last load.
        TestApp.server.stop();
        ListView kept = (ListView) open(GuideInfoAccountFeeActivity.class, toFees).findViewById(R.id.fee_lisview);
        waitToast("网络请求失败");
        assertEquals(2, kept.getAdapter().getCount());
    }

    @Test
    public void nameEditorKeepsTenCharactersAndSavesThroughMe() {
        GuideInfoEditActivity edit = open(GuideInfoEditActivity.class,
                new Intent(app(), GuideInfoEditActivity.class).putExtra("editType", 1).putExtra("value", "王导"));
        assertEquals("修改姓名", text(edit, R.id.centerTitle));
        assertEquals("王导", text(edit, R.id.guide_info_edit_text));
        // An empty name is refused with a toast, and the editor stays open.
        type(edit, R.id.guide_info_edit_text, "");
        tap(edit, R.id.guide_info_edit_savebtn);
        assertEquals("姓名不能为空", toast());
        assertFalse(edit.isFinishing());

        type(edit, R.id.guide_info_edit_text, "一二三四五六七八九十壹贰");
        // Twelve characters are typed, but the field keeps only the first ten.
        assertEquals("一二三四五六七八九十", text(edit, R.id.guide_info_edit_text));
        tap(edit, R.id.guide_info_edit_savebtn);
        assertTrue(edit.isFinishing());
        // Saving closes the editor, and the new name then reaches the server and the me page
        // asynchronously.
        Wait.until(() -> "一二三四五六七八九十".equals(user(0).get("name").getAsString()));
        Wait.until(() -> "一二三四五六七八九十".equals(text(me, R.id.guide_main__user_name)));
    }
}
