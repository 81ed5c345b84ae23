/*
 * Shows one trip-plan arrangement (hotel, restaurant, shop, scenic and so on) and lets the guide
 * record its actual reimbursement figures, images and remark. initData reads the serialized
 * arrangement and date from the intent, and loadData calls populateViews, which fills four summary
 * rows and builds a type-specific ordered list of ArrangeParamsItem rows. addParamViews then
 * inflates one view per item and stores it back on the item, so those views become the live source
 * of values that getParamValue, the calculations and submitReimb read. Pickers report back through
 * onActivityResult by request code. Each network call keeps its request in a field that blocks a
 * repeat call until one of its callbacks clears it.
 */
package com.telbetra.hct_guide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.GoodsActionListener;
import com.telbetra.hct_guide.adapter.GoodsListAdapter;
import com.telbetra.hct_guide.adapter.ImageGridAdapter;
import com.telbetra.hct_guide.api.ApiPath;
import com.telbetra.hct_guide.bean.CustomerOrder;
import com.telbetra.hct_guide.bean.ResourceData;
import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;
import com.telbetra.hct_guide.bean.arrange.BusArrange;
import com.telbetra.hct_guide.bean.arrange.HotelArrange;
import com.telbetra.hct_guide.bean.arrange.InsuranceArrange;
import com.telbetra.hct_guide.bean.arrange.OtherIncomeArrange;
import com.telbetra.hct_guide.bean.arrange.OtherPayArrange;
import com.telbetra.hct_guide.bean.arrange.RestaurantArrange;
import com.telbetra.hct_guide.bean.arrange.ScenicArrange;
import com.telbetra.hct_guide.bean.arrange.SelfCompanyArrange;
import com.telbetra.hct_guide.bean.arrange.ShopArrange;
import com.telbetra.hct_guide.bean.arrange.TransportCompanyArrange;
import com.telbetra.hct_guide.network.ApiRequest;
import com.telbetra.hct_guide.util.AppUtils;
import com.telbetra.hct_guide.util.ImageUploader;
import com.telbetra.hct_guide.widget.ExpandableHeightGridView;
import com.telbetra.hct_guide.widget.ExpandableHeightListView;
import com.telbetra.hct_guide.widget.FocusBorderListener;
import com.telbetra.hct_guide.widget.TopBar;
import com.telbetra.hct_guide.widget.pic.ImageConfig;
import com.telbetra.hct_guide.widget.pic.PicViewerActivity;
import com.alrofen.playtrip2_guide.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as its own click listener, image-grid item listener and goods-row listener, so onClick and
 * onItemClick dispatch on view id and grid position rather than through separate listener objects.
 */
public class TripPlanArrangeDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, GoodsActionListener {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each value
     * must stay distinct. Codes 3 and 4 carry gallery picks and camera captures into the image
     * upload chain.
     */
    private static final int REQUEST_PICK_IMAGE = 3;
    private static final int REQUEST_CAPTURE_IMAGE = 4;
    private static final int REQUEST_DICTIONARY = 6;
    private static final int REQUEST_ARRANGE = 7;
    private static final int REQUEST_CUSTOMER_ORDER = 8;
    private static final int REQUEST_REMARK = 10;

    /**
     * Arrangement kinds, compared with arrange.getArrangeType() throughout.
     * BaseArrange.ARRANGE_TITLES is indexed with type minus one, so type 1 reads index 0 and type
     * 10 reads index 9.
     */
    private static final int ARRANGE_TYPE_HOTEL = 1;
    private static final int ARRANGE_TYPE_RESTAURANT = 2;
    private static final int ARRANGE_TYPE_SHOP = 3;
    private static final int ARRANGE_TYPE_SELF_COMPANY = 4;
    private static final int ARRANGE_TYPE_SCENIC = 5;
    private static final int ARRANGE_TYPE_TRANSPORT_COMPANY = 6;
    private static final int ARRANGE_TYPE_INSURANCE = 7;
    private static final int ARRANGE_TYPE_OTHER_INCOME = 8;
    private static final int ARRANGE_TYPE_OTHER_PAY = 9;
    private static final int ARRANGE_TYPE_BUS_COMPANY = 10;

    /**
     * Edit types choose which layout and which listeners addParamViews gives an item. SELECT rows
     * open a picker, ENTER rows are typed into, SELECT_ENTER rows allow both, SHOP inflates the
     * goods list, and CHECKBOX shows a toggle.
     */
    private static final int EDIT_TYPE_SELECT = 1;
    private static final int EDIT_TYPE_ENTER = 2;
    private static final int EDIT_TYPE_SELECT_ENTER = 3;
    private static final int EDIT_TYPE_SHOP = 5;
    private static final int EDIT_TYPE_CHECKBOX = 6;

    /**
     * Select actions are handed to SelectClickListener together with the item, so a tap on a row
     * can tell which picker that row needs.
     */
    private static final int SELECT_ACTION_RESOURCE_NAME = 1;
    private static final int SELECT_ACTION_RESOURCE_TYPE = 2;
    private static final int SELECT_ACTION_MEAL_TYPE = 3;
    private static final int SELECT_ACTION_PAY_TYPE = 4;
    private static final int SELECT_ACTION_SIGN_NUMBER = 5;
    private static final int SELECT_ACTION_CUSTOMER_ORDER = 10;
    private static final int SELECT_ACTION_REMARK = 11;

    /**
     * Text-change actions are handed to TextChangeWatcher with the item, so an edit in one row can
     * trigger work tied to that field, such as recalculating money.
     */
    private static final int TEXT_CHANGE_ACTION_RESOURCE_NAME = 1;
    private static final int TEXT_CHANGE_ACTION_RESOURCE_TYPE = 2;
    private static final int TEXT_CHANGE_ACTION_COUNT = 3;
    private static final int TEXT_CHANGE_ACTION_FREE_COUNT = 4;
    private static final int TEXT_CHANGE_ACTION_TIMES = 5;
    private static final int TEXT_CHANGE_ACTION_PRICE = 6;
    private static final int TEXT_CHANGE_ACTION_SELL_PRICE = 7;
    private static final int TEXT_CHANGE_ACTION_RECEIVE_COUNT = 8;
    private static final int TEXT_CHANGE_ACTION_PAY_TYPE = 9;
    private static final int TEXT_CHANGE_ACTION_SIGN_NUMBER = 10;
    private static final int TEXT_CHANGE_ACTION_PAY_MONEY = 11;
    private static final int TEXT_CHANGE_ACTION_MEAL_TYPE = 12;

    /**
     * Passed to CheckBoxChangeListener for the scenic "extra stop" checkbox row.
     */
    private static final int CHECKBOX_CHANGE_ACTION_SCENIC_EXTRA = 1;

    // 资源选择页返回的类型：司机 / 车牌
    private static final int RESOURCE_RESULT_DRIVER = 11;
    /**
     * onActivityResult compares the "type" extra of a REQUEST_ARRANGE result against these two
     * codes. Any other value, including the default of -1, is treated as a newly chosen resource.
     */
    private static final int RESOURCE_RESULT_LICENSE_NUMBER = 12;

    /**
     * Read from the "arrange" intent extra in initData. Its runtime class must match
     * getArrangeType(), because each switch branch casts it to a concrete subclass; a mismatch
     * throws ClassCastException.
     */
    BaseArrange arrange;
    /**
     * Starts out holding only the arrangement's resource id and name, and is replaced whole when
     * the resource picker returns. Its id is what refreshResourceItems, refreshAvailableDates and
     * the restaurant submission send.
     */
    private ResourceData resourceData;
    /**
     * List order is display order, since addParamViews appends views in this sequence.
     * findParamItem returns the first item with a matching key, so a repeated key can only ever
     * reach its earlier item.
     */
    private List<ArrangeParamsItem> paramItems = new ArrayList<ArrangeParamsItem>();
    /**
     * Trip date from the "date" intent extra, sent as orderDate by the price and available-date
     * lookups.
     */
    private String date;

