/*
 * Lets the user report the actual figures for one itinerary arrangement (count, guide payment,
 * total or cash taken, a remark and receipt images) for one of eight kinds picked by the "what"
 * intent extra. onCreate runs initViews, then bindByMode, which fills the form from the matching
 * static ArrangeCache record through one bind method per kind. Receipt images arrive from the
 * camera or from SelectPicActivity by way of static SelectionState lists. They are compressed and
 * uploaded one at a time, and the returned ids are collected in imagePaths. clickSave runs submit,
 * which validates and posts the form. On a success reply, saveToBill writes the values back into
 * ArrangeCache and broadcasts updates, and then the screen closes.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.activity.SelfSelectActivity;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.NewBusCompanyArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewHotelArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewOtherArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewRestaurantArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewScenicArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewSelfPayArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewShopArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewTicketArrangeMapList;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.pic.PhotoActivity;
import com.telbetra.hct_guide.widget.pic.SelectionState;
import com.alrofen.playtrip2_guide.pic.SelectPicActivity;
import com.telbetra.hct_guide.widget.ExpandableHeightGridView;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;
import com.alrofen.playtrip2_guide.utils.ImageUploader;
import com.telbetra.hct_guide.util.FileCacheManager;
import com.alrofen.playtrip2_guide.utils.UploadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import com.telbetra.hct_guide.util.CommonUtils;

/**
 * 行程安排编辑
 */
public class ScheduleArrangeEditActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Holds the token that the uploader uses and that every bill request sends as its accessToken
     * query parameter.
     */
    private App app;
    Activity activity;
    LayoutInflater inflater;

    /**
     * Arrangement kind from the "what" extra: 0 hotel, 1 restaurant, 2 shop, 3 self-pay, 4 scenic,
     * 5 ticket, 6 other, 7 bus; -1 when the extra is absent. The same value picks the binder, the
     * request endpoint, the cache record written in saveToBill and the extra in the UPDATE
     * broadcast.
     */
    int mode;

    private TextView titleView; //标题
    /**
     * Each input field stays null unless the binder for the current mode looks it up; for example
     * the bus and shop binders never assign countEdit, and bindByMode attaches focus listeners
     * only to the non-null ones.
     */
    EditText countEdit;
    EditText guidePayEdit;
    EditText totalMoneyEdit;
    EditText commissionEdit;
    EditText actualCollectionEdit;
    /**
     * Shows either the saved remark or the placeholder "添加备注" in the divider colour; submit and
     * saveToBill turn the placeholder text back into an empty remark.
     */
    TextView tipsView; //备注

    TextView restaurantNameView; // 餐厅名称

    private ExpandableHeightGridView statementGrid; //回执列表
    private View addStatementsButton; //添加回执按钮
    /**
     * Receipt image ids in display order, seeded by splitting billImage on commas and extended by
     * each successful upload. submit sends them as repeated receipt params and joinImagePaths
     * joins them back into billImage.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Position in SelectionState.selectedPaths of the image being uploaded; uploadCount is that
     * list's size taken when the batch starts, and the chain stops once the index reaches it.
     */
    int uploadIndex;
    int uploadCount;
    /**
     * Camera output file, created just before the capture intent starts and read back when request
     * code 1 returns.
     */
    File photoFile;

    private ImageUploader uploader;

    private BroadcastReceiver receiver;

    private HttpRequest request;

    private View restaurantRow;

    /**
     * Details returned by SelfSelectActivity under request code 5; saveToBill copies them into the
     * restaurant record only when restaurantId is not -1.
     */
    private String restaurantName;
    private String restaurantMobile;
    private String restaurantAddress;

    /**
     * Text the restaurant name view is compared with to detect that no restaurant has been chosen,
     * both in the required-choice check and before sending restaurantId.
     */
    private String selectRestaurantHint = "点击选择";

    /**
     * Strips commas and parses the rest as a double, so "1,250.5" gives 1250.5; null or empty text
     * gives 0. Any other non-numeric text throws NumberFormatException, which submit catches to
     * show a toast, so this method serves both as the validator and as the source of the posted
     * value.
     */
    private double parseAmount(EditText editText) {
        if (editText.getText() != null && !editText.getText().toString().equals("")) {
            return Double.parseDouble(editText.getText().toString().replaceAll(",", ""));
        }
        return 0;
    }

    private void initViews() {
        // Passes 9 to SelectionState.configure. onItemClick later computes how many more pictures may be
        // picked as SelectionState.maxCount minus the images already attached.
        SelectionState.configure(9);
        // Kept in a field so the anonymous listeners and request callbacks below can use it as
        // their Context.
        activity = this;
        app = (App) getApplication();

        inflater = LayoutInflater.from(activity);
        // Built once with the app token; every compressAndUpload call reuses this uploader.
        uploader = new ImageUploader(activity, app.token);

        titleView = (TextView) findViewById(R.id.title);


        // Action 1 means a new selection is waiting in SelectionState.selectedPaths and should be
        // uploaded. Action 2 means pictures were removed and are listed in
        // SelectionState.deletedPaths. A missing extra reads as 0 and is ignored.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int action = intent.getIntExtra("action", 0);
                if (action == 1) {
                    loadPendingImages();
                } else if (action == 2) {
                    imagePaths.removeAll(SelectionState.deletedPaths);
                    refreshImageGrid();
                }
            }
        };
        // onDestroy unregisters this receiver, so registration happens once per activity instance,
        // here during onCreate.
        registerReceiver(receiver, new IntentFilter("update_image_adapter"));
    }

    /**
     * One listener shared by every submit; onStart and onFinish bracket the request with the
     * loading dialog.
     */
    private RequestCallback2 requestListener = new RequestCallback2() {
        @Override
        public void onStart(HttpRequest request) {
            CommonUtils.showLoading(activity);
        }

        @Override
        public void onSuccess(HttpRequest request, String responseBody) {
            Response response = Response.parse(responseBody);
            System.out.println("rsrsrsrsrs = " + responseBody);
            // Only success == 1 counts. saveToBill runs first so ArrangeCache already holds the
            // new values when the refresh broadcast goes out and the screen closes; any other
            // value shows the server message and leaves the form open for another try.
            if (response.success == 1) {
                CommonUtils.showToast(activity, response.message, Toast.LENGTH_SHORT, true);
                saveToBill();// 保存到本地
                finishWithRefresh();
            } else {
                CommonUtils.showToast(activity, response.message, Toast.LENGTH_SHORT, true);
            }
        }

        @Override
        public void onFinish(HttpRequest request) {
            CommonUtils.dismissLoading();
        }

        @Override
        public void onFailure(HttpRequest request, String responseBody) {
            // The body is only logged; the user sees a generic failure toast and the form stays
            // open.
            Log.i("ScheduleArrangeEditActivity", responseBody);
            CommonUtils.showToast(activity, "安排更新失败", Toast.LENGTH_SHORT, true);
        }

        @Override
        public void onCancel(HttpRequest request) {
        }
    };

    /**
     * Tells listeners of "ScheduleArrangeFragment_REFRESH" to reload, reports RESULT_OK to the
     * caller and closes the screen.
     */
    final void finishWithRefresh() {
        Intent intent = new Intent("ScheduleArrangeFragment_REFRESH");
        activity.sendBroadcast(intent);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /******************************* 旅游车公司 BEGIN ****************************************************/
    private void bindBusCompany(final NewBusCompanyArrangeMapList data) {
        // The bus form has no count: the row is hidden and countEdit stays null, which is why
        // submit skips count validation for mode 7 and sends a fixed count of 1.
        findViewById(R.id.edit_count_layout).setVisibility(View.GONE);

        guidePayEdit = (EditText) findViewById(R.id.edit_guide_pay);
        // The fallback below uses billUpdateTime because saveToBill sets it on every successful
        // report, so once a bill is reported a saved 0 stays 0. For example, with a planned amount
        // of 50, an unreported bill shows 50, while one reported with 0 shows 0.
        guidePayEdit.setText(data.realGuidePayMoney + "");
        //没有选择过导传则使用安排带入的导传数额
        if (data.realGuidePayMoney == 0 && TextUtils.isEmpty(data.billUpdateTime)) {
            guidePayEdit.setText(data.guidePayMoney + "");
        }

        tipsView = (TextView) findViewById(R.id.edit_tips_text);
        tipsView.setText(data.billRemark);
        if (TextUtils.isEmpty(data.billRemark)) {
            tipsView.setText("添加备注");
            tipsView.setTextColor(getResources().getColor(R.color.divider_color));
        } else {
            tipsView.setTextColor(getResources().getColor(R.color.schedule_arrange_item_name_textcolor));
        }
        // Opens EditTextActivity with the current text (which may be the placeholder), a title and
        // a 30-character limit; the edited text returns under request code 3 in onActivityResult.
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, EditTextActivity.class);
                i.putExtra("title", "添加备注");
                i.putExtra("text", tipsView.getText().toString());
                i.putExtra("max", 30);
                startActivityForResult(i, 3);
            }
        });

        // This activity is the grid's click listener, so onItemClick handles both the add cell and
        // taps on existing receipts.
        statementGrid = (ExpandableHeightGridView) findViewById(R.id.edit_statements);
        statementGrid.setExpanded(true);
        statementGrid.setOnItemClickListener(this);
        addStatementsButton = findViewById(R.id.addStatements);

        // billImage holds ids joined with commas, so "a,b" appends two entries; a null or empty
        // value adds nothing.
        if (!TextUtils.isEmpty(data.billImage)) {
            for (String image : data.billImage.split(",")) {
                imagePaths.add(image);
            }
        }
        // Runs last because refreshImageGrid needs statementGrid and addStatementsButton, which
        // are assigned just above.
        refreshImageGrid();
    }
    /*******************************旅游车公司 END ****************************************************/

    /*******************************住宿 BEGIN ****************************************************/
    private void bindHotel(final NewHotelArrangeMapList data) {
        countEdit = (EditText) findViewById(R.id.edit_count);
        // echo returns its argument unchanged. realCount is a double (saveToBill assigns it one),
        // so without a cast a count of 3 shows as "3.0".
        countEdit.setText(echo(data.realCount + ""));
        //没有填写过实际数量则使用安排带入的人数
        if (data.realCount == 0 && TextUtils.isEmpty(data.billUpdateTime)) {
            countEdit.setText(echo(data.memberCount + ""));
        }

        guidePayEdit = (EditText) findViewById(R.id.edit_guide_pay);
        // Same rule as in the other binders: the planned guidePayMoney is used only while the bill
        // has never been reported and the real amount is 0.
        guidePayEdit.setText(echo(data.realGuidePayMoney + ""));
        //没有选择过导传则使用安排带入的导传数额
        if (data.realGuidePayMoney == 0 && TextUtils.isEmpty(data.billUpdateTime)) {
            guidePayEdit.setText(echo(data.guidePayMoney + ""));
        }

        tipsView = (TextView) findViewById(R.id.edit_tips_text);
        tipsView.setText(data.billRemark);
        if (TextUtils.isEmpty(data.billRemark)) {
            tipsView.setText("添加备注");
            tipsView.setTextColor(getResources().getColor(R.color.divider_color));
        } else {
            tipsView.setTextColor(getResources().getColor(R.color.schedule_arrange_item_name_textcolor));
        }
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, EditTextActivity.class);
                i.putExtra("title", "添加备注");
                i.putExtra("text", tipsView.getText().toString());
                i.putExtra("max", 30);
                startActivityForResult(i, 3);
            }
        });

        // Grid set-up and image seeding match the other binders; receipts from an earlier report
        // are shown again and kept unless removed.
        statementGrid = (ExpandableHeightGridView) findViewById(R.id.edit_statements);
        statementGrid.setExpanded(true);
        statementGrid.setOnItemClickListener(this);
        addStatementsButton = findViewById(R.id.addStatements);

        if (!TextUtils.isEmpty(data.billImage)) {
            for (String image : data.billImage.split(",")) {
                imagePaths.add(image);
            }
        }
        refreshImageGrid();
    }
    /**************************************住宿 END ********************************************************/

    /*******************************其他 BEGIN ****************************************************/
    private void bindOther(final NewOtherArrangeMapList data) {
        countEdit = (EditText) findViewById(R.id.edit_count);
        // The int cast drops the fraction of the stored double, so 3.0 shows as "3" and 2.5 as
        // "2".
        countEdit.setText((int) data.realCount + "");
        //没有填写过实际数量则使用安排带入的人数
        if (data.realCount == 0 && TextUtils.isEmpty(data.billUpdateTime)) {
            countEdit.setText(data.memberCount + "");
        }

        guidePayEdit = (EditText) findViewById(R.id.edit_guide_pay);
        guidePayEdit.setText(data.realGuidePayMoney + "");
        //没有选择过导传则使用安排带入的导传数额
        if (data.realGuidePayMoney == 0 && TextUtils.isEmpty(data.billUpdateTime)) {
            guidePayEdit.setText(data.guidePayMoney + "");
        }

        tipsView = (TextView) findViewById(R.id.edit_tips_text);
        tipsView.setText(data.billRemark);
        if (TextUtils.isEmpty(data.billRemark)) {
            tipsView.setText("添加备注");
            tipsView.setTextColor(getResources().getColor(R.color.divider_color));
        } else {
            tipsView.setTextColor(getResources().getColor(R.color.schedule_arrange_item_name_textcolor));
        }
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, EditTextActivity.class);
                i.putExtra("title", "添加备注");
                i.putExtra("text", tipsView.getText().toString());
                i.putExtra("max", 30);
                startActivityForResult(i, 3);
            }
        });

        statementGrid = (ExpandableHeightGridView) findViewById(R.id.edit_statements);
        statementGrid.setExpanded(true);
        statementGrid.setOnItemClickListener(this);
        addStatementsButton = findViewById(R.id.addStatements);

        if (!TextUtils.isEmpty(data.billImage)) {
            for (String image : data.billImage.split(",")) {
                imagePaths.add(image);
            }
        }
        refreshImageGrid();
    }
    /*******************************其他 END ****************************************************/

    /*******************************餐饮 BEGIN ****************************************************/
    private void bindRestaurant(final NewRestaurantArrangeMapList data) {
        // The row is shown only when restaurantMapList is non-empty; submit applies the same
        // condition to demand a choice before posting.
        restaurantRow = findViewById(R.id.selectRestaurant);

        //当且仅当无可选餐点时才隐藏
        if (data.restaurantMapList == null || data.restaurantMapList.size() == 0) {
            restaurantRow.setVisibility(View.GONE);
        } else {
            restaurantRow.setVisibility(View.VISIBLE);
        }

        restaurantRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the currently shown name and the cached mobile number; the chosen
                // restaurant comes back under request code 5.
                Intent intent = new Intent(activity, SelfSelectActivity.class);
                intent.putExtra("restaurantName", restaurantNameView.getText().toString());
                intent.putExtra("restanrantMobile", data.restanrantMobile);
                startActivityForResult(intent, 5);
            }
        });
        // Looked up after the click listener is attached but before any click can run, so the
        // listener sees an assigned view.
        restaurantNameView = (TextView) findViewById(R.id.selectRestaurantName);
        // A cached name is shown in the normal colour; otherwise the view keeps its layout text in
        // the divider colour, and that text is what submit compares with selectRestaurantHint.
        if (!TextUtils.isEmpty(data.restaurantName)) {
            restaurantNameView.setText(data.restaurantName);
            restaurantNameView.setTextColor(getResources().getColor(R.color.schedule_arrange_item_name_textcolor));
        } else {
            restaurantNameView.setTextColor(getResources().getColor(R.color.divider_color));
        }

        countEdit = (EditText) findViewById(R.id.edit_count);
        countEdit.setText((int) data.realCount + "");
        //没有填写过实际数量则使用安排带入的人数
        if (data.realCount == 0 && TextUtils.isEmpty(data.billUpdateTime)) {
            countEdit.setText(data.memberCount + "");
        }

        guidePayEdit = (EditText) findViewById(R.id.edit_guide_pay);
        guidePayEdit.setText(data.realGuidePayMoney + "");
        //没有选择过导传则使用安排带入的导传数额
        if (data.realGuidePayMoney == 0 && TextUtils.isEmpty(data.billUpdateTime)) {
            guidePayEdit.setText(data.guidePayMoney + "");
        }

        tipsView = (TextView) findViewById(R.id.edit_tips_text);
        tipsView.setText(data.billRemark);
        if (TextUtils.isEmpty(data.billRemark)) {
            tipsView.setText("添加备注");
            tipsView.setTextColor(getResources().getColor(R.color.divider_color));
        } else {
            tipsView.setTextColor(getResources().getColor(R.color.schedule_arrange_item_name_textcolor));
        }
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, EditTextActivity.class);
                i.putExtra("title", "添加备注");
                i.putExtra("text", tipsView.getText().toString());
                i.putExtra("max", 30);
                startActivityForResult(i, 3);
            }
        });

        statementGrid = (ExpandableHeightGridView) findViewById(R.id.edit_statements);
        statementGrid.setExpanded(true);
        statementGrid.setOnItemClickListener(this);
        addStatementsButton = findViewById(R.id.addStatements);

        if (!TextUtils.isEmpty(data.billImage)) {
            for (String image : data.billImage.split(",")) {
                imagePaths.add(image);
            }
        }
        refreshImageGrid();
    }
    /*******************************餐饮 END ****************************************************/

    /*******************************购物 BEGIN ****************************************************/
    private void bindShop(final NewShopArrangeMapList data) {
        // The shop form hides count and guide payment and shows the total instead, so countEdit
        // and guidePayEdit stay null; submit validates the total and the commission, and the
        // request carries the total as amount.
        findViewById(R.id.edit_count_layout).setVisibility(View.GONE);
        findViewById(R.id.edit_guide_pay_layout).setVisibility(View.GONE);
        findViewById(R.id.edit_total_money_layout).setVisibility(View.VISIBLE);

        totalMoneyEdit = (EditText) findViewById(R.id.edit_total_money);
        // Prefills with the stored consumeMoney, which saveToBill overwrites after a successful
        // report.
        totalMoneyEdit.setText(data.consumeMoney + "");

        // The commission field receives no starting value here.
        commissionEdit = (EditText) findViewById(R.id.editCommmissionMoney);

        tipsView = (TextView) findViewById(R.id.edit_tips_text);
        tipsView.setText(data.billRemark);
        if (TextUtils.isEmpty(data.billRemark)) {
            tipsView.setText("添加备注");
            tipsView.setTextColor(getResources().getColor(R.color.divider_color));
        } else {
            tipsView.setTextColor(getResources().getColor(R.color.schedule_arrange_item_name_textcolor));
        }
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, EditTextActivity.class);
                i.putExtra("title", "添加备注");
                i.putExtra("text", tipsView.getText().toString());
                i.putExtra("max", 30);
                startActivityForResult(i, 3);
            }
        });

        statementGrid = (ExpandableHeightGridView) findViewById(R.id.edit_statements);
        statementGrid.setExpanded(true);
        statementGrid.setOnItemClickListener(this);
        addStatementsButton = findViewById(R.id.addStatements);

        if (!TextUtils.isEmpty(data.billImage)) {
            for (String image : data.billImage.split(",")) {
                imagePaths.add(image);
            }
        }
        refreshImageGrid();
    }
    /*******************************购物 END ****************************************************/

    /*******************************自费 BEGIN ****************************************************/
    private void bindSelfPay(final NewSelfPayArrangeMapList data) {
        // Only the self-pay form shows the actual-collection row; its value is posted as
        // actualCashIn and stored as realGetMoney.
        findViewById(R.id.edit_actual_collection_layout).setVisibility(View.VISIBLE);

        countEdit = (EditText) findViewById(R.id.edit_count);
        // No int cast here, so a stored count of 3.0 appears as "3.0"; parseAmount still reads it
        // back as 3.
        countEdit.setText(data.realCount + "");
        //没有填写过实际数量则使用安排带入的人数
        if (data.realCount == 0 && TextUtils.isEmpty(data.billUpdateTime)) {
            countEdit.setText(data.memberCount + "");
        }

        guidePayEdit = (EditText) findViewById(R.id.edit_guide_pay);
        guidePayEdit.setText(data.realGuidePayMoney + "");
        //没有选择过导传则使用安排带入的导传数额
        if (data.realGuidePayMoney == 0 && TextUtils.isEmpty(data.billUpdateTime)) {
            guidePayEdit.setText(data.guidePayMoney + "");
        }

        actualCollectionEdit = (EditText) findViewById(R.id.edit_actual_collection);
        actualCollectionEdit.setText(data.realGetMoney + "");

        tipsView = (TextView) findViewById(R.id.edit_tips_text);
        tipsView.setText(data.billRemark);
        if (TextUtils.isEmpty(data.billRemark)) {
            tipsView.setText("添加备注");
            tipsView.setTextColor(getResources().getColor(R.color.divider_color));
        } else {
            tipsView.setTextColor(getResources().getColor(R.color.schedule_arrange_item_name_textcolor));
        }
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, EditTextActivity.class);
                i.putExtra("title", "添加备注");
                i.putExtra("text", tipsView.getText().toString());
                i.putExtra("max", 30);
                startActivityForResult(i, 3);
            }
        });

        statementGrid = (ExpandableHeightGridView) findViewById(R.id.edit_statements);
        statementGrid.setExpanded(true);
        statementGrid.setOnItemClickListener(this);
        addStatementsButton = findViewById(R.id.addStatements);

        if (!TextUtils.isEmpty(data.billImage)) {
            for (String image : data.billImage.split(",")) {
                imagePaths.add(image);
            }
        }
        refreshImageGrid();
    }
    /*******************************自费 END ****************************************************/

    /*******************************景点 BEGIN ****************************************************/
    private void bindScenic(final NewScenicArrangeMapList data) {
        // Same int cast as the restaurant and other binders: 4.0 shows as "4".
        countEdit = (EditText) findViewById(R.id.edit_count);
        countEdit.setText((int) data.realCount + "");
        //没有填写过实际数量则使用安排带入的人数
        if (data.realCount == 0 && TextUtils.isEmpty(data.billUpdateTime)) {
            countEdit.setText(data.memberCount + "");
        }

        guidePayEdit = (EditText) findViewById(R.id.edit_guide_pay);
        guidePayEdit.setText(data.realGuidePayMoney + "");
        //没有选择过导传则使用安排带入的导传数额
        if (data.realGuidePayMoney == 0 && TextUtils.isEmpty(data.billUpdateTime)) {
            guidePayEdit.setText(data.guidePayMoney + "");
        }

        tipsView = (TextView) findViewById(R.id.edit_tips_text);
        tipsView.setText(data.billRemark);
        if (TextUtils.isEmpty(data.billRemark)) {
            tipsView.setText("添加备注");
            tipsView.setTextColor(getResources().getColor(R.color.divider_color));
        } else {
            tipsView.setTextColor(getResources().getColor(R.color.schedule_arrange_item_name_textcolor));
        }
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, EditTextActivity.class);
                i.putExtra("title", "添加备注");
                i.putExtra("text", tipsView.getText().toString());
                i.putExtra("max", 30);
                startActivityForResult(i, 3);
            }
        });

        statementGrid = (ExpandableHeightGridView) findViewById(R.id.edit_statements);
        statementGrid.setExpanded(true);
        statementGrid.setOnItemClickListener(this);
        addStatementsButton = findViewById(R.id.addStatements);

        if (!TextUtils.isEmpty(data.billImage)) {
            for (String image : data.billImage.split(",")) {
                imagePaths.add(image);
            }
        }
        refreshImageGrid();
    }
    /*******************************景点 END ****************************************************/

    /*******************************票务 BEGIN ****************************************************/
    private void bindTicket(final NewTicketArrangeMapList data) {
        countEdit = (EditText) findViewById(R.id.edit_count);
        // Like the hotel and self-pay binders this shows the raw double, e.g. "2.0".
        countEdit.setText(data.realCount + "");
        //没有填写过实际数量则使用安排带入的人数
        if (data.realCount == 0 && TextUtils.isEmpty(data.billUpdateTime)) {
            countEdit.setText(data.memberCount + "");
        }

        guidePayEdit = (EditText) findViewById(R.id.edit_guide_pay);
        guidePayEdit.setText(data.realGuidePayMoney + "");
        //没有选择过导传则使用安排带入的导传数额
        if (data.realGuidePayMoney == 0 && TextUtils.isEmpty(data.billUpdateTime)) {
            guidePayEdit.setText(data.guidePayMoney + "");
        }

        tipsView = (TextView) findViewById(R.id.edit_tips_text);
        tipsView.setText(data.billRemark);
        if (TextUtils.isEmpty(data.billRemark)) {
            tipsView.setText("添加备注");
            tipsView.setTextColor(getResources().getColor(R.color.divider_color));
        } else {
            tipsView.setTextColor(getResources().getColor(R.color.schedule_arrange_item_name_textcolor));
        }
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, EditTextActivity.class);
                i.putExtra("title", "添加备注");
                i.putExtra("text", tipsView.getText().toString());
                i.putExtra("max", 30);
                startActivityForResult(i, 3);
            }
        });

        statementGrid = (ExpandableHeightGridView) findViewById(R.id.edit_statements);
        statementGrid.setExpanded(true);
        statementGrid.setOnItemClickListener(this);
        addStatementsButton = findViewById(R.id.addStatements);

        if (!TextUtils.isEmpty(data.billImage)) {
            for (String image : data.billImage.split(",")) {
                imagePaths.add(image);
            }
        }
        refreshImageGrid();
    }
    /********************************票务 END ****************************************************/

    private void bindByMode() {
        // An absent extra gives -1, which matches no case, so no binder runs and the title stays
        // just the suffix added below.
        mode = getIntent().getIntExtra("what", -1);
        switch (mode) {
            case 0://住宿
                titleView.setText("住宿");
                if (ArrangeCache.hotel != null) {
                    bindHotel(ArrangeCache.hotel);
                }
                break;
            case 1: //餐饮
                titleView.setText("餐饮");
                if (ArrangeCache.restaurant != null) {
                    bindRestaurant(ArrangeCache.restaurant);
                }
                break;
            case 2: //购物
                titleView.setText("购物");
                if (ArrangeCache.shop != null) {
                    bindShop(ArrangeCache.shop);
                }
                break;
            case 3: //自费
                titleView.setText("自费");
                if (ArrangeCache.selfPay != null) {
                    bindSelfPay(ArrangeCache.selfPay);
                }
                break;
            case 4: //景点
                titleView.setText("景点");
                if (ArrangeCache.scenic != null) {
                    bindScenic(ArrangeCache.scenic);
                }
                break;
            case 5: //票务
                titleView.setText("票务");
                if (ArrangeCache.ticket != null) {
                    bindTicket(ArrangeCache.ticket);
                }
                break;
            case 6: //其他
                titleView.setText("其他");
                if (ArrangeCache.other != null) {
                    bindOther(ArrangeCache.other);
                }
                break;
            case 7: //旅游车公司
                titleView.setText("旅游车");
                if (ArrangeCache.busCompany != null) {
                    bindBusCompany(ArrangeCache.busCompany);
                }
                break;
        }
        // Appended after the switch so each kind's title gets the same suffix, e.g. mode 0 gives
        // "住宿报账".
        titleView.setText(titleView.getText() + "报账");


        // On gaining focus a zero is cleared so the user can type a fresh value: "0" or "0.0"
        // becomes empty, "12" is left alone. The isNumericString check runs before parseDouble, so
        // non-numeric text is not parsed.
        if (countEdit != null) {
            countEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        String value = countEdit.getText().toString();
                        if (!TextUtils.isEmpty(value) && CommonUtils.isNumericString(value) && Double.parseDouble(value) == 0) {
                            countEdit.setText("");
                        }
                    }
                }
            });
        }
        if (guidePayEdit != null) {
            // Unlike the other fields, guide payment strips commas and catches
            // NumberFormatException: "0,00" parses as 0 and is cleared, "1,000" is 1000 and kept,
            // and "abc" is left as it is.
            guidePayEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        String value = guidePayEdit.getText().toString();
                        try {
                            if (!TextUtils.isEmpty(value) && Double.parseDouble(value.replaceAll(",", "")) == 0) {
                                guidePayEdit.setText("");
                            }
                        } catch (NumberFormatException e) {
                            // 非完整数字时保留原样
                        }
                    }
                }
            });
        }
        if (totalMoneyEdit != null) {
            totalMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        String value = totalMoneyEdit.getText().toString();
                        if (!TextUtils.isEmpty(value) && CommonUtils.isNumericString(value) && Double.parseDouble(value) == 0) {
                            totalMoneyEdit.setText("");
                        }
                    }
                }
            });
        }
        if (commissionEdit != null) {
            commissionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        String value = commissionEdit.getText().toString();
                        if (!TextUtils.isEmpty(value) && CommonUtils.isNumericString(value) && Double.parseDouble(value) == 0) {
                            commissionEdit.setText("");
                        }
                    }
                }
            });
        }
        if (actualCollectionEdit != null) {
            actualCollectionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        String value = actualCollectionEdit.getText().toString();
                        if (!TextUtils.isEmpty(value) && CommonUtils.isNumericString(value) && Double.parseDouble(value) == 0) {
                            actualCollectionEdit.setText("");
                        }
                    }
                }
            });
        }
    }

    /**
     * Uploads the selected images one at a time, in selection order. If compression returns null,
     * that path is skipped and the next one is attempted.
     */
    private void compressAndUpload(String path) {
        // A null result means compression failed; the chain moves on through uploadNext so one bad
        // image does not stop the rest of the batch.
        byte[] bytes = ImageCompressor.compress(path);
        if (bytes == null) {
            CommonUtils.showToast(activity, "图片压缩失败", Toast.LENGTH_SHORT, true);
            uploadNext();
        } else {
            // Sends the compressed bytes with a ".jpg" suffix using the uploader built in
            // initViews.
            uploader.upload(bytes, ".jpg", new UploadListener() {
                @Override
                public void onUploadStart() {
                    CommonUtils.showLoading(activity);
                }

                @Override
                public void onUploadFailed(String message) {
                    CommonUtils.showToast(activity, "图片上传失败" + message, Toast.LENGTH_SHORT, true);
                }

                @Override
                public void onUploadSuccess(String imageId) {
                    // Each returned id is added and the grid refreshed at once, so receipts appear
                    // one by one as the batch proceeds.
                    imagePaths.add(imageId);
                    refreshImageGrid();
                }

                @Override
                public void onUploadDone() {
                    // The next upload starts only from onUploadDone, so requests never overlap. For
                    // example, with 3 selected, indices 0, 1 and 2 upload in turn, and when
                    // uploadIndex reaches 3 the progress dialog closes.
                    uploadNext();
                }
            });
        }
    }

    /**
     * Advances the batch. With uploadCount 2: after index 0 it uploads index 1; after index 1 the
     * index becomes 2 and the loading dialog is dismissed.
     */
    private void uploadNext() {
        uploadIndex++;
        if (uploadIndex < uploadCount) {
            compressAndUpload(SelectionState.selectedPaths.get(uploadIndex));
        } else {
            CommonUtils.dismissLoading();
        }
    }

    // 选择餐厅：id，name，电话号码
    private long restaurantId = -1;

    /**
     * Runs in two phases: the first parses each relevant field only to catch bad input and returns
     * early with a toast, the second parses the same fields again to fill the request.
     */
    private void submit() {
        //检查数量，导传金额是否正确
        if (mode != 2) { // 购物单独验证金额
            //有可选餐厅时验证是否已选择
            if (mode == 1 && ArrangeCache.restaurant != null && ArrangeCache.restaurant.restaurantMapList != null && !ArrangeCache.restaurant.restaurantMapList.isEmpty()) {
                if (selectRestaurantHint.equals(restaurantNameView.getText().toString())) {
                    Toast.makeText(ScheduleArrangeEditActivity.this, "请选择餐厅", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Skipped for the bus because its countEdit is never assigned.
            if (mode != 7) { // 非旅游车
                try {
                    // The parsed value is discarded; only whether parsing throws matters here.
                    parseAmount(countEdit);
                } catch (Exception e) {
                    CommonUtils.showToast(activity, "请输入正确数量", Toast.LENGTH_SHORT);
                    return;
                }
            }
            try {
                // Self-pay (mode 3) also validates the actual collection, the only other field its
                // request posts.
                parseAmount(guidePayEdit);
                if (mode == 3) {
                    parseAmount(actualCollectionEdit);
                }
            } catch (Exception e) {
                CommonUtils.showToast(activity, "请输入正确金额", Toast.LENGTH_SHORT);
                return;
            }
        } else {
            try {
                parseAmount(totalMoneyEdit);
                parseAmount(commissionEdit);
            } catch (Exception e) {
                CommonUtils.showToast(activity, "请输入正确金额", Toast.LENGTH_SHORT);
                return;
            }
        }
        CharSequence tipsStr = tipsView.getText();
        System.out.println("tips.getText().toString() = " + tipsStr);
        // Each case posts to its own endpoint with the token as a query param and arrangeId from
        // the cached record; form values are parsed again, so commas are stripped and empty fields
        // are sent as 0.0.
        switch (mode) {
            case 0:
                String id0 = ArrangeCache.hotel.arrangeId + "";
                request = HttpRequest.create(ApiUrls.HOTEL_BILL)
                        .addQueryParam("accessToken", app.token)
                        .addParam("arrangeId", id0)
                        .addParam("count", parseAmount(countEdit) + "")
                        .addParam("guidePay", parseAmount(guidePayEdit) + "")
                        .addParam("billRemark", "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString());
                break;
            case 1: //餐饮
                String id1 = ArrangeCache.restaurant.arrangeId + "";
                request = HttpRequest.create(ApiUrls.RESTAURANT_BILL)
                        .addQueryParam("accessToken", app.token)
                        .addParam("arrangeId", id1)
                        .addParam("count", parseAmount(countEdit) + "")
                        .addParam("guidePay", parseAmount(guidePayEdit) + "")
                        .addParam("billRemark", "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString());

                // Sent only when a restaurant was picked and the view does not show the hint text.
                if (restaurantId != -1 && !selectRestaurantHint.equals(restaurantNameView.getText().toString())) {
                    request.addParam("restaurantId", restaurantId + "");
                }
                break;
            case 2://购物
                String id2 = ArrangeCache.shop.arrangeId + "";
                request = HttpRequest.create(ApiUrls.SHOP_BILL)
                        .addQueryParam("accessToken", app.token)
                        .addParam("arrangeId", id2)
                        .addParam("amount", parseAmount(totalMoneyEdit) + "")
                        .addParam("billRemark", "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString());
                break;
            case 3://自费
                String id3 = ArrangeCache.selfPay.arrangeId + "";
                request = HttpRequest.create(ApiUrls.SELF_PAY_BILL)
                        .addQueryParam("accessToken", app.token)
                        .addParam("arrangeId", id3)
                        .addParam("count", parseAmount(countEdit) + "")
                        .addParam("guidePay", parseAmount(guidePayEdit) + "")
                        .addParam("actualCashIn", parseAmount(actualCollectionEdit) + "")
                        .addParam("billRemark", "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString());
                break;
            case 4://景点
                String id4 = ArrangeCache.scenic.arrangeId + "";
                request = HttpRequest.create(ApiUrls.SCENIC_BILL)
                        .addQueryParam("accessToken", app.token)
                        .addParam("arrangeId", id4)
                        .addParam("count", parseAmount(countEdit) + "")
                        .addParam("guidePay", parseAmount(guidePayEdit) + "")
                        .addParam("billRemark", "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString());
                break;
            case 5://票务
                String id5 = ArrangeCache.ticket.arrangeId + "";
                request = HttpRequest.create(ApiUrls.TICKET_BILL)
                        .addQueryParam("accessToken", app.token)
                        .addParam("arrangeId", id5)
                        .addParam("count", parseAmount(countEdit) + "")
                        .addParam("guidePay", parseAmount(guidePayEdit) + "")
                        .addParam("billRemark", "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString());
                break;
            case 6://其他
                String id6 = ArrangeCache.other.arrangeId + "";
                request = HttpRequest.create(ApiUrls.OTHER_BILL)
                        .addQueryParam("accessToken", app.token)
                        .addParam("arrangeId", id6)
                        .addParam("count", parseAmount(countEdit) + "")
                        .addParam("guidePay", parseAmount(guidePayEdit) + "")
                        .addParam("billRemark", "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString());
                break;
            case 7://旅游车
                String id7 = ArrangeCache.busCompany.arrangeId + "";
                request = HttpRequest.create(ApiUrls.BUS_BILL)
                        .addQueryParam("accessToken", app.token)
                        .addParam("arrangeId", id7)
                        .addParam("count", "1")//上报时count 传值 1
                        .addParam("guidePay", parseAmount(guidePayEdit) + "")
                        .addParam("billRemark", "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString());
                break;
        }
        // Each id becomes its own receipt parameter in list order; two images send receipt twice.
        if (imagePaths != null) {
            for (String image : imagePaths) {
                request.addParam("receipt", image);
            }
        }
        // The reply is handled by requestListener, which saves to the cache and closes the screen
        // only on success.
        request.execute(requestListener);
    }

    /**
     * Joins ids with commas: ["a","b","c"] gives "a,b,c" and ["a"] gives "a". An empty list
     * returns null rather than an empty string; the binders treat both alike because they test
     * billImage with TextUtils.isEmpty.
     */
    private String joinImagePaths() {
        if (imagePaths != null) {
            String r = null;
            boolean first = true;
            for (String image : imagePaths) {
                if (first) {
                    if (r == null) {
                        r = "";
                    }
                    r = r + image;
                    first = false;
                } else {
                    r = r + "," + image;
                }
            }
            return r;
        } else {
            return null;
        }
    }

    /**
     * Only whether billUpdateTime is empty matters to the binders, so the default Date.toString
     * format is enough.
     */
    private String currentTimeString() {
        return new Date().toString();
    }

    /**
     * Called only after the server accepts the report. It copies the submitted values into the
     * shared ArrangeCache record for the current mode, so other screens reading the cache see them
     * without a reload.
     */
    final void saveToBill() {
        switch (mode) {
            case 0: //住宿
                //把通过网络提交的数据保存到旅行单
                ArrangeCache.hotel.realCount = parseDecimalText(countEdit);
                ArrangeCache.hotel.realGuidePayMoney = parseAmount(guidePayEdit);
                ArrangeCache.hotel.billImage = joinImagePaths();
                // A non-empty billUpdateTime marks the bill as reported, which turns off the
                // planned-value fallbacks in bindHotel on the next visit.
                ArrangeCache.hotel.billUpdateTime = currentTimeString() + "";
                ArrangeCache.hotel.billRemark = "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString();
                break;
            case 1: //餐饮
                ArrangeCache.restaurant.realCount = parseDecimalText(countEdit);
                // 选择过餐厅时更新餐厅名称、电话、地址
                if (restaurantId != -1) {
                    ArrangeCache.restaurant.restaurantName = restaurantName;
                    ArrangeCache.restaurant.restanrantMobile = restaurantMobile;
                    ArrangeCache.restaurant.address = restaurantAddress;
                }
                ArrangeCache.restaurant.realCount = parseDecimalText(countEdit);
                ArrangeCache.restaurant.realGuidePayMoney = parseAmount(guidePayEdit);
                ArrangeCache.restaurant.billImage = joinImagePaths();
                ArrangeCache.restaurant.billUpdateTime = currentTimeString() + "";
                ArrangeCache.restaurant.billRemark = "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString();
                break;
            case 2://购物
                ArrangeCache.shop.consumeMoney = parseAmount(totalMoneyEdit);
                ArrangeCache.shop.billImage = joinImagePaths();
                ArrangeCache.shop.billUpdateTime = currentTimeString() + "";
                ArrangeCache.shop.billRemark = "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString();

                // Shop and self-pay send a REFRESH broadcast here as well as the one
                // finishWithRefresh sends afterwards.
                Intent intent0 = new Intent("ScheduleArrangeFragment_REFRESH");
                sendBroadcast(intent0);
                break;
            case 3://自费
                ArrangeCache.selfPay.realCount = parseDecimalText(countEdit);
                ArrangeCache.selfPay.realGuidePayMoney = parseAmount(guidePayEdit);
                ArrangeCache.selfPay.realGetMoney = parseAmount(actualCollectionEdit);
                ArrangeCache.selfPay.billRemark = "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString();
                ArrangeCache.selfPay.billImage = joinImagePaths();
                ArrangeCache.selfPay.billUpdateTime = currentTimeString() + "";

                Intent intent1 = new Intent("ScheduleArrangeFragment_REFRESH");
                sendBroadcast(intent1);
                break;
            case 4://景点
                ArrangeCache.scenic.realCount = parseDecimalText(countEdit);
                ArrangeCache.scenic.realGuidePayMoney = parseAmount(guidePayEdit);
                ArrangeCache.scenic.billImage = joinImagePaths();
                ArrangeCache.scenic.billUpdateTime = currentTimeString() + "";
                ArrangeCache.scenic.billRemark = "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString();
                break;
            case 5://票务
                ArrangeCache.ticket.realCount = parseDecimalText(countEdit);
                ArrangeCache.ticket.realGuidePayMoney = parseAmount(guidePayEdit);
                ArrangeCache.ticket.billImage = joinImagePaths();
                ArrangeCache.ticket.billUpdateTime = currentTimeString() + "";
                ArrangeCache.ticket.billRemark = "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString();
                break;
            case 6://其他
                ArrangeCache.other.realCount = parseDecimalText(countEdit);
                ArrangeCache.other.realGuidePayMoney = parseAmount(guidePayEdit);
                ArrangeCache.other.billImage = joinImagePaths();
                ArrangeCache.other.billUpdateTime = currentTimeString() + "";
                ArrangeCache.other.billRemark = "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString();
                break;
            case 7://旅游车
                ArrangeCache.busCompany.realGuidePayMoney = parseAmount(guidePayEdit);
                ArrangeCache.busCompany.billImage = joinImagePaths();
                ArrangeCache.busCompany.billUpdateTime = currentTimeString() + "";
                ArrangeCache.busCompany.billRemark = "添加备注".equals(tipsView.getText().toString()) ? "" : tipsView.getText().toString();
                break;
        }
        // Sent for every mode, with the mode under "what" so receivers know which record changed.
        Intent intent = new Intent("ScheduleArrangeFragment_UPDATE");
        intent.putExtra("what", mode);
        sendBroadcast(intent);
    }

    /**
     * Same parsing rules as parseAmount: commas removed, empty gives 0, other non-numeric text
     * throws.
     */
    private double parseDecimalText(EditText t) {
        if (t.getText() != null && !t.getText().toString().equals("")) {
            return Double.parseDouble(t.getText().toString().replaceAll(",", ""));
        } else {
            return 0;
        }
    }

    /**
     * 选择新图片后逐一上传，每上传成功一张就刷新一次
     */
    final void loadPendingImages() {
        // The batch size is read once here, and uploadNext reads SelectionState.selectedPaths by
        // index at each step, so that list must keep its entries until the batch ends.
        uploadCount = SelectionState.selectedPaths.size();
        // An empty selection starts nothing, and no loading dialog is shown.
        if (uploadCount >= 1) {
            uploadIndex = 0;
            compressAndUpload(SelectionState.selectedPaths.get(uploadIndex));
        }

    }

    /**
     * 刷新回执GridView
     */
    final void refreshImageGrid() {
        // The separate add button shows only while no receipts are attached; the grid adapter is
        // rebuilt from the current list each time.
        if (addStatementsButton != null) {
            if (imagePaths != null && imagePaths.size() > 0) {
                addStatementsButton.setVisibility(View.GONE);
            } else {
                addStatementsButton.setVisibility(View.VISIBLE);
            }
        }
        statementGrid.setAdapter(new ImageGridAdapter(this, imagePaths, true));
    }

    /**
     * Returns its argument unchanged; the hotel binder wraps its text in it.
     */
    public String echo(String text) {
        return text;
    }

    /**
     * clickBack and clickSave are public and take a View, the form Android needs for handlers
     * named in a layout's onClick attribute.
     */
    public void clickBack(View v) {
        finish();
    }

    public void clickSave(View v) {
        submit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled capture, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: //拍照
                    if (photoFile != null) {
                        String path = photoFile.getAbsolutePath();
                        // The selection list is replaced with just this photo, so the same
                        // loadPendingImages chain that handles album picks uploads it.
                        SelectionState.selectedPaths.clear();
                        SelectionState.selectedPaths.add(path);
                        loadPendingImages();
                    }
                    break;
                case 3: //编辑文字
                    // An empty result restores the placeholder, so clearing the remark ends up
                    // sent and saved as an empty remark.
                    String text = data.getStringExtra("text");
                    if (!TextUtils.isEmpty(text)) {
                        tipsView.setTextColor(getResources().getColor(R.color.schedule_arrange_item_name_textcolor));
                        tipsView.setText(text);
                    } else {
                        tipsView.setTextColor(getResources().getColor(R.color.divider_color));
                        tipsView.setText("添加备注");
                    }
                    break;
                case 5: //选择餐厅
                    // A missing id reads as -1 and counts as no choice. The name view changes only
                    // when a non-empty name comes back; otherwise it keeps its previous text.
                    restaurantId = data.getLongExtra("restaurantId", -1);
                    restaurantName = data.getStringExtra("restaurantName");
                    restaurantMobile = data.getStringExtra("restanrantMobile");
                    restaurantAddress = data.getStringExtra("address");
                    if (!TextUtils.isEmpty(restaurantName)) {
                        restaurantNameView.setText(restaurantName);
                        restaurantNameView.setTextColor(getResources().getColor(R.color.schedule_arrange_item_name_textcolor));
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // 收到消息时把内容填入数量输入框
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                countEdit.setText(msg.obj.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before any findViewById, and initViews assigns
        // titleView and app, which bindByMode and the binders use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_arrange_edit_activity);
        initViews();
        bindByMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initViews.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 单击相册GridView项目
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        //最后一个是加号
        if (pos == imagePaths.size()) {
            CommonUtils.showYesNoDialog(this, "上传账单", "请选择上传方式", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {//相册
                        // Limits the picker to the remaining quota: with a maxCount of 9 and 4
                        // receipts attached, count becomes 5.
                        SelectionState.count = SelectionState.maxCount - imagePaths.size();
                        Intent intent = new Intent(ScheduleArrangeEditActivity.this, SelectPicActivity.class);
                        startActivity(intent);
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A random UUID name keeps each capture from overwriting an earlier one; a
                        // null file leads to the no-storage-card toast, and the camera is not
                        // started.
                        photoFile = FileCacheManager.getInstance().getFile(UUID.randomUUID().toString() + ".jpg");
                        if (photoFile != null) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            // The camera writes to photoFile, and request code 1 brings control
                            // back to onActivityResult, which uploads it.
                            startActivityForResult(intent, 1);
                        } else {
                            CommonUtils.showToast(ScheduleArrangeEditActivity.this, "无内存卡，暂时不能上传账单", Toast.LENGTH_SHORT);
                        }
                    }
                }
            }, "拍摄照片", "选择照片").setCancelable(true);
        } else {
            Intent intent = new Intent(this, PhotoActivity.class);
            // Passes the whole id list and the tapped index so the preview can start at that
            // image.
            intent.putStringArrayListExtra("images", imagePaths);
            intent.putExtra("ID", pos);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        // The page name here must match the one given to onPageStart in onResume so the analytics
        // library pairs the page's start and end.
        MobclickAgent.onPageEnd("行程安排编辑");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("行程安排编辑");
        MobclickAgent.onResume(this);
        super.onResume();
    }
}