    private TopBar topBar;
    private TextView recordDateText;
    private TextView titleText;
    private View row1Layout;
    private TextView row1Name;
    private TextView row1Value;
    private View row2Layout;
    private TextView row2Name;
    private TextView row2Value;
    private View row3Layout;
    private TextView row3Name;
    private TextView row3Value;
    private View row4Layout;
    private TextView row4Name;
    private TextView row4Value;
    private LinearLayout itemContainer;
    private ExpandableHeightGridView imageGrid;
    private View bottomLayout;
    private View saveButton;
    private LayoutInflater inflater;
    private ImageGridAdapter imageAdapter;
    GoodsListAdapter goodsAdapter;
    private BroadcastReceiver updateReceiver;
    /**
     * Local image paths that are waiting to upload. A gallery result replaces the whole list,
     * while a camera result clears it and adds the single captured file.
     */
    ArrayList<String> pendingImagesList = new ArrayList<String>();
    /**
     * Target file for the camera intent. It gets a fresh random name for each capture and is read
     * back when REQUEST_CAPTURE_IMAGE returns.
     */
    File pendingImages;
    /**
     * Position in pendingImagesList of the upload now in progress. It only advances inside the
     * success callback.
     */
    int uploadIndex;
    /**
     * Number of paths in the current batch, fixed when the batch starts so the upload chain knows
     * when to stop.
     */
    int uploadCount;
    /**
     * Remote file names of the attached images. The same list object is assigned to the grid
     * adapter, so each add or remove here shows in the grid after notifyDataSetChanged. It is
     * comma-joined on save.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * The row a picker was opened for; onActivityResult writes dictionary, resource and
     * customer-order results into this item's view, so it must be set before those results arrive.
     */
    ArrangeParamsItem selectedItem;
    /**
     * Goods row whose type is being picked. While it is non-null, REQUEST_DICTIONARY results go to
     * this goods entry instead of to selectedItem.
     */
    private ShopArrange.Goods editingGoods;
    private ImageUploader imageUploader;
    /**
     * Each request field is non-null only while its call is pending. The matching method skips any
     * new call until a callback resets the field to null.
     */
    ApiRequest resourceDetailRequest;
    ApiRequest sheetTypeRequest;
    ApiRequest availableDateRequest;
    ApiRequest priceRequest;
    ApiRequest deleteGoodsRequest;
    ApiRequest reimbRequest;
    ApiRequest customerOrderRequest;
    /**
     * Customer order sent with the save. It stays 0 when the arrangement has none, is copied from
     * the arrangement when it does, and is set to -1 when the user picks the clear option.
     */
    private long customerOrderId = 0;
    /**
     * Parsed by loadCustomerOrders. Picker positions are offset by one against this list, because
     * the picker's first entry is the clear option.
     */
    List<CustomerOrder> customerOrders;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tripplan_arrange_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Sets the image picker's limit to 9 before any pick can start.
        ImageConfig.setMaxCount(9);
        // The uploader keeps the session token, so this has to run after the session is available
        // and before any image upload.
        imageUploader = new ImageUploader(this, session.token);
        // A missing extra leaves this null, and the very next line then fails, so callers must
        // always pass "arrange".
        arrange = (BaseArrange) getIntent().getSerializableExtra("arrange");
        // Seeds the resource from the arrangement, so lookups keyed on resource id work before the
        // user picks anything else.
        resourceData = new ResourceData();
        resourceData.setId(arrange.getResourceId());
        resourceData.setName(arrange.getName());
        date = getIntent().getStringExtra("date");
    }

    @Override
    protected void initViews() {
        inflater = LayoutInflater.from(context);

        topBar = (TopBar) findViewById(R.id.topBar);
        // Uses the type minus one as the index: type 2 reads ARRANGE_TITLES[1]. A type outside 1
        // to the array length would throw here.
        topBar.setTitleText(BaseArrange.ARRANGE_TITLES[arrange.getArrangeType() - 1] + "记账");
        // The right-hand text opens the operation log; onClick maps its view id to
        // openOperationLog.
        topBar.setRightTextViewOneContent("日志");
        recordDateText = (TextView) findViewById(R.id.arrange_record_date);
        titleText = (TextView) findViewById(R.id.arrange_title);
        row1Layout = findViewById(R.id.row1);
        row1Name = (TextView) findViewById(R.id.row1_name);
        row1Value = (TextView) findViewById(R.id.row1_value);
        row2Layout = findViewById(R.id.row2);
        row2Name = (TextView) findViewById(R.id.row2_name);
        row2Value = (TextView) findViewById(R.id.row2_value);
        row3Layout = findViewById(R.id.row3);
        row3Name = (TextView) findViewById(R.id.row3_name);
        row3Value = (TextView) findViewById(R.id.row3_value);
        row4Layout = findViewById(R.id.row4);
        row4Name = (TextView) findViewById(R.id.row4_name);
        row4Value = (TextView) findViewById(R.id.row4_value);
        itemContainer = (LinearLayout) findViewById(R.id.item_container);
        imageGrid = (ExpandableHeightGridView) findViewById(R.id.edit_images);
        bottomLayout = findViewById(R.id.bottom_layout);
        saveButton = findViewById(R.id.arrange_detail_savebtn);
    }

    @Override
    protected void initListeners() {
        topBar.getLeftBtn().setOnClickListener(this);
        topBar.getRightTextViewOne().setOnClickListener(this);
        imageGrid.setOnItemClickListener(this);
        // Another screen can broadcast "update_image_adapter" with a "delete_position" to drop one
        // attached image, such as the image viewer started from onItemClick.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Defaults to -1, so a broadcast without a position, or with one past the end,
                // removes nothing and only redraws the grid.
                int position = intent.getIntExtra("delete_position", -1);
                if (position >= 0 && position < imagePaths.size()) {
                    imagePaths.remove(position);
                }
                imageAdapter.notifyDataSetChanged();
            }
        };
        // Registered for the whole life of the activity and unregistered in onDestroy.
        registerReceiver(updateReceiver, new IntentFilter("update_image_adapter"));
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        populateViews();
    }

    /**
     * Builds every parameter item for the current arrangement type, then inflates them and loads
     * the existing images. It adds to paramItems without clearing it first, so it is meant to run
     * only once.
     */
    private void populateViews() {
        // When editing is not allowed, the save button area is hidden. Each row builder checks the
        // same condition again to disable input.
        if (!AppUtils.canEdit(session.planGuideReimb, arrange)) {
            bottomLayout.setVisibility(View.GONE);
        }

        // The record time line is shown only when the arrangement has already been reimbursed,
        // which here means that time text is non-empty.
        if (TextUtils.isEmpty(arrange.getGuideRealReimbTime())) {
            recordDateText.setVisibility(View.GONE);
        } else {
            recordDateText.setVisibility(View.VISIBLE);
            recordDateText.setText("记账于\t" + arrange.getGuideRealReimbTime());
        }

        titleText.setText(arrange.getName());

        // 客人小团流水号
        ArrangeParamsItem customerOrderNumberItem = new ArrangeParamsItem();
        // The customer-order row is a picker. With no linked order it shows an empty value under
        // the trip-number title.
        customerOrderNumberItem.setEditType(EDIT_TYPE_SELECT);
        customerOrderNumberItem.setTitle("客人小团号");
        customerOrderNumberItem.setKey("customerOrderNumber");
        customerOrderNumberItem.setSelectAction(SELECT_ACTION_CUSTOMER_ORDER);
        // When an order is linked, its id becomes the value to save. The row shows the customer
        // trip number, or switches its title to the order-number wording and shows the order
        // number when there is no trip number.
        if (arrange.getCustomerOrderId() != 0) {
            customerOrderId = arrange.getCustomerOrderId();
            if (TextUtils.isEmpty(arrange.getCustomerTripNumber())) {
                customerOrderNumberItem.setTitle("客人流水号");
                customerOrderNumberItem.setValue(arrange.getCustomerOrderNumber());
            } else {
                customerOrderNumberItem.setValue(arrange.getCustomerTripNumber());
            }
        }
        // Shop arrangements never get this row, so getParamValue on its key returns an empty
        // string for them.
        if (arrange.getArrangeType() != ARRANGE_TYPE_SHOP) {
            paramItems.add(customerOrderNumberItem);
        }

        // 通用资源项目配置
        ArrangeParamsItem resourceName = new ArrangeParamsItem();
        resourceName.setEditType(EDIT_TYPE_SELECT);
        resourceName.setKey("resName");
        resourceName.setSelectAction(SELECT_ACTION_RESOURCE_NAME);
        resourceName.setTextChangeAction(TEXT_CHANGE_ACTION_RESOURCE_NAME);

        ArrangeParamsItem resourceType = new ArrangeParamsItem();
        resourceType.setEditType(EDIT_TYPE_SELECT_ENTER);
        resourceType.setKey("resType");
        resourceType.setSelectAction(SELECT_ACTION_RESOURCE_TYPE);
        resourceType.setTextChangeAction(TEXT_CHANGE_ACTION_RESOURCE_TYPE);

        // Received quantity and received total are only used by self-company and scenic
        // arrangements. Both accept decimal input.
        ArrangeParamsItem receiveCount = new ArrangeParamsItem();
        receiveCount.setEditType(EDIT_TYPE_ENTER);
        receiveCount.setTitle("实收数量");
        receiveCount.setKey("receiveCount");
        receiveCount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        receiveCount.setTextChangeAction(TEXT_CHANGE_ACTION_RECEIVE_COUNT);

        ArrangeParamsItem sellPrice = new ArrangeParamsItem();
        sellPrice.setEditType(EDIT_TYPE_ENTER);
        sellPrice.setTitle("卖价");
        sellPrice.setKey("sellPrice");
        sellPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        sellPrice.setTextChangeAction(TEXT_CHANGE_ACTION_SELL_PRICE);

        ArrangeParamsItem receiveTotal = new ArrangeParamsItem();
        receiveTotal.setEditType(EDIT_TYPE_ENTER);
        receiveTotal.setTitle("实收金额");
        receiveTotal.setKey("receiveTotal");
        receiveTotal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // The starting values come from the arrangement, so a hotel with count 3 opens showing
        // "3", or "3.0" when the getter returns a double.
        ArrangeParamsItem count = new ArrangeParamsItem();
        count.setEditType(EDIT_TYPE_ENTER);
        count.setTitle("数量");
        count.setValue(String.valueOf(arrange.getCount()));
        count.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        count.setKey("count");
        count.setTextChangeAction(TEXT_CHANGE_ACTION_COUNT);

        new ArrangeParamsItem();

        ArrangeParamsItem freeCount = new ArrangeParamsItem();
        freeCount.setEditType(EDIT_TYPE_ENTER);
        freeCount.setTitle("免去数量");
        freeCount.setValue(String.valueOf(arrange.getFreeCount()));
        freeCount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        freeCount.setKey("freeCount");
        freeCount.setTextChangeAction(TEXT_CHANGE_ACTION_FREE_COUNT);

        // Integer-only input with no title yet; the hotel and restaurant branches give it a title
        // and a value of at least 1.
        ArrangeParamsItem times = new ArrangeParamsItem();
        times.setEditType(EDIT_TYPE_ENTER);
        times.setInputType(InputType.TYPE_CLASS_NUMBER);
        times.setKey("times");
        times.setTextChangeAction(TEXT_CHANGE_ACTION_TIMES);

        ArrangeParamsItem price = new ArrangeParamsItem();
        price.setEditType(EDIT_TYPE_ENTER);
        price.setTitle("单价");
        price.setValue(String.valueOf(arrange.getPrice()));
        price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        price.setKey("price");
        price.setTextChangeAction(TEXT_CHANGE_ACTION_PRICE);

        ArrangeParamsItem payType = new ArrangeParamsItem();
        payType.setEditType(EDIT_TYPE_SELECT);
        payType.setTitle("付款方式");
        // The arrangement's cash-type value is shown as its display name. submitReimb converts the
        // shown name back with getCashTypeValue.
        payType.setValue(AppUtils.getCashTypeName(arrange.getArrangeType(), arrange.getCashType()));
        payType.setKey("payType");
        payType.setSelectAction(SELECT_ACTION_PAY_TYPE);
        payType.setTextChangeAction(TEXT_CHANGE_ACTION_PAY_TYPE);

        ArrangeParamsItem signNumber = new ArrangeParamsItem();
        signNumber.setEditType(EDIT_TYPE_SELECT);
        signNumber.setTitle("签单号");
        signNumber.setValue(arrange.getSignNumber());
        signNumber.setKey("signNumber");
        signNumber.setSelectAction(SELECT_ACTION_SIGN_NUMBER);
        signNumber.setTextChangeAction(TEXT_CHANGE_ACTION_SIGN_NUMBER);
        // The sign-number row starts visible only when the cash type is "guideSign". Nothing else
        // in this class changes that later.
        if ("guideSign".equals(arrange.getCashType())) {
            signNumber.setVisibility(View.VISIBLE);
        } else {
            signNumber.setVisibility(View.GONE);
        }

        ArrangeParamsItem payMoney = new ArrangeParamsItem();
        payMoney.setEditType(EDIT_TYPE_ENTER);
        // The money row is titled with the pay type's display name followed by the word for
        // amount, and starts with the already-recorded reimbursed money.
        payMoney.setTitle(AppUtils.getCashTypeName(arrange.getArrangeType(), arrange.getCashType()) + "金额");
        payMoney.setValue(String.valueOf(arrange.getGuideRealReimbMoney()));
        payMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        payMoney.setKey("payMoney");
        payMoney.setTextChangeAction(TEXT_CHANGE_ACTION_PAY_MONEY);

        // Each branch casts arrange to its subclass, fills the summary rows it uses, hides the
        // rest, and appends items in on-screen order. Titles and visibility are set before each
        // add, because the item objects are shared between branches.
        switch (arrange.getArrangeType()) {
            case ARRANGE_TYPE_HOTEL:
                // 房间类型
                HotelArrange hotelArrange = (HotelArrange) arrange;
                row1Name.setText("房间类型：");
                row1Value.setText(hotelArrange.getHotelType());

                // 入住时间
                row2Name.setText("入住时间：");
                row2Value.setText(hotelArrange.getArrivalTime());

                // 安排备注
                row3Name.setText("安排备注：");
                row3Value.setText(AppUtils.displayText(hotelArrange.getRemark()));

                row4Layout.setVisibility(View.GONE);

                // 付款方式
                paramItems.add(payType);

                // 签单号
                paramItems.add(signNumber);

                // 天数
                times.setTitle("天数");
                // A stored value of 0 nights is shown as 1, so calculatePayMoney never multiplies
                // by zero nights for a fresh record.
                times.setValue(String.valueOf(hotelArrange.getTimes() == 0 ? 1 : hotelArrange.getTimes()));
                paramItems.add(times);

                // 单价
                price.setVisibility(session.config.getGuideAppHidePriceInfo() == 1 ? View.GONE : View.VISIBLE);
                paramItems.add(price);

                // 数量
                paramItems.add(count);

                // 免去数量
                paramItems.add(freeCount);

                // 酒店代收
                ArrangeParamsItem hotelCollect = new ArrangeParamsItem();
                hotelCollect.setEditType(EDIT_TYPE_ENTER);
                hotelCollect.setCanEdit(false);
                hotelCollect.setTitle("酒店代收");
                hotelCollect.setValue(String.valueOf(arrange.getmCollect()));
                hotelCollect.setValueTextColorRes(R.color.text_gray_line);
                hotelCollect.setKey("collect");
                hotelCollect.setVisibility(arrange.getmCollect() == 0 ? View.GONE : View.VISIBLE);
                paramItems.add(hotelCollect);

                // 已/代收客人现金多少元
                if (session.config.getGuideAppHidePriceInfo() == 1 && ("guideSign".equals(arrange.getCashType()))) {
                    payMoney.setVisibility(View.GONE);
                }
                paramItems.add(payMoney);

                break;

            case ARRANGE_TYPE_RESTAURANT:
                // 餐厅
                RestaurantArrange restaurantArrange = (RestaurantArrange) arrange;
                // Maps the stored meal code to its display word. Any other code leaves it empty,
                // so row 1 then shows "-" followed by the food type.
                String mealType = "";
                if ("breakfast".equals(restaurantArrange.getMealType())) { // 早餐
                    mealType = "早餐";
                } else if ("lunch".equals(restaurantArrange.getMealType())) { // 午餐
                    mealType = "午餐";
                } else if ("dinner".equals(restaurantArrange.getMealType())) { // 晚餐
                    mealType = "晚餐";
                }
                row1Name.setText("餐饮类型：");
                row1Value.setText(mealType + "-" + restaurantArrange.getFoodType());

                // 用餐时间
                row2Name.setText("用餐时间：");
                row2Value.setText(restaurantArrange.getArrivalTime());

                // 安排备注
                row3Name.setText("安排备注：");
                row3Value.setText(AppUtils.displayText(restaurantArrange.getRemark()));

                row4Layout.setVisibility(View.GONE);

                // 餐厅
                resourceName.setTitle("餐厅");
                resourceName.setValue(arrange.getName());
                paramItems.add(resourceName);

                // 餐饮类型
                resourceType.setTitle("餐饮类型");
                resourceType.setValue(restaurantArrange.getFoodType());
                paramItems.add(resourceType);

                // 用餐类别
                ArrangeParamsItem mealTypeItem = new ArrangeParamsItem();
                // Meal-category picker. refreshResourceItems and submitReimb map its shown word
                // back to breakfast, lunch or dinner.
                mealTypeItem.setEditType(EDIT_TYPE_SELECT);
                mealTypeItem.setTitle("用餐类别");
                mealTypeItem.setValue(mealType);
                mealTypeItem.setKey("mealType");
                mealTypeItem.setSelectAction(SELECT_ACTION_MEAL_TYPE);
                mealTypeItem.setTextChangeAction(TEXT_CHANGE_ACTION_MEAL_TYPE);
                paramItems.add(mealTypeItem);

                // 付款方式
                paramItems.add(payType);

                // 签单号
                paramItems.add(signNumber);

                // 次数
                times.setTitle("次数");
                times.setValue(String.valueOf(restaurantArrange.getTimes() == 0 ? 1 : restaurantArrange.getTimes()));
                paramItems.add(times);

                // 单价
                price.setVisibility(session.config.getGuideAppHidePriceInfo() == 1 ? View.GONE : View.VISIBLE);
                paramItems.add(price);

                // 数量
                paramItems.add(count);

                // 免去数量
                paramItems.add(freeCount);

                // 已/代收客人现金多少元
                if (session.config.getGuideAppHidePriceInfo() == 1 && ("guideSign".equals(arrange.getCashType()))) {
                    payMoney.setVisibility(View.GONE);
                }
                paramItems.add(payMoney);

                break;

            case ARRANGE_TYPE_SHOP:
                // 商店
                ShopArrange shopArrange = (ShopArrange) arrange;
                // A shop uses only rows 1 and 2: the shop remark and the goods remarks.
                row3Layout.setVisibility(View.GONE);
                row4Layout.setVisibility(View.GONE);
                row1Name.setText("商店备注：");
                row1Value.setText(shopArrange.getRemark());

                // Joins the remarks of goods that have one, using "<br>" between them and
                // rendering the result through Html.fromHtml. For goods A with remark x and B with
                // remark y, the text is "A：x<br>B：y", shown as two lines. Goods without a remark
                // are skipped.
                StringBuilder goodsRemarkBuidler = new StringBuilder();
                for (ShopArrange.Goods goods : shopArrange.getShopGoodsOrderList()) {
                    if (!TextUtils.isEmpty(goods.getRemark())) {
                        if (TextUtils.isEmpty(goodsRemarkBuidler.toString())) {
                            goodsRemarkBuidler.append(goods.getGoods()).append("：").append(goods.getRemark());
                        } else {
                            goodsRemarkBuidler.append("<br>").append(goods.getGoods()).append("：").append(goods.getRemark());
                        }
                    }
                }
                row2Name.setText("商品备注：");
                row2Value.setText(Html.fromHtml(goodsRemarkBuidler.toString()));

                // A keyless placeholder that makes addParamViews inflate the goods list.
                // findParamItem can never return it.
                ArrangeParamsItem shopItem = new ArrangeParamsItem();
                shopItem.setEditType(EDIT_TYPE_SHOP);
                paramItems.add(shopItem);

                // For a shop, the count row holds the number of members who entered, and
                // submitReimb sends it as buyMemberCount.
                count.setTitle("进店人数");
                count.setValue(String.valueOf(shopArrange.getBuyMemberCount()));
                paramItems.add(count);
                break;

            case ARRANGE_TYPE_SELF_COMPANY:
                // 自费项目
                SelfCompanyArrange selfCompanyArrange = (SelfCompanyArrange) arrange;

                row1Name.setText("自费项目：");
                row1Value.setText(selfCompanyArrange.getSelfType());

                // 安排备注
                row2Name.setText("安排备注：");
                row2Value.setText(AppUtils.displayText(selfCompanyArrange.getRemark()));

                row3Layout.setVisibility(View.GONE);
                row4Layout.setVisibility(View.GONE);

                // 付款方式
                paramItems.add(payType);

                // 签单号
                paramItems.add(signNumber);

                // 卖价
                sellPrice.setValue(String.valueOf(selfCompanyArrange.getSellPrice()));
                paramItems.add(sellPrice);

                // 底价
                price.setTitle("底价");
                price.setVisibility(session.config.getGuideAppHidePriceInfo() == 1 ? View.GONE : View.VISIBLE);
                paramItems.add(price);

                // 实收数量
                receiveCount.setValue(String.valueOf(selfCompanyArrange.getGuideRealReimbReceiveCount()));
                paramItems.add(receiveCount);

                // 实收金额
                receiveTotal.setValue(String.valueOf(selfCompanyArrange.getGuideRealReimbReceiveMoney()));
                paramItems.add(receiveTotal);

                // 实销数量
                count.setTitle("实销数量");
                paramItems.add(count);

                // 免去数量
                paramItems.add(freeCount);

                // 已/代收客人现金多少元
                if (session.config.getGuideAppHidePriceInfo() == 1 && ("guideSign".equals(arrange.getCashType()))) {
                    payMoney.setVisibility(View.GONE);
                }
                paramItems.add(payMoney);
                break;

            case ARRANGE_TYPE_SCENIC:
                // 门票记录
                ScenicArrange scenicArrange = (ScenicArrange) arrange;

                row1Name.setText("门票类别：");
                row1Value.setText(scenicArrange.getTicketType());

                // 安排备注
                row2Name.setText("安排备注：");
                row2Value.setText(AppUtils.displayText(scenicArrange.getRemark()));

                row3Layout.setVisibility(View.GONE);
                row4Layout.setVisibility(View.GONE);

                // 是否为加点
                ArrangeParamsItem isGuideExtra = new ArrangeParamsItem();
                // Checkbox row. addParamViews ticks it only when the stored value is the text "1",
                // and submitReimb sends the item's stored value, not any view text.
                isGuideExtra.setEditType(EDIT_TYPE_CHECKBOX);
                isGuideExtra.setTitle("是否为加点");
                isGuideExtra.setValue(String.valueOf(scenicArrange.getIsGuideExtra()));
                isGuideExtra.setKey("isGuideExtra");
                isGuideExtra.setCheckBoxChangeAction(CHECKBOX_CHANGE_ACTION_SCENIC_EXTRA);
                paramItems.add(isGuideExtra);

                // 付款方式
                paramItems.add(payType);

                // 签单号
                paramItems.add(signNumber);

                // 卖价
                sellPrice.setValue(String.valueOf(scenicArrange.getSellPrice()));
                // The scenic branch uses the same set of sell, base and received rows as the
                // self-company branch, plus the extra-stop checkbox added above.
                paramItems.add(sellPrice);

                // 底价
                price.setTitle("底价");
                price.setVisibility(session.config.getGuideAppHidePriceInfo() == 1 ? View.GONE : View.VISIBLE);
                paramItems.add(price);

                // 实收数量
                receiveCount.setValue(String.valueOf(scenicArrange.getGuideRealReimbReceiveCount()));
                paramItems.add(receiveCount);

                // 实收金额
                receiveTotal.setValue(String.valueOf(scenicArrange.getGuideRealReimbReceiveMoney()));
                paramItems.add(receiveTotal);

                // 实销数量
                count.setTitle("实销数量");
                paramItems.add(count);

                // 免去数量
                paramItems.add(freeCount);

                // 已/代收客人现金多少元
                if (session.config.getGuideAppHidePriceInfo() == 1 && ("guideSign".equals(arrange.getCashType()))) {
                    payMoney.setVisibility(View.GONE);
                }
                paramItems.add(payMoney);

                break;

            // Transport rows show the route and shift number. Its price row has no hide-price
            // check, unlike the hotel and restaurant branches.
            case ARRANGE_TYPE_TRANSPORT_COMPANY:
                // 交通
                TransportCompanyArrange transportCompanyArrange = (TransportCompanyArrange) arrange;
                row1Name.setText("交通类别：");
                row1Value.setText(transportCompanyArrange.getTransportType());

                // 安排信息
                row2Name.setText("信息：");
                row2Value.setText(AppUtils.displayText(transportCompanyArrange.getStartPosition()) + "-"
                        + AppUtils.displayText(transportCompanyArrange.getDestinationPosition()) + "\t\t"
                        + AppUtils.displayText(transportCompanyArrange.getShiftNumber()));

                // 安排备注
                row3Name.setText("安排备注：");
                row3Value.setText(AppUtils.displayText(transportCompanyArrange.getRemark()));

                row4Layout.setVisibility(View.GONE);

                // 付款方式
                paramItems.add(payType);

                // 签单号
                paramItems.add(signNumber);

                // 单价
                paramItems.add(price);

                // 数量
                paramItems.add(count);

                // 返款
                ArrangeParamsItem vehicleCollect = new ArrangeParamsItem();
                // Read-only subsidy row, hidden when zero. calculatePayMoney subtracts
                // arrange.getSubsidy() from count times price for this type.
                vehicleCollect.setEditType(EDIT_TYPE_ENTER);
                vehicleCollect.setCanEdit(false);
                vehicleCollect.setTitle("返款");
                vehicleCollect.setValue(String.valueOf(arrange.getSubsidy()));
                vehicleCollect.setValueTextColorRes(R.color.text_gray_line);
                vehicleCollect.setKey("subsidy");
                vehicleCollect.setVisibility(arrange.getSubsidy() == 0 ? View.GONE : View.VISIBLE);
                paramItems.add(vehicleCollect);

                // 已/代收客人现金多少元
                paramItems.add(payMoney);
                break;

            case ARRANGE_TYPE_INSURANCE:
                // 保险记录
                InsuranceArrange insuranceArrange = (InsuranceArrange) arrange;

                row1Name.setText("险种：");
                // Insurance shows the insurance type and remark only, and its money is count times
                // price.
                row1Value.setText(insuranceArrange.getInsuranceType());

                // 安排备注
                row2Name.setText("安排备注：");
                row2Value.setText(AppUtils.displayText(insuranceArrange.getRemark()));

                row3Layout.setVisibility(View.GONE);
                row4Layout.setVisibility(View.GONE);

                // 付款方式
                paramItems.add(payType);

                // 签单号
                paramItems.add(signNumber);

                // 单价
                paramItems.add(price);

                // 数量
                paramItems.add(count);

                // 已/代收客人现金多少元
                paramItems.add(payMoney);
                break;

            case ARRANGE_TYPE_OTHER_INCOME:
                // 其他收入
                OtherIncomeArrange incomeArrange = (OtherIncomeArrange) arrange;

                row1Name.setText("安排备注：");
                row1Value.setText(incomeArrange.getRemark());

                row2Layout.setVisibility(View.GONE);
                row3Layout.setVisibility(View.GONE);
                row4Layout.setVisibility(View.GONE);

                // 项目
                ArrangeParamsItem incomeTitleItem = new ArrangeParamsItem();
                // The free-text item title. It becomes read-only and grayed when
                // AppUtils.canEditTitle rejects this arrangement for the current session.
                incomeTitleItem.setEditType(EDIT_TYPE_ENTER);
                incomeTitleItem.setTitle("项目");
                incomeTitleItem.setKey("title");
                incomeTitleItem.setValue(incomeArrange.getTitle());
                if (!AppUtils.canEditTitle(session, session.planGuideReimb, incomeArrange)) {
                    incomeTitleItem.setCanEdit(false);
                    incomeTitleItem.setValueTextColorRes(R.color.text_gray_line);
                }
                paramItems.add(incomeTitleItem);

                // 收款方式
                payType.setTitle("收款方式");
                paramItems.add(payType);

                // 单价
                paramItems.add(price);

                // 数量
                paramItems.add(count);

                // 已/代收客人现金多少元
                paramItems.add(payMoney);
                break;

            case ARRANGE_TYPE_OTHER_PAY:
                // 其他支出
                OtherPayArrange payArrange = (OtherPayArrange) arrange;

                row1Name.setText("安排备注：");
                row1Value.setText(payArrange.getRemark());

                row2Layout.setVisibility(View.GONE);
                row3Layout.setVisibility(View.GONE);
                row4Layout.setVisibility(View.GONE);

                // 项目
                ArrangeParamsItem payTitleItem = new ArrangeParamsItem();
                payTitleItem.setEditType(EDIT_TYPE_ENTER);
                payTitleItem.setTitle("项目");
                payTitleItem.setKey("title");
                payTitleItem.setValue(payArrange.getTitle());
                // Other-pay uses the same editable-title rule as other income.
                if (!AppUtils.canEditTitle(session, session.planGuideReimb, payArrange)) {
                    payTitleItem.setCanEdit(false);
                    payTitleItem.setValueTextColorRes(R.color.text_gray_line);
                }
                paramItems.add(payTitleItem);

                // 付款方式
                paramItems.add(payType);

                // 单价
                paramItems.add(price);

                // 数量
                paramItems.add(count);

                // 已/代收多少元
                paramItems.add(payMoney);
                break;

            case ARRANGE_TYPE_BUS_COMPANY:
                // 大巴
                BusArrange busArrange = (BusArrange) arrange;

                // Bus rows combine bus type with licence number, and driver name with phone
                // number, separated by tabs. AppUtils.displayText is applied to each part.
                row1Name.setText("车：");
                row1Value.setText(AppUtils.displayText(busArrange.getBusType()) + "\t\t"
                        + AppUtils.displayText(busArrange.getLicenceNumber()));

                // 司机
                row2Name.setText("司机：");
                row2Value.setText(AppUtils.displayText(busArrange.getDriverName()) + "\t\t"
                        + AppUtils.displayText(busArrange.getDriverMobileNumber()));

                // 用车时间
                row3Name.setText("用车时间：");
                row3Value.setText(busArrange.getStartUseDate() + "·" + busArrange.getEndUseDate());

                // 安排备注
                row4Name.setText("安排备注：");
                row4Value.setText(AppUtils.displayText(busArrange.getRemark()));

                // 付款方式
                paramItems.add(payType);

                // 签单号
                paramItems.add(signNumber);

                // 车费
                price.setTitle("车费");
                price.setVisibility(session.config.getGuideAppHidePriceInfo() == 1 ? View.GONE : View.VISIBLE);
                price.setValue(String.valueOf(busArrange.getmTotalSettlement()));
                paramItems.add(price);

                // 网付
                ArrangeParamsItem busNetPayItem = new ArrangeParamsItem();
                // Read-only net payment row, hidden when zero. calculatePayMoney subtracts the
                // arrangement's net pay from the bus fee.
                busNetPayItem.setEditType(EDIT_TYPE_ENTER);
                busNetPayItem.setCanEdit(false);
                busNetPayItem.setTitle("网付");
                busNetPayItem.setValue(String.valueOf(arrange.getmNetPay()));
                busNetPayItem.setValueTextColorRes(R.color.text_gray_line);
                busNetPayItem.setKey("netPay");
                busNetPayItem.setVisibility(arrange.getmNetPay() == 0 ? View.GONE : View.VISIBLE);
                paramItems.add(busNetPayItem);

                // 车队代收
                ArrangeParamsItem busCollectItem = new ArrangeParamsItem();
                // Read-only fleet-collected amount, hidden when zero, also subtracted in the bus
                // payMoney formula.
                busCollectItem.setEditType(EDIT_TYPE_ENTER);
                busCollectItem.setCanEdit(false);
                busCollectItem.setTitle("车队代收");
                busCollectItem.setValue(String.valueOf(arrange.getmCollect()));
                busCollectItem.setValueTextColorRes(R.color.text_gray_line);
                busCollectItem.setKey("netPay");
                busCollectItem.setVisibility(arrange.getmCollect() == 0 ? View.GONE : View.VISIBLE);
                paramItems.add(busCollectItem);

                // 已/代收客人现金多少元
                if (session.config.getGuideAppHidePriceInfo() == 1 && ("guideSign".equals(arrange.getCashType()))) {
                    payMoney.setVisibility(View.GONE);
                }
                paramItems.add(payMoney);
                break;

            default:
                break;
        }

        // 记账备注
        ArrangeParamsItem remarkItem = new ArrangeParamsItem();
        remarkItem.setEditType(EDIT_TYPE_SELECT);
        remarkItem.setTitle("记账备注");
        remarkItem.setKey("remark");
        remarkItem.setValue(arrange.getGuideRealReimbRemark());
        remarkItem.setSelectAction(SELECT_ACTION_REMARK);
        paramItems.add(remarkItem);

        // Views are inflated only after the list is complete, because addParamViews walks
        // paramItems once in order.
        addParamViews();

        // 已有图片
        if (!TextUtils.isEmpty(arrange.getGuideRealReimbImage())) {
            // Saved images are stored as a comma-joined list of file names, the same format
            // submitReimb builds, so "a.jpg,b.jpg" gives two grid entries.
            String[] images = arrange.getGuideRealReimbImage().split(",");
            for (String image : images) {
                imagePaths.add(image);
            }
        }
        setupImageGrid();
    }

    /**
     * Turns each item into an inflated row and attaches it to itemContainer in list order. Every
     * branch except SHOP stores the view on the item, which getParamValue and setItemValue later
     * search by id.
     */
    private void addParamViews() {
        for (ArrangeParamsItem item : paramItems) {
            ViewGroup paramsItemView = null;
            switch (item.getEditType()) {
                case EDIT_TYPE_SELECT:
                    // Inflated with no parent, then attached by addView at the end of the loop.
                    paramsItemView = (ViewGroup) inflater.inflate(R.layout.arrange_params_item_select_edit, null);
                    item.setItemView(paramsItemView);
                    paramsItemView.setVisibility(item.getVisibility());
                    paramsItemView.setBackgroundColor(activity.getResources().getColor(
                            item.getItemBackGroundRes()));

                    final TextView selectEditTitle = (TextView) paramsItemView
                            .findViewById(R.id.arrange_params_item_select_edit_title);
                    final EditText selectEditValue = (EditText) paramsItemView
                            .findViewById(R.id.arrange_params_item_select_edit_value);
                    final View selectEditArrow = paramsItemView.findViewById(R.id.arrange_params_item_select_edit_arrow);

                    paramsItemView
                            .setBackgroundColor(activity.getResources().getColor(item.getItemBackGroundRes()));
                    selectEditValue.setBackgroundColor(activity.getResources().getColor(
                            item.getItemBackGroundRes()));
                    selectEditTitle.setTextColor(activity.getResources().getColor(item.getTitleTextColorRes()));
                    selectEditValue.setTextColor(activity.getResources().getColor(item.getValueTextColorRes()));
                    if (item.getInputType() != 0) {
                        selectEditValue.setInputType(item.getInputType());
                    }

                    selectEditTitle.setText(item.getTitle());
                    selectEditValue.setText(AppUtils.nullToEmpty(item.getValue()));
                    // The value cannot be typed into, so any change has to come through the
                    // SelectClickListener picker flow. The TextChangeWatcher still fires when a
                    // result is written in by code.
                    selectEditValue.setFocusable(false);
                    // Listeners are attached only when the reimbursement can be edited. Otherwise
                    // the arrow is hidden and the row does nothing.
                    if (AppUtils.canEdit(session.planGuideReimb, arrange)) {
                        selectEditValue.setOnClickListener(new SelectClickListener(this, item.getSelectAction(), item));
                        paramsItemView.setOnClickListener(new SelectClickListener(this, item.getSelectAction(), item));
                        selectEditValue.addTextChangedListener(new TextChangeWatcher(this, item.getTextChangeAction(), item));
                    } else {
                        selectEditArrow.setVisibility(View.GONE);
                    }
                    // A per-item read-only flag only hides the arrow here. Any click listeners
                    // attached above stay in place.
                    if (!item.isCanEdit()) {
                        selectEditArrow.setVisibility(View.GONE);
                    }
                    break;

                case EDIT_TYPE_ENTER:
                    // Typed rows reuse the select layout with the arrow hidden, so the value id
                    // that getParamValue looks up is the same for every row kind.
                    paramsItemView = (ViewGroup) inflater.inflate(
                            R.layout.arrange_params_item_select_edit, null);
                    item.setItemView(paramsItemView);
                    paramsItemView.setVisibility(item.getVisibility());

                    final TextView enterEditTitle = (TextView) paramsItemView
                            .findViewById(R.id.arrange_params_item_select_edit_title);
                    final EditText enterEditValue = (EditText) paramsItemView
                            .findViewById(R.id.arrange_params_item_select_edit_value);
                    final View enterEditArrow = paramsItemView.findViewById(R.id.arrange_params_item_select_edit_arrow);

                    paramsItemView.setBackgroundColor(activity.getResources().getColor(item
                            .getItemBackGroundRes()));
                    enterEditValue.setBackgroundColor(activity.getResources().getColor(item
                            .getItemBackGroundRes()));
                    enterEditTitle.setTextColor(activity.getResources().getColor(item.getTitleTextColorRes()));
                    enterEditValue.setTextColor(activity.getResources().getColor(item.getValueTextColorRes()));
                    enterEditArrow.setVisibility(View.GONE);
                    if (item.getInputType() != 0) {
                        enterEditValue.setInputType(item.getInputType());
                    }

                    enterEditTitle.setText(item.getTitle());
                    enterEditValue.setText(AppUtils.nullToEmpty(item.getValue()));

                    // The text watcher is attached even when editing is not allowed. Disabling the
                    // field is what blocks input there.
                    enterEditValue.addTextChangedListener(new TextChangeWatcher(this, item.getTextChangeAction(), item));
                    enterEditValue.setOnFocusChangeListener(new FocusBorderListener());
                    if (!AppUtils.canEdit(session.planGuideReimb, arrange)) {
                        enterEditValue.setEnabled(false);
                    }
                    if (!item.isCanEdit()) {
                        enterEditValue.setEnabled(false);
                    }
                    break;

                // Can be typed into and also picked from. The picker listener sits on the row
                // only, so taps on the field itself start typing.
                case EDIT_TYPE_SELECT_ENTER:
                    paramsItemView = (ViewGroup) inflater.inflate(
                            R.layout.arrange_params_item_select_edit, null);
                    item.setItemView(paramsItemView);
                    paramsItemView.setVisibility(item.getVisibility());

                    final TextView selectEnterTitle = (TextView) paramsItemView
                            .findViewById(R.id.arrange_params_item_select_edit_title);
                    final EditText selectEnterValue = (EditText) paramsItemView
                            .findViewById(R.id.arrange_params_item_select_edit_value);
                    final View selectEnterArrow = paramsItemView.findViewById(R.id.arrange_params_item_select_edit_arrow);

                    paramsItemView.setBackgroundColor(activity.getResources().getColor(item
                            .getItemBackGroundRes()));
                    selectEnterValue.setBackgroundColor(activity.getResources().getColor(item
                            .getItemBackGroundRes()));
                    selectEnterTitle.setTextColor(activity.getResources().getColor(item.getTitleTextColorRes()));
                    selectEnterValue.setTextColor(activity.getResources().getColor(item.getValueTextColorRes()));

                    selectEnterTitle.setText(item.getTitle());
                    selectEnterValue.setText(AppUtils.nullToEmpty(item.getValue()));
                    // If editing is not allowed, the field is disabled and the arrow hidden, and
                    // no picker or watcher is attached.
                    if (AppUtils.canEdit(session.planGuideReimb, arrange)) {
                        paramsItemView.setOnClickListener(new SelectClickListener(this, item.getSelectAction(), item));
                        selectEnterValue.addTextChangedListener(new TextChangeWatcher(this, item.getTextChangeAction(), item));
                    } else {
                        selectEnterValue.setEnabled(false);
                        selectEnterArrow.setVisibility(View.GONE);
                    }
                    if (!item.isCanEdit()) {
                        selectEnterValue.setEnabled(false);
                        selectEnterArrow.setVisibility(View.GONE);
                    }
                    break;

                case EDIT_TYPE_SHOP:
                    // The goods list is backed by the ShopArrange's own goods list, so adding or
                    // removing goods from that list followed by notifyDataSetChanged is enough to
                    // redraw it.
                    paramsItemView = (ViewGroup) inflater.inflate(R.layout.arrange_params_item_shop, null);
                    ExpandableHeightListView goodsList = (ExpandableHeightListView) paramsItemView.findViewById(
                            R.id.goods_list);
                    goodsAdapter = new GoodsListAdapter(context, session, (ShopArrange) arrange);
                    goodsAdapter.setListener(this);
                    goodsList.setAdapter(goodsAdapter);
                    // The add button routes to onClick, which calls addGoods. The whole add area
                    // is hidden when editing is not allowed.
                    paramsItemView.findViewById(R.id.goods_add_btn).setOnClickListener(this);
                    if (!AppUtils.canEdit(session.planGuideReimb, arrange)) {
                        paramsItemView.findViewById(R.id.goods_add_layout).setVisibility(View.GONE);
                    }
                    break;

                case EDIT_TYPE_CHECKBOX:
                    paramsItemView = (ViewGroup) inflater.inflate(R.layout.arrange_params_item_checkbox, null);
                    item.setItemView(paramsItemView);
                    paramsItemView.setVisibility(item.getVisibility());

                    final TextView checkBoxEditTitle = (TextView) paramsItemView
                            .findViewById(R.id.arrange_params_item_checkbox_title);
                    final CheckBox checkBoxEditValue = (CheckBox) paramsItemView
                            .findViewById(R.id.arrange_params_item_checkbox);

                    paramsItemView.setBackgroundColor(activity.getResources().getColor(item
                            .getItemBackGroundRes()));
                    checkBoxEditTitle.setTextColor(activity.getResources().getColor(item.getTitleTextColorRes()));

                    checkBoxEditTitle.setText(item.getTitle());
                    // Only the exact value "1" ticks the box. A value of null, "0" or anything
                    // else leaves it unticked.
                    if ("1".equals(AppUtils.nullToEmpty(item.getValue()))) {
                        checkBoxEditValue.setChecked(true);
                    } else {
                        checkBoxEditValue.setChecked(false);
                    }
                    // A tap anywhere on the row flips the box, which in turn fires the
                    // CheckBoxChangeListener set just below.
                    paramsItemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            checkBoxEditValue.setChecked(!checkBoxEditValue.isChecked());
                        }
                    });
                    checkBoxEditValue.setOnCheckedChangeListener(new CheckBoxChangeListener(this,
                            item.getCheckBoxChangeAction(), item));
                    // Disabling both the box and the row stops both routes that could toggle it.
                    if (!AppUtils.canEdit(session.planGuideReimb, arrange)) {
                        checkBoxEditValue.setEnabled(false);
                        paramsItemView.setEnabled(false);
                    }
                    if (!item.isCanEdit()) {
                        checkBoxEditValue.setEnabled(false);
                        paramsItemView.setEnabled(false);
                    }
                    break;

                default:
                    break;
            }
            itemContainer.addView(paramsItemView);
        }
    }

    /**
     * Adds a blank goods entry tagged with the current guide and flagged as new, straight into the
     * shop's list. It is saved only when submitReimb serializes that list.
     */
    private void addGoods() {
        ShopArrange.Goods goods = ((ShopArrange) arrange).new Goods();
        goods.setCreateGuideId(session.guide.getId());
        goods.setNew(true);
        ((ShopArrange) arrange).getShopGoodsOrderList().add(goods);
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGoodsTypeSelected(int position, ShopArrange.Goods goods) {
        editingGoods = goods;

        Intent intent = new Intent(activity, SysDictionaryActivity.class);
        intent.putExtra("code", "shangpin_leixing");
        intent.putExtra("title", "商品类型");
        startActivityForResult(intent, REQUEST_DICTIONARY);

    }

    @Override
    public void onGoodsDeleteClick(int position, final ShopArrange.Goods goods) {
        AppUtils.showConfirmDialog(context, null, "确定删除这个商品记账？", new Runnable() {
            @Override
            public void run() {
                if (goods.getId() == 0) {
                    ((ShopArrange) arrange).getShopGoodsOrderList().remove(goods);
                    goodsAdapter.notifyDataSetChanged();
                } else {
                    deleteGoods(goods);
                }
            }
        });
    }

    @Override
    public void onGoodsLogClick(int position, ShopArrange.Goods goods) {
        Intent intent = new Intent(activity, OperationLogActivity.class);
        intent.putExtra("title", "【" + goods.getGoods() + "】日志");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(goods.getId()));
        params.put("method", "findShopGoodsOrderLog");
        intent.putExtra("params", params);
        startActivity(intent);
    }

    /**
     * Sends a delete only when no delete is already pending, so a second delete tapped before the
     * first returns does nothing.
     */
    private void deleteGoods(final ShopArrange.Goods goods) {
        if (deleteGoodsRequest == null) {
            deleteGoodsRequest = ApiRequest.create(context, ApiPath.SHOP_GOODS_ORDER)
                    .param("token", session.token)
                    .param("method", "deleteShopGoodsOrderReimb")
                    .param("id", String.valueOf(goods.getId()));
            deleteGoodsRequest.execute(new ApiRequest.Callback() {

                @Override
                public void onFailed(int statusCode) {
                    deleteGoodsRequest = null;
                    AppUtils.showToast(context, "删除商品记录失败，请检查网络", Toast.LENGTH_SHORT);
                }

                @Override
                public void onError(JSONObject response) {
                    deleteGoodsRequest = null;
                    String msg = "删除商品记录失败，请重试";
                    if (response != null) {
                        msg = response.optString("errorMsg", msg);
                    }
                    AppUtils.showToast(context, msg, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSucceed(JSONObject response) {
                    // Only on success is the entry removed from the list. setResult(RESULT_OK)
                    // marks that data changed, even if the user leaves without saving.
                    deleteGoodsRequest = null;
                    ((ShopArrange) arrange).getShopGoodsOrderList().remove(goods);
                    goodsAdapter.notifyDataSetChanged();
                    AppUtils.showToast(context, "删除成功", Toast.LENGTH_SHORT);
                    setResult(RESULT_OK);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_add_btn:
                addGoods();
                break;

            case R.id.leftBtn:
                finish();
                break;

            case R.id.rightTextViewOne:
                openOperationLog();
                break;

            // The save button goes through confirmSave, which may ask for confirmation before
            // submitReimb runs.
            case R.id.arrange_detail_savebtn:
                confirmSave();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the log screen with a title from ARRANGE_TITLES, the arrangement id, and a server
     * method chosen by type. An unknown type sends no method parameter.
     */
    private void openOperationLog() {
        Intent intent = new Intent(activity, OperationLogActivity.class);
        intent.putExtra("title", BaseArrange.ARRANGE_TITLES[arrange.getArrangeType() - 1] + "日志");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(arrange.getId()));
        switch (arrange.getArrangeType()) {
            case ARRANGE_TYPE_HOTEL:
                params.put("method", "findHotelOrderLog");
                break;
            case ARRANGE_TYPE_RESTAURANT:
                params.put("method", "findRestaurantOrderLog");
                break;
            case ARRANGE_TYPE_SHOP:
                params.put("method", "findShopOrderLog");
                break;
            case ARRANGE_TYPE_SELF_COMPANY:
                params.put("method", "findSelfCompanyOrderLog");
                break;
            case ARRANGE_TYPE_SCENIC:
                params.put("method", "findScenicOrderLog");
                break;
            case ARRANGE_TYPE_TRANSPORT_COMPANY:
                params.put("method", "findTransportCompanyOrderLog");
                break;
            case ARRANGE_TYPE_INSURANCE:
                params.put("method", "findInsuranceOrderLog");
                break;
            case ARRANGE_TYPE_OTHER_INCOME:
                params.put("method", "findOtherIncomeOrderLog");
                break;
            case ARRANGE_TYPE_OTHER_PAY:
                params.put("method", "findOtherPayOrderLog");
                break;
            case ARRANGE_TYPE_BUS_COMPANY:
                params.put("method", "findBusCompanyOrderLog");
                break;
            default:
                break;

        }
        intent.putExtra("params", params);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initListeners. The null check covers the case where
        // initListeners never ran.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before any request code is checked.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // Replaces the pending list with the picker's paths and starts the sequential
                // upload from the first one.
                pendingImagesList = data.getStringArrayListExtra("images");
                uploadPendingImages();
                break;
            case REQUEST_CAPTURE_IMAGE:
                // The captured file path becomes a one-item batch. If pendingImages is null,
                // nothing is uploaded.
                if (pendingImages != null) {
                    String path = pendingImages.getAbsolutePath();
                    pendingImagesList.clear();
                    pendingImagesList.add(path);
                    uploadPendingImages();
                }
                break;

            case REQUEST_DICTIONARY:
                String selectItem = data.getStringExtra("data");
                if (editingGoods == null) {
                    // The clear option is stored as an empty value. The text goes both into the
                    // view and into the item's own value.
                    if ("清空".equals(selectItem)) {
                        selectItem = "";
                    }
                    // The result goes to selectedItem's row unless a goods type is being picked.
                    TextView selectEdit = (TextView) selectedItem.getItemView().findViewById(R.id.arrange_params_item_select_edit_value);
                    selectEdit.setText(selectItem);
                    selectedItem.setValue(selectItem);
                } else {
                    editingGoods.setGoods(selectItem);
                    goodsAdapter.notifyDataSetChanged();
                }
                break;

            case REQUEST_ARRANGE:
                int type = data.getIntExtra("type", -1);
                if (type == RESOURCE_RESULT_DRIVER) {
                    ResourceData driverOrCars = (ResourceData) data.getSerializableExtra("data");
                    // setItemValue changes a view only when paramItems holds an item with that
                    // key; otherwise the call has no effect.
                    setItemValue("driver", driverOrCars.getName());
                    setItemValue("driverMobile", driverOrCars.getMobileNumber());
                } else if (type == RESOURCE_RESULT_LICENSE_NUMBER) {
                    ResourceData driverOrCars = (ResourceData) data.getSerializableExtra("data");
                    setItemValue("licenseNumber", driverOrCars.getName());
                } else {
                    // A new resource replaces resourceData, so later lookups use its id. Only the
                    // row's view text changes here, not the item's stored value.
                    resourceData = (ResourceData) data.getSerializableExtra("data");
                    TextView selectEdit = (TextView) selectedItem.getItemView().findViewById(R.id.arrange_params_item_select_edit_value);
                    selectEdit.setText(resourceData.getName());
                }
                break;

            case REQUEST_CUSTOMER_ORDER:
                String customerOrderItem = data.getStringExtra("data");
                int positon = data.getIntExtra("position", -1);
                // Clearing sets customerOrderId to -1, so the save sends -1 rather than 0, and the
                // shown value is emptied.
                if ("清空".equals(customerOrderItem)) {
                    customerOrderId = -1;
                    TextView selectEdit = (TextView) selectedItem.getItemView().findViewById(R.id.arrange_params_item_select_edit_value);
                    selectEdit.setText("");
                } else {
                    // 列表首项为“清空”，因此下标需减一
                    CustomerOrder customerOrder = customerOrders.get(positon - 1);
                    customerOrderId = customerOrder.getCustomerOrderId();
                    if (TextUtils.isEmpty(customerOrder.getCustomerTripNumber())) {
                        // 如果没有小团号，用流水号代替
                        TextView selectEdit = (TextView) selectedItem.getItemView().findViewById(R.id.arrange_params_item_select_edit_title);
                        selectEdit.setText("客人流水号");
                        TextView selectEdit1 = (TextView) selectedItem.getItemView().findViewById(R.id.arrange_params_item_select_edit_value);
                        selectEdit1.setText(customerOrder.getOrderNumber());
                    } else {
                        TextView selectEdit = (TextView) selectedItem.getItemView().findViewById(R.id.arrange_params_item_select_edit_title);
                        selectEdit.setText("客人小团号");
                        TextView selectEdit1 = (TextView) selectedItem.getItemView().findViewById(R.id.arrange_params_item_select_edit_value);
                        selectEdit1.setText(customerOrder.getCustomerTripNumber());
                    }
                }
                break;

            case REQUEST_REMARK:
                // The returned remark text is written into the remark row, where submitReimb reads
                // it.
                setItemValue("remark", data.getStringExtra("text"));
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 最后一格为添加图片
        if (position == imagePaths.size()) {
            AppUtils.showChoiceDialog(this, "上传账单", "请选择上传方式", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choice 0 opens the gallery picker. Any other choice starts the
                            // camera with an output file in the external cache.
                            if (which == 0) {
                                ImageConfig.pick(TripPlanArrangeDetailActivity.this, REQUEST_PICK_IMAGE);
                            } else {
                                // Each capture gets a random UUID file name, so a new photo never
                                // overwrites an earlier pending one.
                                pendingImages = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pendingImages));
                                startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                            }
                        }
                    },
                    "选择照片", "拍摄照片").setCancelable(true);
        } else {
            // Any other cell opens the viewer at that image. The "isView" flag is added when
            // editing is not allowed.
            Intent intent = new Intent(this, PicViewerActivity.class);
            intent.putStringArrayListExtra("images", imagePaths);
            intent.putExtra("ID", position);
            if (!AppUtils.canEdit(session.planGuideReimb, arrange)) {
                intent.putExtra("isView", true);
            }
            startActivity(intent);
        }
    }

    /**
     * Builds the picker list as the clear option followed by one label per order: the trip number,
     * or the order number when the trip number is empty. A null or empty list shows a toast
     * instead.
     */
    final void showCustomerOrderPicker() {
        if (customerOrders == null || customerOrders.size() == 0) {
            AppUtils.showToast(context, "当前团没有客人小组", Toast.LENGTH_SHORT);
            return;
        }
        ArrayList<String> items = new ArrayList<String>();
        items.add("清空");
        for (CustomerOrder order : customerOrders) {
            if (TextUtils.isEmpty(order.getCustomerTripNumber())) {
                // 如果没有小团号，用流水号代替
                items.add("客人流水号：" + order.getOrderNumber());
            } else {
                items.add("客人小团号：" + order.getCustomerTripNumber());
            }
        }
        Intent intent = new Intent(activity, SysDictionaryActivity.class);
        intent.putExtra("title", "客人小团号/流水号");
        intent.putExtra("data", items);
        startActivityForResult(intent, REQUEST_CUSTOMER_ORDER);
    }

    /**
     * Opens the dictionary picker with a code and title for the arrangement type. Shop, other
     * income and other pay add no extras and still start the picker.
     */
    final void openDictionaryPicker() {
        Intent intent = new Intent(activity, SysDictionaryActivity.class);
        switch (arrange.getArrangeType()) {
            case ARRANGE_TYPE_HOTEL:
                intent.putExtra("code", "jiudianfangjian_leixing");
                intent.putExtra("title", "酒店房型");
                break;
            case ARRANGE_TYPE_RESTAURANT:
                intent.putExtra("code", "canyin_leixing");
                intent.putExtra("title", "餐饮类型");
                break;
            case ARRANGE_TYPE_SELF_COMPANY:
                intent.putExtra("code", "zifeixiangmu_leixing");
                intent.putExtra("title", "自费项目");
                break;
            case ARRANGE_TYPE_SCENIC:
                intent.putExtra("code", "jingqumenpiao_leixing");
                intent.putExtra("title", "门票类别");
                break;
            case ARRANGE_TYPE_TRANSPORT_COMPANY:
                intent.putExtra("code", "jiaotong_leixing");
                intent.putExtra("title", "交通类别");
                break;
            case ARRANGE_TYPE_INSURANCE:
                intent.putExtra("code", "baoxianxianzhong_leixing");
                intent.putExtra("title", "保险险种");
                break;
            case ARRANGE_TYPE_BUS_COMPANY:
                intent.putExtra("code", "cheliang_leixing");
                intent.putExtra("title", "车辆类型");
                break;

            default:
                break;
        }
        startActivityForResult(intent, REQUEST_DICTIONARY);
    }

    /**
     * The adapter shares the imagePaths list itself rather than a copy. Marking it not editable is
     * left to the adapter to act on.
     */
    final void setupImageGrid() {
        imageAdapter = new ImageGridAdapter(context);
        if (!AppUtils.canEdit(session.planGuideReimb, arrange)) {
            imageAdapter.editable = false;
        }
        imageAdapter.images = imagePaths;
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * Compresses one path and uploads it under a random name. On success it appends the returned
     * file name and starts the next pending path, so a batch uploads strictly one at a time.
     */
    final void uploadImage(String path) {
        byte[] imageData = AppUtils.compressImage(path);
        // Compression failure shows a toast and ends the batch; the paths after this one are not
        // uploaded.
        if (imageData == null) {
            AppUtils.showToast(context, "图片压缩失败", Toast.LENGTH_SHORT, true);
            return;
        }
        imageUploader.upload(imageData, UUID.randomUUID().toString(), ".jpg",
                new ImageUploader.Callback() {

                    @Override
                    public void onFailed(String message) {
                        AppUtils.showToast(context, message, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSucceed(String fileName) {
                        imagePaths.add(fileName);
                        imageAdapter.notifyDataSetChanged();
                        // 依次上传剩余图片
                        uploadIndex++;
                        if (uploadIndex < uploadCount) {
                            uploadImage(pendingImagesList.get(uploadIndex));
                        }
                    }
                });
    }

    private void uploadPendingImages() {
        // Stores the batch size and starts at index 0. An empty list starts nothing.
        uploadCount = pendingImagesList.size();
        if (uploadCount >= 1) {
            uploadIndex = 0;
            uploadImage(pendingImagesList.get(uploadIndex));
        }
    }

    /**
     * Writes into the value view of the first item with this key. A missing key is ignored, and
     * the item's own value field is not changed.
     */
    private void setItemValue(String key, String value) {
        ArrangeParamsItem namesake = findParamItem(key);
        if (namesake != null) {
            TextView itemValue = (TextView) namesake.getItemView().findViewById(R.id.arrange_params_item_select_edit_value);
            itemValue.setText(value);
        }
    }

    /**
     * Linear search that returns the first item whose key equals the given one. Items with a null
     * key, such as the shop placeholder, never match.
     */
    final ArrangeParamsItem findParamItem(String key) {
        for (ArrangeParamsItem item : paramItems) {
            if (key.equals(item.getKey())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reads the value from the view on screen rather than from the item, so typed and picked
     * changes are seen. A key with no item yields an empty string.
     */
    final String getParamValue(String key) {
        ArrangeParamsItem item = findParamItem(key);
        if (item != null) {
            TextView selectEdit = (TextView) item.getItemView().findViewById(R.id.arrange_params_item_select_edit_value);
            return selectEdit.getText().toString();
        }
        return "";
    }

    /**
     * Runs only when the shown pay type is the signing option. It then loads resource items for
     * the type; restaurants also need a known meal, or nothing is loaded.
     */
    final void refreshResourceItems() {
        String cashType = getParamValue("payType");
        String meal = "";
        // Turns the shown meal word back into its code, for example lunch's word gives "lunch";
        // any other text gives an empty meal.
        if ("早餐".equals(getParamValue("mealType"))) { // 早餐
            meal = "breakfast";
        } else if ("午餐".equals(getParamValue("mealType"))) { // 午餐
            meal = "lunch";
        } else if ("晚餐".equals(getParamValue("mealType"))) { // 晚餐
            meal = "dinner";
        }
        if ("签单".equals(cashType)) {
            String resourceType = "";
            switch (arrange.getArrangeType()) {
                case ARRANGE_TYPE_HOTEL:
                    resourceType = "hotel";
                    break;
                case ARRANGE_TYPE_RESTAURANT:
                    resourceType = "restaurant";
                    if (TextUtils.isEmpty(meal)) {
                        return;
                    }
                    break;
                case ARRANGE_TYPE_SELF_COMPANY:
                    resourceType = "selfCompany";
                    break;
                case ARRANGE_TYPE_SCENIC:
                    resourceType = "scenic";
                    break;
                case ARRANGE_TYPE_TRANSPORT_COMPANY:
                    resourceType = "transportCompany";
                    break;
                case ARRANGE_TYPE_INSURANCE:
                    resourceType = "insurance";
                    break;
                case ARRANGE_TYPE_BUS_COMPANY:
                    resourceType = "busCompany";
                    break;
                default:
                    break;
            }
            // Needs both a resource and a known type, so shop, other income and other pay never
            // send this request.
            if (resourceData != null && !TextUtils.isEmpty(resourceType)) {
                loadResourceItems(resourceType, resourceData.getId() + "", meal);
            }
        }
    }

    /**
     * Maps the type to the snake_case names this lookup sends and loads the signing sheet types.
     * Types without a mapping send nothing.
     */
    final void refreshSheetTypes() {
        String type = "";
        switch (arrange.getArrangeType()) {
            case ARRANGE_TYPE_HOTEL:
                type = "hotel";
                break;
            case ARRANGE_TYPE_RESTAURANT:
                type = "restaurant";
                break;
            case ARRANGE_TYPE_SELF_COMPANY:
                type = "self_company";
                break;
            case ARRANGE_TYPE_SCENIC:
                type = "scenic";
                break;
            case ARRANGE_TYPE_TRANSPORT_COMPANY:
                type = "transport_company";
                break;
            case ARRANGE_TYPE_INSURANCE:
                type = "insurance";
                break;
            case ARRANGE_TYPE_BUS_COMPANY:
                type = "bus_company";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(type)) {
            loadSheetTypes(type);
        }
    }

    /**
     * Only for the resource-backed types, and only after a resource-type value has been entered.
     * Bus arrangements send start and end dates read from the screen; the others send the trip
     * date with no end date.
     */
    final void refreshAvailableDates() {
        if (arrange.getArrangeType() == ARRANGE_TYPE_HOTEL
                || arrange.getArrangeType() == ARRANGE_TYPE_RESTAURANT
                || arrange.getArrangeType() == ARRANGE_TYPE_SELF_COMPANY
                || arrange.getArrangeType() == ARRANGE_TYPE_SCENIC
                || arrange.getArrangeType() == ARRANGE_TYPE_TRANSPORT_COMPANY
                || arrange.getArrangeType() == ARRANGE_TYPE_INSURANCE
                || arrange.getArrangeType() == ARRANGE_TYPE_BUS_COMPANY) {
            if (resourceData != null) {
                String resourceId = resourceData.getId() + "";
                String type = null;
                switch (arrange.getArrangeType()) {
                    case ARRANGE_TYPE_HOTEL:
                        type = "hotel";
                        break;
                    case ARRANGE_TYPE_RESTAURANT:
                        type = "restaurant";
                        break;
                    case ARRANGE_TYPE_SELF_COMPANY:
                        type = "self_company";
                        break;
                    case ARRANGE_TYPE_SCENIC:
                        type = "scenic";
                        break;
                    case ARRANGE_TYPE_TRANSPORT_COMPANY:
                        type = "transport_company";
                        break;
                    case ARRANGE_TYPE_INSURANCE:
                        type = "insurance";
                        break;
                    case ARRANGE_TYPE_BUS_COMPANY:
                        type = "bus_company";
                        break;
                    default:
                        break;
                }
                String sheetType = getParamValue("resType");
                if (!TextUtils.isEmpty(sheetType)) {
                    if (arrange.getArrangeType() == ARRANGE_TYPE_BUS_COMPANY) {
                        // getParamValue returns an empty string for keys no item has, and
                        // loadAvailableDates drops an empty end date.
                        loadAvailableDates(resourceId, type, sheetType, getParamValue("startDate"), getParamValue("endDate"));
                    } else {
                        loadAvailableDates(resourceId, type, sheetType, date, null);
                    }
                }
            }
        }
    }

    /**
     * Requests a unit price for hotel, restaurant, self-company and scenic arrangements that have
     * a resource. The sub-type comes from the arrangement itself, while the count comes from the
     * screen; either one empty skips the request.
     */
    final void refreshPrice() {
        if (arrange.getArrangeType() == ARRANGE_TYPE_HOTEL
                || arrange.getArrangeType() == ARRANGE_TYPE_RESTAURANT
                || arrange.getArrangeType() == ARRANGE_TYPE_SELF_COMPANY
                || arrange.getArrangeType() == ARRANGE_TYPE_SCENIC) {
            if (arrange.getResourceId() != 0) {
                String resourceId = arrange.getResourceId() + "";
                String type = null;
                String childType = null;
                switch (arrange.getArrangeType()) {
                    case ARRANGE_TYPE_HOTEL:
                        type = "hotel";
                        childType = ((HotelArrange) arrange).getHotelType();
                        break;
                    case ARRANGE_TYPE_RESTAURANT:
                        type = "restaurant";
                        childType = ((RestaurantArrange) arrange).getFoodType();
                        break;
                    case ARRANGE_TYPE_SELF_COMPANY:
                        type = "self_company";
                        childType = ((SelfCompanyArrange) arrange).getSelfType();
                        break;
                    case ARRANGE_TYPE_SCENIC:
                        type = "scenic";
                        childType = ((ScenicArrange) arrange).getTicketType();
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(childType)) {
                    String count = getParamValue("count");
                    if (!TextUtils.isEmpty(count)) {
                        queryPrice(resourceId, type, childType, count, date);
                    }
                }
            }
        }
    }

    /**
     * Reads count, price, free count and times from the screen, with empty text counted as 0, and
     * writes the type-specific amount into the money row.
     */
    final void calculatePayMoney() {
        String countString = getParamValue("count");
        double count = 0;
        if (!TextUtils.isEmpty(countString)) {
            count = AppUtils.toDouble(countString);
        }
        String priceString = getParamValue("price");
        double price = 0;
        if (!TextUtils.isEmpty(priceString)) {
            price = AppUtils.toDouble(priceString);
        }
        String freeCountString = getParamValue("freeCount");
        double freeCount = 0;
        if (!TextUtils.isEmpty(freeCountString)) {
            freeCount = AppUtils.toDouble(freeCountString);
        }

        String timesString = getParamValue("times");
        double times = 0;
        if (!TextUtils.isEmpty(timesString)) {
            times = AppUtils.toDouble(timesString);
        }

        double payMoney = 0;

        switch (arrange.getArrangeType()) {
            case ARRANGE_TYPE_HOTEL:
                // Hotel example: count 3, free count 1, nights 2, price 200 and collect 100 give
                // (3 - 1) * 2 * 200 - 100 = 700, written as "700.0".
                payMoney = (count - freeCount) * times * price - arrange.getmCollect();
                break;
            case ARRANGE_TYPE_RESTAURANT:
                payMoney = (count - freeCount) * times * price;
                break;
            case ARRANGE_TYPE_SELF_COMPANY:
                payMoney = (count - freeCount) * price;
                break;
            case ARRANGE_TYPE_SCENIC:
                payMoney = (count - freeCount) * price;
                break;
            case ARRANGE_TYPE_TRANSPORT_COMPANY:
                // Transport example: count 4, price 50 and subsidy 20 give 4 * 50 - 20 = 180.
                payMoney = count * price - arrange.getSubsidy();
                break;
            case ARRANGE_TYPE_INSURANCE:
                payMoney = count * price;
                break;
            case ARRANGE_TYPE_OTHER_INCOME:
                payMoney = count * price;
                break;
            case ARRANGE_TYPE_OTHER_PAY:
                payMoney = count * price;
                break;
            case ARRANGE_TYPE_BUS_COMPANY:
                // The bus fee is a total, so count is not used: fee 1000, net pay 200 and collect
                // 100 give 700.
                payMoney = price - arrange.getmNetPay() - arrange.getmCollect();
                break;
            default:
                // Unknown types return without touching the money row.
                return;
        }

        setItemValue("payMoney", String.valueOf(payMoney));
    }

    /**
     * For self-company and scenic arrangements only, sets the received total to received quantity
     * times sell price. For example, 4 at 25 gives "100.0".
     */
    final void calculateReceiveTotal() {
        if (arrange.getArrangeType() == ARRANGE_TYPE_SELF_COMPANY
                || arrange.getArrangeType() == ARRANGE_TYPE_SCENIC) {
            String receiveCountString = getParamValue("receiveCount");
            double count = 0;
            if (!TextUtils.isEmpty(receiveCountString)) {
                count = AppUtils.toDouble(receiveCountString);
            }
            String sellString = getParamValue("sellPrice");
            double price = 0;
            if (!TextUtils.isEmpty(sellString)) {
                price = AppUtils.toDouble(sellString);
            }
            ArrangeParamsItem receiveTotalItem = findParamItem("receiveTotal");
            // Skips writing if the received-total row was never built or inflated.
            if (receiveTotalItem == null || receiveTotalItem.getItemView() == null) {
                return;
            }
            String receiveTotal = String.valueOf(count * price);
            setItemValue("receiveTotal", receiveTotal);
        }
    }

    /**
     * Loads resource sub-items and stores the distinct restaurant types and meal counts on the
     * matching items. The restaurant item-type filter is added only when a meal is known.
     */
    private void loadResourceItems(String type, String id, final String childType) {
        if (resourceDetailRequest == null) {
            resourceDetailRequest = ApiRequest.create(context, ApiPath.RESOURCE_ITEMS)
                    .param("token", session.token)
                    .param("planGuideReimbId", session.planGuideReimb.getId() + "")
                    .param("resourceType", type)
                    .param("resourceId", id);
            if ("restaurant".equals(type) && !TextUtils.isEmpty(childType)) {
                resourceDetailRequest.param("resourceItemType", childType);
            }
            resourceDetailRequest.execute(new ApiRequest.Callback() {

                @Override
                public void onFailed(int statusCode) {
                    resourceDetailRequest = null;
                    AppUtils.showToast(context, "获取用餐类别信息失败", Toast.LENGTH_SHORT);
                }

                @Override
                public void onError(JSONObject response) {
                    resourceDetailRequest = null;
                    String msg = "获取用餐类别信息失败";
                    if (response != null) {
                        msg = response.optString("errorMsg", msg);
                    }
                    AppUtils.showToast(context, msg, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSucceed(JSONObject response) {
                    resourceDetailRequest = null;
                    JSONArray array = response.optJSONArray("dataList");
                    if (array == null) {
                        return;
                    }
                    ArrangeParamsItem restaurantType = findParamItem("resType");
                    if (restaurantType != null) {
                        // A HashSet removes repeated restaurant types, so the comma-joined order
                        // is not fixed.
                        HashSet<String> types = new HashSet<String>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            if (object != null) {
                                types.add(object.optString("restaurantType"));
                            }
                        }
                        if (!types.isEmpty()) {
                            restaurantType.setSheetTypes(TextUtils.join(",", types));
                        }
                    }
                    ArrangeParamsItem mealType = findParamItem("mealType");
                    if (mealType != null && !TextUtils.isEmpty(childType)) {
                        // breakfastTimes / lunchTimes / dinnerTimes
                        HashSet<String> mealTypeTimes = new HashSet<String>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            if (object != null) {
                                // Builds the field name from the meal, so "lunch" reads
                                // "lunchTimes". optInt gives 0 when that field is absent.
                                mealTypeTimes.add(object.optInt(childType + "Times") + "");
                            }
                        }
                        if (!mealTypeTimes.isEmpty()) {
                            mealType.setSheetMealTypeTimes(TextUtils.join(",", mealTypeTimes));
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the server for a unit price and writes it into the price row. With prices hidden it
     * writes "0" instead.
     */
    private void queryPrice(String id, String type, String itemType, String param, String date) {
        if (priceRequest == null) {
            priceRequest = ApiRequest.create(context, ApiPath.RESOURCE_PRICE)
                    .param("token", session.token)
                    .param("resourceId", id)
                    .param("resourceType", type)
                    .param("type", itemType)
                    .param("count", param)
                    .param("orderDate", date);
            priceRequest.execute(new ApiRequest.Callback() {

                @Override
                public void onFailed(int statusCode) {
                    priceRequest = null;
                    AppUtils.showToast(context, "获取价格失败，请检查网络", Toast.LENGTH_SHORT);
                }

                @Override
                public void onError(JSONObject response) {
                    priceRequest = null;
                    String msg = "获取价格失败，请重试";
                    if (response != null) {
                        msg = response.optString("errorMsg", msg);
                    }
                    AppUtils.showToast(context, msg, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSucceed(JSONObject response) {
                    priceRequest = null;
                    String price = response.optString("price");
                    if (session.config.getGuideAppHidePriceInfo() == 1) {
                        price = "0";
                    }
                    setItemValue("price", price);
                }
            });
        }
    }

    /**
     * Builds two comma lists in step from the dictionary entries: display names for the resource
     * item and values for the type item. An empty name falls back to its value, so both lists keep
     * the same length and order.
     */
    private void loadSheetTypes(String sheetType) {
        if (sheetTypeRequest == null) {
            sheetTypeRequest = ApiRequest.create(context, ApiPath.SHEET_TYPES)
                    .param("token", session.token)
                    .param("planGuideReimbId", String.valueOf(session.planGuideReimb.getId()))
                    .param("sheetType", sheetType);
            sheetTypeRequest.execute(new ApiRequest.Callback() {
                @Override
                public void onFailed(int statusCode) {
                    sheetTypeRequest = null;
                    AppUtils.showToast(context, "获取签单类别失败，请检查网络", Toast.LENGTH_SHORT);
                }

                @Override
                public void onError(JSONObject response) {
                    sheetTypeRequest = null;
                    String msg = "获取签单类别失败，请重试";
                    if (response != null) {
                        msg = response.optString("errorMsg", msg);
                    }
                    AppUtils.showToast(context, msg, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSucceed(JSONObject response) {
                    sheetTypeRequest = null;
                    JSONArray dictionarys = response.optJSONArray("dictionarys");
                    if (dictionarys == null) {
                        return;
                    }
                    ArrangeParamsItem resourceItem = findParamItem("resName");
                    ArrangeParamsItem resourceTypeItem = findParamItem("resType");
                    StringBuilder sheetNames = new StringBuilder();
                    StringBuilder sheetTypes = new StringBuilder();
                    for (int i = 0; i < dictionarys.length(); i++) {
                        JSONObject object = dictionarys.optJSONObject(i);
                        if (object == null) {
                            continue;
                        }
                        String sheetName = object.optString("name");
                        String sheetValue = object.optString("value");
                        // 名称为空时用值代替
                        String displayName = TextUtils.isEmpty(sheetName) ? sheetValue : sheetName;
                        if (sheetNames.length() > 0) {
                            sheetNames.append(",");
                        }
                        sheetNames.append(displayName);
                        if (sheetTypes.length() > 0) {
                            sheetTypes.append(",");
                        }
                        sheetTypes.append(sheetValue);
                    }
                    if (resourceItem != null) {
                        resourceItem.setSheetNames(sheetNames.toString());
                    }
                    if (resourceTypeItem != null) {
                        resourceTypeItem.setSheetTypes(sheetTypes.toString());
                    }
                }
            });
        }
    }

    /**
     * Loads the dates a resource sheet can be used on and stores them comma-joined on the
     * resource-type item. A null entry in the array is skipped.
     */
    private void loadAvailableDates(String id, String type, String itemType, String date, String orderEndDate) {
        if (availableDateRequest == null) {
            availableDateRequest = ApiRequest.create(context, ApiPath.AVAILABLE_DATES)
                    .param("token", session.token)
                    .param("resourceId", id)
                    .param("resourceType", type)
                    .param("type", itemType)
                    .param("orderDate", date);
            if (!TextUtils.isEmpty(orderEndDate)) {
                availableDateRequest.param("orderEndDate", orderEndDate);
            }
            availableDateRequest.execute(new ApiRequest.Callback() {
                @Override
                public void onFailed(int statusCode) {
                    availableDateRequest = null;
                    AppUtils.showToast(context, "获取可用日期失败，请检查网络", Toast.LENGTH_SHORT);
                }

                @Override
                public void onError(JSONObject response) {
                    availableDateRequest = null;
                    String msg = "获取可用日期失败，请重试";
                    if (response != null) {
                        msg = response.optString("errorMsg", msg);
                    }
                    AppUtils.showToast(context, msg, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSucceed(JSONObject response) {
                    availableDateRequest = null;
                    JSONArray dates = response.optJSONArray("orderDates");
                    if (dates == null) {
                        return;
                    }
                    ArrangeParamsItem resourceTypeItem = findParamItem("resType");
                    StringBuilder sheetDates = new StringBuilder();
                    for (int i = 0; i < dates.length(); i++) {
                        JSONObject object = dates.optJSONObject(i);
                        if (object == null) {
                            continue;
                        }
                        if (sheetDates.length() > 0) {
                            sheetDates.append(",");
                        }
                        sheetDates.append(object.optString("date"));
                    }
                    if (resourceTypeItem != null) {
                        resourceTypeItem.setSheetDates(sheetDates.toString());
                    }
                }
            });
        }
    }

    /**
     * Builds one save request from the on-screen values: a method and fields chosen by type, then
     * the fields every type shares. Its success callback ends the activity.
     */
    final void submitReimb() {
        if (reimbRequest == null) {
            reimbRequest = ApiRequest.create(context, ApiPath.ORDER_REIMB)
                    .param("token", session.token)
                    .param("id", String.valueOf(arrange.getId()));
            switch (arrange.getArrangeType()) {
                case ARRANGE_TYPE_HOTEL:
                    reimbRequest.param("method", "hotelOrderReimb");
                    reimbRequest.param("count", getParamValue("count"));
                    reimbRequest.param("freeCount", getParamValue("freeCount"));
                    reimbRequest.param("times", getParamValue("times"));
                    String hotelPrice = getParamValue("price");
                    // With prices hidden, an empty price is sent as "0". A price that was typed or
                    // fetched is sent as it stands.
                    if (TextUtils.isEmpty(hotelPrice) && session.config.getGuideAppHidePriceInfo() == 1) {
                        hotelPrice = "0";
                    }
                    reimbRequest.param("price", hotelPrice);
                    break;

                case ARRANGE_TYPE_RESTAURANT:
                    String meal = "";
                    if ("早餐".equals(getParamValue("mealType"))) { // 早餐
                        meal = "breakfast";
                    } else if ("午餐".equals(getParamValue("mealType"))) { // 午餐
                        meal = "lunch";
                    } else if ("晚餐".equals(getParamValue("mealType"))) { // 晚餐
                        meal = "dinner";
                    }
                    reimbRequest.param("method", "restaurantOrderReimb");
                    reimbRequest.param("resourceId", resourceData.getId() + ""); // 餐厅
                    reimbRequest.param("foodType", getParamValue("resType")); // 餐饮类型
                    reimbRequest.param("mealType", meal); // 用餐类别
                    reimbRequest.param("count", getParamValue("count"));
                    reimbRequest.param("freeCount", getParamValue("freeCount"));
                    reimbRequest.param("times", getParamValue("times"));
                    String restaurantPrice = getParamValue("price");
                    if (TextUtils.isEmpty(restaurantPrice) && session.config.getGuideAppHidePriceInfo() == 1) {
                        restaurantPrice = "0";
                    }
                    reimbRequest.param("price", restaurantPrice);
                    break;

                case ARRANGE_TYPE_SHOP:
                    // Shop goods are sent as one JSON array, one object per goods entry. New
                    // entries carry their default id.
                    List<Map<String, Object>> requestJsonList = new ArrayList<>();
                    for (ShopArrange.Goods goods : ((ShopArrange) arrange).getShopGoodsOrderList()) {
                        Map<String, Object> requestParams = new HashMap<>();
                        requestParams.put("shopGoodsOrderId", goods.getId());
                        requestParams.put("goods", goods.getGoods());
                        requestParams.put("buyMoney", goods.getBuyMoney());
                        requestParams.put("mGuideCollect", goods.getmGuideCollect());
                        requestJsonList.add(requestParams);
                    }
                    String requestJson = new GsonBuilder()
                            .create()
                            .toJson(requestJsonList);
                    reimbRequest.param("method", "shopOrderReimb");
                    reimbRequest.param("buyMemberCount", getParamValue("count"));
                    reimbRequest.param("shopGoodsOrderJson", requestJson);
                    break;

                case ARRANGE_TYPE_SELF_COMPANY:
                    reimbRequest.param("method", "selfCompanyOrderReimb");
                    reimbRequest.param("guideRealReimbReceiveCount", getParamValue("receiveCount"));
                    reimbRequest.param("sellPrice", getParamValue("sellPrice"));
                    reimbRequest.param("guideRealReimbReceiveMoney", getParamValue("receiveTotal"));
                    reimbRequest.param("count", getParamValue("count"));
                    reimbRequest.param("freeCount", getParamValue("freeCount"));
                    String selfPrice = getParamValue("price");
                    if (TextUtils.isEmpty(selfPrice) && session.config.getGuideAppHidePriceInfo() == 1) {
                        selfPrice = "0";
                    }
                    reimbRequest.param("price", selfPrice);
                    break;

                case ARRANGE_TYPE_SCENIC:
                    reimbRequest.param("method", "scenicOrderReimb");
                    // Sent from the item's stored value, not from a view.
                    reimbRequest.param("isGuideExtra", findParamItem("isGuideExtra").getValue() + "");
                    if (TextUtils.isEmpty(getParamValue("receiveCount"))) {
                        reimbRequest.param("guideRealReimbReceiveCount", "0");
                    } else {
                        reimbRequest.param("guideRealReimbReceiveCount", getParamValue("receiveCount"));
                    }
                    // An empty sell price falls back to the base price, and to "0" when that is
                    // empty as well.
                    if (TextUtils.isEmpty(getParamValue("sellPrice"))) {
                        if (TextUtils.isEmpty(getParamValue("price"))) {
                            reimbRequest.param("sellPrice", "0");
                        } else {
                            reimbRequest.param("sellPrice", getParamValue("price"));
                        }
                    } else {
                        reimbRequest.param("sellPrice", getParamValue("sellPrice"));
                    }
                    if (TextUtils.isEmpty(getParamValue("receiveTotal"))) {
                        reimbRequest.param("guideRealReimbReceiveMoney", "0");
                    } else {
                        reimbRequest.param("guideRealReimbReceiveMoney", getParamValue("receiveTotal"));
                    }
                    reimbRequest.param("count", getParamValue("count"));
                    reimbRequest.param("freeCount", getParamValue("freeCount"));
                    String scenicPrice = getParamValue("price");
                    if (TextUtils.isEmpty(scenicPrice) && session.config.getGuideAppHidePriceInfo() == 1) {
                        scenicPrice = "0";
                    }
                    reimbRequest.param("price", scenicPrice);
                    break;

                case ARRANGE_TYPE_TRANSPORT_COMPANY:
                    reimbRequest.param("method", "transportCompanyOrderReimb");
                    reimbRequest.param("count", getParamValue("count"));
                    reimbRequest.param("price", getParamValue("price"));
                    break;

                case ARRANGE_TYPE_INSURANCE:
                    reimbRequest.param("method", "insuranceOrderReimb");
                    reimbRequest.param("count", getParamValue("count"));
                    reimbRequest.param("price", getParamValue("price"));
                    break;

                case ARRANGE_TYPE_OTHER_INCOME:
                    reimbRequest.param("method", "otherIncomeOrderReimb");
                    reimbRequest.param("title", getParamValue("title"));
                    reimbRequest.param("count", getParamValue("count"));
                    reimbRequest.param("price", getParamValue("price"));
                    break;

                case ARRANGE_TYPE_OTHER_PAY:
                    reimbRequest.param("method", "otherPayOrderReimb");
                    reimbRequest.param("title", getParamValue("title"));
                    reimbRequest.param("count", getParamValue("count"));
                    reimbRequest.param("price", getParamValue("price"));
                    break;

                case ARRANGE_TYPE_BUS_COMPANY:
                    reimbRequest.param("method", "busCompanyOrderReimb");
                    String busPrice = getParamValue("price");
                    if (TextUtils.isEmpty(busPrice) && session.config.getGuideAppHidePriceInfo() == 1) {
                        busPrice = "0";
                    }
                    reimbRequest.param("mTotalPay", busPrice);
                    break;
                default:
                    break;
            }
            // Shared fields: the shown pay type is converted back to its code, and the customer
            // order id is sent even when it is 0 or -1.
            reimbRequest.param("cashType", AppUtils.getCashTypeValue(arrange.getArrangeType(), getParamValue("payType")));
            reimbRequest.param("guideRealReimbMoney", getParamValue("payMoney"));
            reimbRequest.param("signNumber", getParamValue("signNumber"));
            reimbRequest.param("customerOrderId", String.valueOf(customerOrderId));
            reimbRequest.param("guideRealReimbRemark", getParamValue("remark"));
            // Joins the image names with commas and no trailing comma: ["a.jpg", "b.jpg"] gives
            // "a.jpg,b.jpg", the same format populateViews splits.
            String fileNameListString = "";
            for (String fileName : imagePaths) {
                if (TextUtils.isEmpty(fileNameListString)) {
                    fileNameListString = fileNameListString + fileName;
                } else {
                    fileNameListString += "," + fileName;
                }
            }
            reimbRequest.param("guideRealReimbImage", fileNameListString);
            reimbRequest.execute(new ApiRequest.Callback() {

                @Override
                public void onFailed(int statusCode) {
                    reimbRequest = null;
                    AppUtils.showToast(context, "保存失败，请重试", Toast.LENGTH_SHORT);
                }

                @Override
                public void onError(JSONObject response) {
                    reimbRequest = null;
                    String msg = "保存失败，请重试";
                    if (response != null) {
                        msg = response.optString("errorMsg", msg);
                    }
                    AppUtils.showToast(context, msg, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSucceed(JSONObject response) {
                    reimbRequest = null;
                    AppUtils.showToast(context, "保存成功", Toast.LENGTH_SHORT);
                    // Marks the result OK for the caller and closes the screen.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    /**
     * Fetches the customer orders for this reimbursement and opens the picker when the call
     * succeeds. Failures are silent. A response without the array keeps the earlier list, and the
     * picker shows a toast if that list is empty.
     */
    final void loadCustomerOrders() {
        if (customerOrderRequest == null) {
            customerOrderRequest = ApiRequest.create(context, ApiPath.CUSTOMER_ORDERS)
                    .param("token", session.token)
                    .param("planGuideReimbId", String.valueOf(session.planGuideReimb.getId()));
            customerOrderRequest.execute(new ApiRequest.Callback() {

                @Override
                public void onFailed(int statusCode) {
                    customerOrderRequest = null;
                }

                @Override
                public void onError(JSONObject response) {
                    customerOrderRequest = null;
                }

                @Override
                public void onSucceed(JSONObject response) {
                    customerOrderRequest = null;
                    JSONArray array = response.optJSONArray("customerOrders");
                    if (array != null) {
                        customerOrders = new GsonBuilder().create().fromJson(array.toString(),
                                new TypeToken<List<CustomerOrder>>() {
                                }.getType());
                    }
                    showCustomerOrderPicker();
                }
            });
        }
    }

    /**
     * Most types compare the entered count with the group's adults plus children before saving.
     * Shop and other income skip the check and save at once.
     */
    private void confirmSave() {
        // 除商店和其他收入外，记账数量大于团总人数（大人数+小孩数）时需确认后再保存
        if (arrange.getArrangeType() != ARRANGE_TYPE_OTHER_INCOME
                && arrange.getArrangeType() != ARRANGE_TYPE_SHOP) {
            String countStr = getParamValue("count");
            double count = AppUtils.toDouble(countStr);
            String payType = AppUtils.getCashTypeValue(arrange.getArrangeType(), getParamValue("payType"));
            // The dialog text names guide-signed entries with the signing word and all others with
            // the paying word.
            String type = "代付";
            if ("guideSign".equals(payType)) {
                type = "代签";
            }
            // Example: 12 adults and 3 children give 15, so a count of 16 shows the dialog and a
            // count of 15 saves directly. Cancelling the dialog saves nothing.
            if (count > session.planGuideReimb.getAdultCount() + session.planGuideReimb.getChildCount()) {
                String msg = "记账数量大于团总人数，是否为" + type + "，如果是，请及时通知对方导游不要重复记账，否则两方导游都将受到公司罚款处罚！点击‘是’将继续保存操作！";
                AppUtils.showConfirmDialog(context, "提示", msg, new Runnable() {
                    @Override
                    public void run() {
                        submitReimb();
                    }
                });
            } else {
                submitReimb();
            }
        } else {
            submitReimb();
        }
    }

}
