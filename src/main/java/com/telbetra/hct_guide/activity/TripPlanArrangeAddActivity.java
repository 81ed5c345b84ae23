/*
 * Builds and submits a form for adding one accounting record of a trip-plan arrangement, whose
 * kind comes from the integer "type" extra (1 to 10 in the switches below). initItems fills
 * allItems with the header fields for that kind and renders them, then bindCustomerOrders builds
 * one group per selected customer order (or one unbound group) in currentItems, and renderGroups
 * renders those groups and fills in computed amounts. Every field value is read from and written
 * to its inflated view, found by key through findResourceItem over allItems or findItem over a
 * group's child list, so the views must be rendered before any getter, setter or calculation runs.
 * Chosen pictures are compressed and uploaded one at a time into imagePaths. Saving sends one
 * ADD_REIMB request per group, using the pendingItems snapshot and the itemIndex cursor, and
 * separate listener classes receive each server response.
 */
package com.telbetra.hct_guide.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.ixvinia.image_selector.activity.PhotoPickerActivity;
import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.ImageGridAdapter;
import com.telbetra.hct_guide.bean.CustomerOrder;
import com.telbetra.hct_guide.bean.ResourceData;
import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;
import com.telbetra.hct_guide.bean.arrange.ContractRate;
import com.telbetra.hct_guide.bean.arrange.ShopArrange;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.FileUploader;
import com.telbetra.hct_guide.util.UploadListener;
import com.telbetra.hct_guide.widget.PhotoPickListener;
import com.telbetra.hct_guide.widget.ExpandableHeightGridView;
import com.telbetra.hct_guide.widget.TopBar;
import com.telbetra.hct_guide.widget.ZeroClearFocusListener;
import com.telbetra.hct_guide.widget.pic.PicViewerActivity;
import com.telbetra.hct_guide.widget.pic.SelectionState;
import com.alrofen.playtrip2_guide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TripPlanArrangeAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Header fields shared by every group, in the order they appear on screen; findResourceItem
     * searches only this list, so keys such as "price", "payType" or "resType" resolve here and
     * not in a group.
     */
    private List<ArrangeParamsItem> allItems = new ArrayList<>();
    /**
     * Date from the "date" extra; it is sent as orderDate in the price, availability and
     * contract-rate lookups, and on submit only when it is non-empty.
     */
    private String arrangeDate;
    /**
     * Arrangement kind from the "type" extra, defaulting to 0; it picks the header fields, the
     * group fields, the formulas and the API method name throughout this class.
     */
    int arrangeType;
    /**
     * One container item per group (editType 10), each holding that group's child fields in
     * getItemList; the setters that take a null group walk every entry here.
     */
    List<ArrangeParamsItem> currentItems = new ArrayList<>();
    private TopBar topBar;
    private LayoutInflater inflater;

    /**
     * Holds the rendered header rows; renderItems also reads its last child to show or hide the
     * divider under the headers.
     */
    private LinearLayout itemContainer;
    /**
     * Holds one inflated view per group; renderGroups empties it before rebuilding.
     */
    LinearLayout groupItemContainer;
    private ExpandableHeightGridView imageGrid;
    private ImageGridAdapter imageAdapter;

    /**
     * Local file paths from the latest gallery pick or camera shot, waiting to be uploaded; each
     * result replaces or refills this list instead of adding to it.
     */
    ArrayList<String> newImagePaths = new ArrayList<>();
    /**
     * Server URLs of uploaded pictures; the grid shows these, the add cell sits at the position
     * equal to its size, and submit joins them with commas.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Cursor over newImagePaths during a chained upload; imageCount is fixed when the chain
     * starts.
     */
    int imageIndex;
    int imageCount;
    private FileUploader imageUploader;
    private BroadcastReceiver imageUpdateReceiver;
    /**
     * Target file for the camera capture; onActivityResult reads its path back for request code 4.
     */
    File cameraFile;

    /**
     * Resource picked through request code 7 when the returned type is neither 11 nor 12; its id
     * goes into every lookup and submit, and lookups return early while it is null.
     */
    ResourceData selectedResource;
    /**
     * Field whose picker was last opened; results for request codes 6, 7 and 10 dereference it, so
     * it must be set before those results arrive.
     */
    ArrangeParamsItem currentItem;
    /**
     * Each request field guards its own call: the matching request method does nothing while the
     * field is non-null, and nothing in this class sets them back to null.
     */
    HttpTask countPriceRequest;
    HttpTask sheetRequest;
    HttpTask orderListRequest;
    HttpTask submitRequest;
    HttpTask resourceRequest;
    /**
     * Starts as an empty ContractRate; calculateRebates reads its driver and accompany rates for
     * every type except 3.
     */
    ContractRate contractRate = new ContractRate();
    /**
     * itemIndex and pendingCount form the cursor over pendingItems, a snapshot of currentItems
     * taken by submitAll so the groups being submitted keep a fixed order.
     */
    int itemIndex;
    int pendingCount;
    ArrayList<ArrangeParamsItem> pendingItems = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Configures the shared picture-selection state with 9, the same limit that onPhotoPick
        // subtracts the count of uploaded pictures from.
        SelectionState.configure(9);
        // The uploader carries the app token, so app.token must already be available when data is
        // initialised.
        imageUploader = new FileUploader(this, app.token);
        arrangeType = getIntent().getIntExtra("type", 0);
        arrangeDate = getIntent().getStringExtra("date");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tripplan_arrange_add;
    }

    @Override
    protected void initViews() {
        inflater = LayoutInflater.from(context);
        topBar = (TopBar) findViewById(R.id.topBar);
        // The title picks ARRANGE_TITLES[arrangeType - 1], so type 1 uses index 0 and the extra
        // must be at least 1 for the lookup to land in the array.
        topBar.setTitleText("新增" + BaseArrange.ARRANGE_TITLES[arrangeType - 1] + "记账");
        // The right-hand text acts as the save button; initListeners routes its click to
        // confirmSubmit.
        topBar.setRightTextViewOneContent("保存");

        itemContainer = (LinearLayout) findViewById(R.id.item_container);
        groupItemContainer = (LinearLayout) findViewById(R.id.trip_group_item_container);
        imageGrid = (ExpandableHeightGridView) findViewById(R.id.edit_images);
    }

    @Override
    protected void initListeners() {
        topBar.getLeftBtn().setOnClickListener(this);
        topBar.getRightTextViewOne().setOnClickListener(this);
        imageGrid.setOnItemClickListener(this);

        // Keeps the grid in step with deletions recorded elsewhere: on each "update_image_adapter"
        // broadcast the paths in SelectionState.deletedPaths are removed from imagePaths and the
        // adapter is rebuilt.
        imageUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                imagePaths.removeAll(SelectionState.deletedPaths);
                setupImageAdapter();
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // activity.
        registerReceiver(imageUpdateReceiver, new IntentFilter("update_image_adapter"));
    }

    @Override
    protected void loadData() {
        // Runs after the views exist, which initItems needs because it inflates rows into
        // itemContainer straight away.
        initItems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing, so the current pictures and field values
        // stay as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 3 comes from PhotoPickerActivity.a in onPhotoPick; the returned list
            // replaces newImagePaths and the upload chain starts at its first entry.
            case 3:
                newImagePaths = data.getStringArrayListExtra("images");
                showSelectedImages();
                break;
            // Request code 4 comes from the camera intent; the list is cleared so only this one
            // shot is uploaded, and nothing happens if cameraFile was never set.
            case 4:
                if (cameraFile != null) {
                    String path = cameraFile.getAbsolutePath();
                    newImagePaths.clear();
                    newImagePaths.add(path);
                    showSelectedImages();
                }
                break;
            // Request code 6 comes from openDictionary; choosing the entry "清空" writes an empty
            // string, and both the view text and the item's stored value are updated.
            case 6:
                String item = data.getStringExtra("data");
                if ("清空".equals(item)) {
                    item = "";
                }
                ((TextView) currentItem.getItemView().findViewById(R.id.arrange_params_item_select_edit_value)).setText(item);
                currentItem.setValue(item);
                break;
            // Request code 7: type 11 fills the driver name and mobile, type 12 fills the licence
            // number, and any other type becomes selectedResource with its name shown in
            // currentItem, which fires that field's text watcher.
            case 7:
                int resourceType = data.getIntExtra("type", -1);
                if (resourceType == 11) {
                    ResourceData driver = (ResourceData) data.getSerializableExtra("data");
                    setItemValueByKey("driver", driver.getName());
                    setItemValueByKey("driverMobile", driver.getMobileNumber());
                } else if (resourceType == 12) {
                    setItemValueByKey("licenseNumber", ((ResourceData) data.getSerializableExtra("data")).getName());
                } else {
                    selectedResource = (ResourceData) data.getSerializableExtra("data");
                    ((TextView) currentItem.getItemView().findViewById(R.id.arrange_params_item_select_edit_value)).setText(selectedResource.getName());
                }
                break;
            // Request code 10 writes the returned text into the "remark" field of the group that
            // owns currentItem, found through getParentItem.
            case 10:
                String text = data.getStringExtra("text");
                setItemValue(currentItem.getParentItem(), "remark", text);
                break;
            // Request code 9 returns the chosen customer orders; bindCustomerOrders keeps groups
            // whose orders are still chosen and adds groups for the rest.
            case 9:
                List<CustomerOrder> orders = (List<CustomerOrder>) data.getSerializableExtra("data");
                bindCustomerOrders(orders);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The goods add button lives inside the shop row, and renderItems sets this activity
            // as its listener, so the click lands here only for type 3.
            case R.id.goods_add_btn:
                addGoodsItem();
                break;
            case R.id.leftBtn:
                finish();
                break;
            case R.id.rightTextViewOne:
                confirmSubmit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a teardown that happens before initListeners registered the
        // receiver.
        if (imageUpdateReceiver != null) {
            unregisterReceiver(imageUpdateReceiver);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to imagePaths.size() is the cell just past the last uploaded picture,
        // which opens the camera or gallery chooser; any other position opens the viewer at that
        // picture.
        if (position == imagePaths.size()) {
            CommonUtils.showPopup(context, view, new PhotoPickListener() {
                @Override
                public void onCameraPick() {
                    // A random name in the external cache directory keeps each capture in its own
                    // file; the parent directory is created if missing because the camera app
                    // writes to the Uri passed as EXTRA_OUTPUT.
                    cameraFile = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".png");
                    if (!cameraFile.getParentFile().exists()) {
                        cameraFile.getParentFile().mkdirs();
                    }
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addCategory(Intent.CATEGORY_DEFAULT).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), 4);
                }

                @Override
                public void onPhotoPick() {
                    // Passes the remaining slots to the picker: with 4 pictures already uploaded,
                    // 9 - 4 = 5 more may be chosen.
                    PhotoPickerActivity.a(activity, 3, 9 - imagePaths.size(), null);
                }
            });
        } else {
            // The viewer receives the whole URL list and the tapped position as "ID".
            Intent i = new Intent(this, PicViewerActivity.class);
            i.putStringArrayListExtra("images", imagePaths);
            i.putExtra("ID", position);
            startActivity(i);
        }
    }

    /**
     * Builds one child field of a group from a field code 1 to 9; parentItem is stored on the
     * field so listeners and results can reach the owning group, and value seeds the initial text.
     */
    private ArrangeParamsItem createItem(ArrangeParamsItem parentItem, int type, Object value) {
        ArrangeParamsItem item = new ArrangeParamsItem();
        // Code 1 is a read-only customer-order label with a delete control, 2 to 6 and 8 to 9 are
        // numeric inputs, and 7 is a remark opened by a click action; the action numbers are
        // handed to the shared listener classes.
        switch (type) {
            case 1:
                item.setEditType(1);
                item.setCanEdit(false);
                item.setCanDelete(true);
                item.setTitle("小团号");
                item.setTitleTextColorRes(R.color.app_green);
                item.setKey("customerOrderNumber");
                item.setClickAction(12);
                break;
            case 2:
                item.setEditType(2);
                item.setTitle("数量");
                item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                item.setKey("count");
                item.setTextChangeAction(3);
                break;
            case 3:
                item = new ArrangeParamsItem();
                item.setEditType(2);
                item.setTitle("免去数量");
                item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                item.setKey("freeCount");
                item.setTextChangeAction(4);
                break;
            case 4:
                item.setEditType(2);
                // The title is built from the current payment text read off the header view, so
                // the header rows must already be rendered when a group is created.
                item.setTitle(getItemText("payType") + "金额");
                item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                item.setKey("payMoney");
                item.setTextChangeAction(11);
                // With payment "签单" on types other than 8 and 9, the amount row is hidden when the
                // hide-price setting is 1 for types 1, 2, 4, 5 and 10; with any other payment
                // under the same setting it is made visible; other settings keep the item's
                // default visibility.
                if ("签单".equals(getItemText("payType")) && arrangeType != 8 && arrangeType != 9) {
                    if (app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1 && (arrangeType == 1 || arrangeType == 2 || arrangeType == 4 || arrangeType == 5 || arrangeType == 10)) {
                        item.setVisibility(View.GONE);
                    }
                    break;
                }
                if (app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1 && (arrangeType == 1 || arrangeType == 2 || arrangeType == 4 || arrangeType == 5 || arrangeType == 10)) {
                    item.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                item.setEditType(2);
                item.setTitle("实收数量");
                item.setKey("receiveCount");
                item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                item.setTextChangeAction(8);
                break;
            case 6:
                item.setEditType(2);
                item.setTitle("实收金额");
                item.setKey("receiveTotal");
                item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                item.setTextChangeAction(13);
                break;
            case 7:
                item.setEditType(1);
                item.setTitle("记账备注");
                item.setKey("remark");
                item.setClickAction(11);
                break;
            case 8:
                item.setEditType(2);
                item.setTitle("司机佣金现付");
                item.setKey("driverRebate");
                item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                item.setVisibility(app.travelAgencyConfig.getGuideAppCanInputDriverAndAccompanyRebate() == 1 ? View.VISIBLE : View.GONE);
                break;
            case 9:
                item.setEditType(2);
                item.setTitle("全陪佣金现付");
                item.setKey("accompanyRebate");
                item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                item.setVisibility(app.travelAgencyConfig.getGuideAppCanInputDriverAndAccompanyRebate() == 1 ? View.VISIBLE : View.GONE);
                break;
        }
        // Code 1 expects a CustomerOrder and shows its customer trip number, falling back to the
        // order number with the title "流水号" when the trip number is empty; any other value is
        // converted with toSafeString.
        if (type == 1) {
            if (value != null && value instanceof CustomerOrder) {
                CustomerOrder order = (CustomerOrder) value;
                if (TextUtils.isEmpty(order.getCustomerTripNumber())) {
                    item.setTitle("流水号");
                    item.setValue(order.getOrderNumber());
                } else {
                    item.setTitle("小团号");
                    item.setValue(order.getCustomerTripNumber());
                }
            }
        } else {
            item.setValue(CommonUtils.toSafeString(value));
        }
        item.setParentItem(parentItem);
        return item;
    }

    /**
     * Computes the two commission fields of one group and writes them into its views; empty inputs
     * count as 0, and a key missing from the group list is skipped by setItemValueInList.
     */
    void calculateRebates(ArrangeParamsItem groupItem) {
        double driverRebate = 0;
        double accompanyRebate = 0;
        double driverRate;
        double accompanyRate;
        // For type 3 the group is a goods group: each rate comes from the rebate field's extra and
        // is applied to the goodsBuyMoney amount, so a rate of 0.05 on 2000 gives 100.
        if (arrangeType == 3) {
            String buyMoney = getItemValue(groupItem.getItemList(), "goodsBuyMoney");
            double buyMoney_double = !TextUtils.isEmpty(buyMoney) ? CommonUtils.toDouble((Object) buyMoney) : 0;
            ArrangeParamsItem driverItem = findItem(groupItem.getItemList(), "driverRebate");
            driverRate = driverItem != null ? CommonUtils.toDouble(driverItem.getExtra()) : 0;
            ArrangeParamsItem accompanyItem = findItem(groupItem.getItemList(), "accompanyRebate");
            accompanyRate = accompanyItem != null ? CommonUtils.toDouble(accompanyItem.getExtra()) : 0;
            driverRebate = driverRate * buyMoney_double;
            accompanyRebate = accompanyRate * buyMoney_double;
        } else {
            // Other types apply the contract rates to the margin receiveTotal − receiveCount ×
            // price; with total 1200, count 10 and price 80 the margin is 400, and a rate of 0.1
            // gives 40.
            String count = getItemValue(groupItem.getItemList(), "receiveCount");
            double count_double = !TextUtils.isEmpty(count) ? CommonUtils.toDouble((Object) count) : 0;
            String price = getItemText("price");
            double price_double = !TextUtils.isEmpty(price) ? CommonUtils.toDouble((Object) price) : 0;
            String total = getItemValue(groupItem.getItemList(), "receiveTotal");
            double total_double = !TextUtils.isEmpty(total) ? CommonUtils.toDouble((Object) total) : 0;
            driverRate = CommonUtils.toDouble((Object) contractRate.getDriverRate());
            accompanyRate = CommonUtils.toDouble((Object) contractRate.getAccompanyRate());
            driverRebate = driverRate * (total_double - count_double * price_double);
            accompanyRebate = accompanyRate * (total_double - count_double * price_double);
        }
        setItemValueInList(groupItem.getItemList(), "driverRebate", CommonUtils.formatDecimal(driverRebate));
        setItemValueInList(groupItem.getItemList(), "accompanyRebate", CommonUtils.formatDecimal(accompanyRebate));
    }

    /**
     * Fills the group's payMoney from its count and free count and the header price and times;
     * each empty input counts as 0.
     */
    void calculatePayMoney(ArrangeParamsItem groupItem) {
        String count_str = getItemValue(groupItem.getItemList(), "count");
        double count = !TextUtils.isEmpty(count_str) ? CommonUtils.toDouble((Object) count_str) : 0;
        String price_str = getItemText("price");
        double price = !TextUtils.isEmpty(price_str) ? CommonUtils.toDouble((Object) price_str) : 0;
        String freeCount_str = getItemValue(groupItem.getItemList(), "freeCount");
        double freeCount = !TextUtils.isEmpty(freeCount_str) ? CommonUtils.toDouble((Object) freeCount_str) : 0;
        String times_str = getItemText("times");
        double times = !TextUtils.isEmpty(times_str) ? CommonUtils.toDouble((Object) times_str) : 0;
        double total;
        switch (arrangeType) {
            case 4:
            case 5:
                // Types 4 and 5 ignore times: price 80 with count 10 and free 2 gives 80 × 8 =
                // 640.
                total = price * (count - freeCount);
                break;
            case 2:
                // Types 1 and 2 multiply by times: price 300, count 10, free 2 and times 2 give
                // 300 × 16 = 4800; an emptied times field reads as 0 and the total drops to 0,
                // which is why the times row starts at "1".
                total = price * ((count - freeCount) * times);
                break;
            case 1:
                total = price * ((count - freeCount) * times);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                // Types 6 to 9 have no free count or times, so the total is price × count.
                total = price * count;
                break;
            case 10:
                // Type 10 takes the fare as the whole amount.
                total = price;
                break;
            default:
                // Type 3 and any unlisted type leave payMoney untouched.
                return;
        }
        setItemValueInList(groupItem.getItemList(), "payMoney", CommonUtils.formatDecimal(total));
    }

    /**
     * Only types 4 and 5 have a received total: receiveCount × the header sellPrice, so 12 × 50
     * gives 600; other types leave the field alone.
     */
    void calculateReceiveTotal(ArrangeParamsItem groupItem) {
        if (arrangeType == 4 || arrangeType == 5) {
            String count = getItemValue(groupItem.getItemList(), "receiveCount");
            double count_double = !TextUtils.isEmpty(count) ? CommonUtils.toDouble((Object) count) : 0;
            String price = getItemText("sellPrice");
            double price_double = !TextUtils.isEmpty(price) ? CommonUtils.toDouble((Object) price) : 0;
            setItemValueInList(groupItem.getItemList(), "receiveTotal", CommonUtils.formatDecimal(count_double * price_double));
        }
    }

    final void setupImageAdapter() {
        // A fresh adapter is bound to the shared imagePaths list each time, so the grid reflects
        // the list as it stands after an upload batch or a deletion broadcast.
        imageAdapter = new ImageGridAdapter(context);
        imageAdapter.imageUrls = imagePaths;
        imageGrid.setAdapter(imageAdapter);
    }

    private void showSelectedImages() {
        // Starts the upload chain at the first path; an empty result list uploads nothing and
        // leaves the grid as it is.
        imageCount = newImagePaths.size();
        if (imageCount >= 1) {
            imageIndex = 0;
            uploadImage(newImagePaths.get(imageIndex));
        }
    }

    // Compresses the picture and uploads it; the next picture follows once this one is done.
    private void uploadImage(String path) {
        byte[] data = CommonUtils.compressImageFile(path);
        // A failed compression shows a toast and still advances, so one bad file does not stall
        // the pictures after it.
        if (data == null) {
            CommonUtils.showToast(context, "图片压缩失败", 0, true);
            uploadNextImage();
        } else {
            // Each picture gets a random name with the ".jpg" suffix; onSuccess and onError both
            // call uploadNextImage, so every picture moves the chain on by one step.
            imageUploader.upload(data, UUID.randomUUID().toString(), ".jpg", new UploadListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String url) {
                    imagePaths.add(url);
                    uploadNextImage();
                }

                @Override
                public void onError(String message) {
                    CommonUtils.showToast(context, "图片上传失败", 0, true);
                    uploadNextImage();
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    // Moves on to the next picture, or rebuilds the grid after the last one.
    private void uploadNextImage() {
        imageIndex = imageIndex + 1;
        // With 3 picked pictures the index runs 1, 2 and then 3, which is no longer below the
        // count, so the grid is rebuilt once after the last upload.
        if (imageIndex < imageCount) {
            uploadImage(newImagePaths.get(imageIndex));
        } else {
            setupImageAdapter();
        }
    }

    /**
     * A null group applies the change to the keyed field in every group; the found item is used
     * without a null check, so the key must exist in each list it is applied to.
     */
    void setItemVisibility(ArrangeParamsItem groupItem, String key, int visibility) {
        if (groupItem != null) {
            ArrangeParamsItem item = findItem(groupItem.getItemList(), key);
            item.getItemView().setVisibility(visibility);
        } else {
            for (ArrangeParamsItem item : currentItems) {
                ArrangeParamsItem item1 = findItem(item.getItemList(), key);
                item1.getItemView().setVisibility(visibility);
            }
        }
    }

    /**
     * A null group retitles the keyed field in every group; groups lacking the key are skipped.
     */
    void setItemTitle(ArrangeParamsItem groupItem, String key, String title) {
        if (groupItem != null) {
            setItemTitleInList(groupItem.getItemList(), key, title);
        } else {
            for (ArrangeParamsItem item : currentItems) {
                setItemTitleInList(item.getItemList(), key, title);
            }
        }
    }

    private void setItemTitleInList(List<ArrangeParamsItem> list, String key, String title) {
        ArrangeParamsItem item = findItem(list, key);
        if (item != null) {
            ((TextView) item.getItemView().findViewById(R.id.arrange_params_item_select_edit_title)).setText(title);
        }
    }

    /**
     * A null group writes the value into every group; only the view text changes, which fires any
     * text watcher on that field.
     */
    void setItemValue(ArrangeParamsItem groupItem, String key, String value) {
        if (groupItem != null) {
            setItemValueInList(groupItem.getItemList(), key, value);
        } else {
            for (ArrangeParamsItem item : currentItems) {
                setItemValueInList(item.getItemList(), key, value);
            }
        }
    }

    /**
     * Changes the displayed text only, not the item's stored value, so later reads must go through
     * getItemValue, which reads the view.
     */
    private void setItemValueInList(List<ArrangeParamsItem> list, String key, String value) {
        ArrangeParamsItem item = findItem(list, key);
        if (item != null) {
            ((TextView) item.getItemView().findViewById(R.id.arrange_params_item_select_edit_value)).setText(value);
        }
    }

    /**
     * Writes into a header field; a key absent for the current type is ignored.
     */
    void setItemValueByKey(String key, String value) {
        ArrangeParamsItem item = findResourceItem(key);
        if (item != null) {
            ((TextView) item.getItemView().findViewById(R.id.arrange_params_item_select_edit_value)).setText(value);
        }
    }

    /**
     * Reads a header field's current text, returning an empty string when the current type has no
     * such field, which the calculations then treat as 0.
     */
    String getItemText(String key) {
        ArrangeParamsItem item = findResourceItem(key);
        return item != null ? ((TextView) item.getItemView().findViewById(R.id.arrange_params_item_select_edit_value)).getText().toString() : "";
    }

    /**
     * Reads a field's current text from the given list, returning an empty string when the key is
     * absent.
     */
    String getItemValue(List<ArrangeParamsItem> list, String key) {
        ArrangeParamsItem item = findItem(list, key);
        return item != null ? ((TextView) item.getItemView().findViewById(R.id.arrange_params_item_select_edit_value)).getText().toString() : "";
    }

    /**
     * Linear search returning the first header with a matching key; key must be non-null because
     * equals is called on it.
     */
    ArrangeParamsItem findResourceItem(String key) {
        for (ArrangeParamsItem item : allItems) {
            if (key.equals(item.getKey())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Linear search over one list returning the first match, or null when no item carries the key.
     */
    ArrangeParamsItem findItem(List<ArrangeParamsItem> list, String key) {
        for (ArrangeParamsItem item : list) {
            if (key.equals(item.getKey())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Inflates one row per item and stores each view on its item, which is what makes the key
     * lookups able to read and write values; editType 9 is a checkbox, 3 a selectable and typable
     * field, 1 a select-only field, 2 a plain input, and 5 the shop block.
     */
    private void renderItems(ViewGroup container, List<ArrangeParamsItem> items) {
        int i = 0;
        for (ArrangeParamsItem item : items) {
            ViewGroup view = null;
            switch (item.getEditType()) {
                case 9:
                    // Rows are inflated without a parent and added to the container below.
                    view = (ViewGroup) inflater.inflate(R.layout.arrange_params_item_checkbox, null);
                    item.setItemView(view);
                    view.setVisibility(item.getVisibility());
                    TextView titleView1 = (TextView) view.findViewById(R.id.arrange_params_item_checkbox_title);
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.arrange_params_item_checkbox);
                    titleView1.setTextColor(activity.getResources().getColor(item.getTitleTextColorRes()));
                    titleView1.setText(item.getTitle());
                    // The box starts checked only when the stored value reads "1", as the
                    // "isGuideExtra" item's initial "0" leaves it unchecked.
                    if ("1".equals(CommonUtils.toSafeString(item.getValue()))) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                    // Tapping anywhere on the row toggles the box, which in turn fires the check
                    // listener with the item's action.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkBox.setChecked(!checkBox.isChecked());
                        }
                    });
                    checkBox.setOnCheckedChangeListener(new ArrangeCheckListener(this, item.getCheckBoxChangeAction(), item));
                    break;
                case 3:
                    view = (ViewGroup) inflater.inflate(R.layout.arrange_params_item_select_edit, null);
                    item.setItemView(view);
                    view.setVisibility(item.getVisibility());
                    TextView titleView2 = (TextView) view.findViewById(R.id.arrange_params_item_select_edit_title);
                    EditText valueEdit1 = (EditText) view.findViewById(R.id.arrange_params_item_select_edit_value);
                    view.findViewById(R.id.arrange_params_item_select_edit_arrow);
                    titleView2.setTextColor(activity.getResources().getColor(item.getTitleTextColorRes()));
                    titleView2.setText(item.getTitle());
                    valueEdit1.setText(CommonUtils.toSafeString(item.getValue()));
                    // EditType 3 rows take both a click action on the row and a text watcher, so
                    // picking a value and typing one both reach the listeners.
                    view.setOnClickListener(new ArrangeAddClickListener(this, item.getClickAction(), item));
                    valueEdit1.addTextChangedListener(new ArrangeTextWatcher2(this, item.getTextChangeAction(), item));
                    break;
                case 1:
                    view = (ViewGroup) inflater.inflate(R.layout.arrange_params_item_select_edit, null);
                    item.setItemView(view);
                    view.setVisibility(item.getVisibility());
                    TextView titleView3 = (TextView) view.findViewById(R.id.arrange_params_item_select_edit_title);
                    EditText valueEdit2 = (EditText) view.findViewById(R.id.arrange_params_item_select_edit_value);
                    ImageView arrowView2 = (ImageView) view.findViewById(R.id.arrange_params_item_select_edit_arrow);
                    titleView3.setTextColor(activity.getResources().getColor(item.getTitleTextColorRes()));
                    if (item.getInputType() != 0) {
                        valueEdit2.setInputType(item.getInputType());
                    }
                    titleView3.setText(item.getTitle());
                    valueEdit2.setText(CommonUtils.toSafeString(item.getValue()));
                    // EditType 1 values cannot take focus, so no keyboard opens and values change
                    // only through the click action or results written back by this activity.
                    valueEdit2.setFocusable(false);
                    // Editable rows get the click action on both the value and the row; otherwise
                    // a deletable row shows a close icon on the arrow wired to the same action, as
                    // createItem does for the customer-order label, and the rest hide the arrow.
                    if (item.isCanEdit()) {
                        valueEdit2.setOnClickListener(new ArrangeAddClickListener(this, item.getClickAction(), item));
                        view.setOnClickListener(new ArrangeAddClickListener(this, item.getClickAction(), item));
                        valueEdit2.addTextChangedListener(new ArrangeTextWatcher2(this, item.getTextChangeAction(), item));
                    } else {
                        if (item.isCanDelete()) {
                            arrowView2.setImageResource(R.drawable.closed_small);
                            arrowView2.setOnClickListener(new ArrangeAddClickListener(this, item.getClickAction(), item));
                        } else {
                            arrowView2.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2:
                    view = (ViewGroup) inflater.inflate(R.layout.arrange_params_item_select_edit, null);
                    item.setItemView(view);
                    view.setVisibility(item.getVisibility());
                    TextView titleView4 = (TextView) view.findViewById(R.id.arrange_params_item_select_edit_title);
                    EditText valueEdit3 = (EditText) view.findViewById(R.id.arrange_params_item_select_edit_value);
                    View arrowView3 = view.findViewById(R.id.arrange_params_item_select_edit_arrow);
                    titleView4.setTextColor(activity.getResources().getColor(item.getTitleTextColorRes()));
                    // Plain inputs hide the arrow and are typed into directly, each change passing
                    // through the item's text action.
                    arrowView3.setVisibility(View.GONE);
                    if (item.getInputType() != 0) {
                        valueEdit3.setInputType(item.getInputType());
                    }
                    titleView4.setText(item.getTitle());
                    valueEdit3.setText(CommonUtils.toSafeString(item.getValue()));
                    valueEdit3.addTextChangedListener(new ArrangeTextWatcher2(this, item.getTextChangeAction(), item));
                    break;
                case 5:
                    view = (ViewGroup) inflater.inflate(R.layout.arrange_params_item_shop, null);
                    item.setItemView(view);
                    // The shop block's add button routes to onClick, which appends a goods group.
                    View addBtn = view.findViewById(R.id.goods_add_btn);
                    addBtn.setOnClickListener(this);
                    break;
            }
            container.addView(view);
            // After the last row, a group container whose first group is bound to an order hides
            // both the last header divider and its own last divider; the && test is false for
            // itemContainer, so currentItems may still be empty while the headers render.
            if (i == (items.size() - 1)) {
                if (container != itemContainer && currentItems.get(0).getValue() != null) {
                    itemContainer.getChildAt(itemContainer.getChildCount() - 1).findViewById(R.id.item_line).setVisibility(View.GONE);
                    view.findViewById(R.id.item_line).setVisibility(View.GONE);
                } else {
                    itemContainer.getChildAt(itemContainer.getChildCount() - 1).findViewById(R.id.item_line).setVisibility(View.VISIBLE);
                }
            }
            i++;
        }
    }

    void renderGroups(ViewGroup container, List<ArrangeParamsItem> items) {
        // Clearing first lets each call rebuild every group from currentItems, including groups
        // kept from an earlier selection.
        container.removeAllViews();
        for (int j = 0; j < items.size(); j++) {
            ViewGroup groupView = (ViewGroup) inflater.inflate(R.layout.arrange_params_item_group_container, null);
            items.get(j).setItemView(groupView);
            renderItems((ViewGroup) groupView.findViewById(R.id.container), items.get(j).getItemList());
            container.addView(groupView);
            // Groups bound to an order set the header "customerOrderInfo" text to "共" plus the
            // group count plus "组", so three orders give "共3组"; each shows a top margin and only
            // the last a bottom margin.
            if (items.get(j).getValue() != null && items.get(j).getValue() instanceof CustomerOrder) {
                setItemValueByKey("customerOrderInfo", "共" + items.size() + "组");
                groupView.findViewById(R.id.topMargin).setVisibility(View.VISIBLE);
                if (j == (items.size() - 1)) {
                    groupView.findViewById(R.id.bottomMargin).setVisibility(View.VISIBLE);
                } else {
                    groupView.findViewById(R.id.bottomMargin).setVisibility(View.GONE);
                }
            } else {
                // Unbound groups clear the header summary and both margins.
                setItemValueByKey("customerOrderInfo", "");
                groupView.findViewById(R.id.topMargin).setVisibility(View.GONE);
                groupView.findViewById(R.id.bottomMargin).setVisibility(View.GONE);
            }
        }
        // A single group still flagged new triggers the price lookup, which itself needs a chosen
        // resource, a resource type and a count.
        if (currentItems.size() == 1 && currentItems.get(0).isNew()) {
            requestResourceCount();
        }
        // Only groups still flagged new get their amounts computed, and the flag is cleared so
        // later re-renders of kept groups do not recompute them.
        for (ArrangeParamsItem item : currentItems) {
            if (item.isNew()) {
                item.setNew(false);
                calculatePayMoney(item);
                calculateReceiveTotal(item);
            }
        }
    }

    /**
     * Rebuilds currentItems from the chosen orders and then renders the groups; a null or empty
     * list gives one unbound group named "container0".
     */
    void bindCustomerOrders(List<CustomerOrder> customerOrders) {
        if (customerOrders == null || customerOrders.size() == 0) {
            currentItems.clear();
            ArrangeParamsItem item = new ArrangeParamsItem();
            item.setEditType(10);
            item.setKey("container0");
            currentItems.add(item);
            // The unbound group gets the fields for the type: type 3 has only a remark, types 4
            // and 5 add received count and total with the count retitled "实销数量", and type 5 also
            // adds both commission fields.
            switch (arrangeType) {
                case 1:
                    item.getItemList().add(createItem(item, 2, null));
                    item.getItemList().add(createItem(item, 3, null));
                    item.getItemList().add(createItem(item, 4, null));
                    item.getItemList().add(createItem(item, 7, null));
                    break;
                case 2:
                    item.getItemList().add(createItem(item, 2, null));
                    item.getItemList().add(createItem(item, 3, null));
                    item.getItemList().add(createItem(item, 4, null));
                    item.getItemList().add(createItem(item, 7, null));
                    break;
                case 3:
                    item.getItemList().add(createItem(item, 7, null));
                    break;
                case 4:
                    item.getItemList().add(createItem(item, 5, null));
                    item.getItemList().add(createItem(item, 6, null));
                    ArrangeParamsItem freeItem1 = createItem(item, 2, null);
                    freeItem1.setTitle("实销数量");
                    item.getItemList().add(freeItem1);
                    item.getItemList().add(createItem(item, 3, null));
                    item.getItemList().add(createItem(item, 4, null));
                    item.getItemList().add(createItem(item, 7, null));
                    break;
                case 5:
                    item.getItemList().add(createItem(item, 5, null));
                    item.getItemList().add(createItem(item, 6, null));
                    ArrangeParamsItem freeItem3 = createItem(item, 2, null);
                    freeItem3.setTitle("实销数量");
                    item.getItemList().add(freeItem3);
                    item.getItemList().add(createItem(item, 3, null));
                    item.getItemList().add(createItem(item, 4, null));
                    item.getItemList().add(createItem(item, 8, null));
                    item.getItemList().add(createItem(item, 9, null));
                    item.getItemList().add(createItem(item, 7, null));
                    break;
                case 6:
                    item.getItemList().add(createItem(item, 2, null));
                    item.getItemList().add(createItem(item, 4, null));
                    item.getItemList().add(createItem(item, 7, null));
                    break;
                case 7:
                    item.getItemList().add(createItem(item, 2, null));
                    item.getItemList().add(createItem(item, 4, null));
                    item.getItemList().add(createItem(item, 7, null));
                    break;
                case 8:
                    item.getItemList().add(createItem(item, 2, null));
                    item.getItemList().add(createItem(item, 4, null));
                    item.getItemList().add(createItem(item, 7, null));
                    break;
                case 9:
                    item.getItemList().add(createItem(item, 2, null));
                    item.getItemList().add(createItem(item, 4, null));
                    item.getItemList().add(createItem(item, 7, null));
                    break;
                case 10:
                    item.getItemList().add(createItem(item, 4, null));
                    item.getItemList().add(createItem(item, 7, null));
                    break;
            }
        } else {
            // Keep the groups of orders that are still selected, then add groups for the newly selected orders.
            List<CustomerOrder> cloneOrders = new ArrayList<>();
            List<ArrangeParamsItem> removeItems = new ArrayList<>();
            // Groups are matched by customerOrderId; a kept group stays in its earlier order, and
            // its order goes into cloneOrders so it is not added twice.
            for (ArrangeParamsItem item : currentItems) {
                for (CustomerOrder order : customerOrders) {
                    CustomerOrder value = (CustomerOrder) item.getValue();
                    if (value != null && value.getCustomerOrderId() == order.getCustomerOrderId()) {
                        removeItems.add(item);
                        cloneOrders.add(order);
                    }
                }
            }
            currentItems.clear();
            currentItems.addAll(removeItems);
            // cloneOrders holds the instances taken from customerOrders itself, so removeAll
            // leaves only the newly chosen orders; note that the caller's list is changed in
            // place.
            customerOrders.removeAll(cloneOrders);
            // Type 3 has no case here, so chosen orders add no groups for it.
            switch (arrangeType) {
                case 1:
                    for (int i = 0; i < customerOrders.size(); i++) {
                        ArrangeParamsItem item = new ArrangeParamsItem();
                        item.setEditType(10);
                        item.setKey("container" + i);
                        item.setValue(customerOrders.get(i));
                        currentItems.add(item);
                        item.getItemList().add(createItem(item, 1, customerOrders.get(i)));
                        // Type 1 seeds the count with half the head count, dividing by 2.0 so 3
                        // adults and 2 children give 2.5 rather than 2.
                        double count = ((double) customerOrders.get(i).getAdultCount() + customerOrders.get(i).getChildCount()) / 2.0;
                        item.getItemList().add(createItem(item, 2, count));
                        item.getItemList().add(createItem(item, 3, null));
                        item.getItemList().add(createItem(item, 4, null));
                        item.getItemList().add(createItem(item, 7, null));
                    }
                    break;
                case 2:
                    for (int i = 0; i < customerOrders.size(); i++) {
                        ArrangeParamsItem item = new ArrangeParamsItem();
                        item.setEditType(10);
                        item.setKey("container" + i);
                        item.setValue(customerOrders.get(i));
                        currentItems.add(item);
                        item.getItemList().add(createItem(item, 1, customerOrders.get(i)));
                        int adultCount = customerOrders.get(i).getAdultCount();
                        int childCount = customerOrders.get(i).getChildCount();
                        // Type 2 seeds the count with the full head count of adults plus children.
                        item.getItemList().add(createItem(item, 2, childCount + adultCount));
                        item.getItemList().add(createItem(item, 3, null));
                        item.getItemList().add(createItem(item, 4, null));
                        item.getItemList().add(createItem(item, 7, null));
                    }
                    break;
                case 5:
                    for (int i = 0; i < customerOrders.size(); i++) {
                        ArrangeParamsItem item = new ArrangeParamsItem();
                        item.setEditType(10);
                        item.setKey("container" + i);
                        item.setValue(customerOrders.get(i));
                        currentItems.add(item);
                        item.getItemList().add(createItem(item, 1, customerOrders.get(i)));
                        int adultCount = customerOrders.get(i).getAdultCount();
                        int childCount = customerOrders.get(i).getChildCount();
                        // Types 4 and 5 seed both the received count and the count with the head
                        // count, so a 5-person order starts at 5 for each.
                        item.getItemList().add(createItem(item, 5, childCount + adultCount));
                        item.getItemList().add(createItem(item, 6, null));
                        ArrangeParamsItem freeItem2 = createItem(item, 2, childCount + adultCount);
                        freeItem2.setTitle("实销数量");
                        item.getItemList().add(freeItem2);
                        item.getItemList().add(createItem(item, 3, null));
                        item.getItemList().add(createItem(item, 4, null));
                        item.getItemList().add(createItem(item, 8, null));
                        item.getItemList().add(createItem(item, 9, null));
                        item.getItemList().add(createItem(item, 7, null));
                    }
                    break;
                case 4:
                    for (int i = 0; i < customerOrders.size(); i++) {
                        ArrangeParamsItem item = new ArrangeParamsItem();
                        item.setEditType(10);
                        item.setKey("container" + i);
                        item.setValue(customerOrders.get(i));
                        currentItems.add(item);
                        item.getItemList().add(createItem(item, 1, customerOrders.get(i)));
                        int adultCount = customerOrders.get(i).getAdultCount();
                        int childCount = customerOrders.get(i).getChildCount();
                        item.getItemList().add(createItem(item, 5, childCount + adultCount));
                        item.getItemList().add(createItem(item, 6, null));
                        ArrangeParamsItem freeItem1 = createItem(item, 2, childCount + adultCount);
                        freeItem1.setTitle("实销数量");
                        item.getItemList().add(freeItem1);
                        item.getItemList().add(createItem(item, 3, null));
                        item.getItemList().add(createItem(item, 4, null));
                        item.getItemList().add(createItem(item, 7, null));
                    }
                    break;
                case 10:
                    for (int i = 0; i < customerOrders.size(); i++) {
                        ArrangeParamsItem item = new ArrangeParamsItem();
                        item.setEditType(10);
                        item.setKey("container" + i);
                        item.setValue(customerOrders.get(i));
                        currentItems.add(item);
                        item.getItemList().add(createItem(item, 1, customerOrders.get(i)));
                        item.getItemList().add(createItem(item, 4, null));
                        item.getItemList().add(createItem(item, 7, null));
                    }
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                    for (int i = 0; i < customerOrders.size(); i++) {
                        ArrangeParamsItem item = new ArrangeParamsItem();
                        item.setEditType(10);
                        item.setKey("container" + i);
                        item.setValue(customerOrders.get(i));
                        currentItems.add(item);
                        item.getItemList().add(createItem(item, 1, customerOrders.get(i)));
                        int adultCount = customerOrders.get(i).getAdultCount();
                        int childCount = customerOrders.get(i).getChildCount();
                        item.getItemList().add(createItem(item, 2, childCount + adultCount));
                        item.getItemList().add(createItem(item, 4, null));
                        item.getItemList().add(createItem(item, 7, null));
                    }
                    break;
            }
        }
        // Both branches end here, so the screen always matches currentItems after a call.
        renderGroups(groupItemContainer, currentItems);
    }

    /**
     * Creates the header items once, gives them type-specific titles and visibility, and adds them
     * to allItems in display order; the shared items are configured before the switch because most
     * types reuse them.
     */
    private void initItems() {
        ArrangeParamsItem customerOrderItem = new ArrangeParamsItem();
        customerOrderItem.setEditType(1);
        customerOrderItem.setTitle("客人信息");
        customerOrderItem.setKey("customerOrderInfo");
        customerOrderItem.setClickAction(10);

        ArrangeParamsItem resourceNameItem = new ArrangeParamsItem();
        resourceNameItem.setEditType(1);
        resourceNameItem.setKey("resName");
        resourceNameItem.setClickAction(1);
        resourceNameItem.setTextChangeAction(1);

        ArrangeParamsItem resourceTypeItem = new ArrangeParamsItem();
        resourceTypeItem.setEditType(3);
        resourceTypeItem.setKey("resType");
        resourceTypeItem.setClickAction(2);
        resourceTypeItem.setTextChangeAction(2);

        ArrangeParamsItem sellPriceItem = new ArrangeParamsItem();
        sellPriceItem.setEditType(2);
        sellPriceItem.setTitle("卖价");
        sellPriceItem.setKey("sellPrice");
        sellPriceItem.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        sellPriceItem.setTextChangeAction(7);

        ArrangeParamsItem timesItem = new ArrangeParamsItem();
        timesItem.setEditType(2);
        timesItem.setInputType(InputType.TYPE_CLASS_NUMBER);
        timesItem.setValue("1");
        timesItem.setKey("times");
        timesItem.setTextChangeAction(5);

        ArrangeParamsItem priceItem = new ArrangeParamsItem();
        priceItem.setEditType(2);
        priceItem.setTitle("单价");
        priceItem.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceItem.setKey("price");
        priceItem.setTextChangeAction(6);

        ArrangeParamsItem paymentTypeItem = new ArrangeParamsItem();
        paymentTypeItem.setEditType(1);
        paymentTypeItem.setTitle("付款方式");
        // The default payment label comes from the agency's configured default cash type for this
        // arrangement type.
        paymentTypeItem.setValue(CommonUtils.getPaymentLabel(arrangeType, app.travelAgencyConfig.getGuideAppDefaultCashType()));
        paymentTypeItem.setKey("payType");
        paymentTypeItem.setClickAction(4);
        paymentTypeItem.setTextChangeAction(9);

        ArrangeParamsItem sheetNumberItem = new ArrangeParamsItem();
        sheetNumberItem.setEditType(1);
        sheetNumberItem.setTitle("签单号");
        sheetNumberItem.setKey("signNumber");
        sheetNumberItem.setClickAction(5);
        sheetNumberItem.setTextChangeAction(10);
        // The sign-number row is hidden when the default cash type is "guide".
        sheetNumberItem.setVisibility("guide".equals(app.travelAgencyConfig.getGuideAppDefaultCashType()) ? View.GONE : View.VISIBLE);

        switch (arrangeType) {
            case 1:
                resourceNameItem.setTitle("酒店");
                allItems.add(resourceNameItem);
                resourceTypeItem.setTitle("房间类型");
                allItems.add(resourceTypeItem);
                allItems.add(paymentTypeItem);
                allItems.add(sheetNumberItem);
                timesItem.setTitle("天数");
                allItems.add(timesItem);
                // The unit price is hidden when the hide-price setting is 1; the customer-order
                // row is shown only when choosing customer trip numbers is enabled.
                priceItem.setVisibility(app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1 ? View.GONE : View.VISIBLE);
                allItems.add(priceItem);
                customerOrderItem.setVisibility(app.travelAgencyConfig.getGuideAppCanChooseCustomerTripNumber() == 1 ? View.VISIBLE : View.GONE);
                allItems.add(customerOrderItem);
                break;
            case 2:
                resourceNameItem.setTitle("餐厅");
                allItems.add(resourceNameItem);
                resourceTypeItem.setTitle("餐饮类型");
                allItems.add(resourceTypeItem);
                ArrangeParamsItem mealTypeItem = new ArrangeParamsItem();
                mealTypeItem.setEditType(1);
                mealTypeItem.setTitle("用餐类别");
                mealTypeItem.setKey("mealType");
                mealTypeItem.setClickAction(3);
                mealTypeItem.setTextChangeAction(12);
                allItems.add(mealTypeItem);
                allItems.add(paymentTypeItem);
                allItems.add(sheetNumberItem);
                timesItem.setTitle("次数");
                allItems.add(timesItem);
                priceItem.setVisibility(app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1 ? View.GONE : View.VISIBLE);
                allItems.add(priceItem);
                customerOrderItem.setVisibility(app.travelAgencyConfig.getGuideAppCanChooseCustomerTripNumber() == 1 ? View.VISIBLE : View.GONE);
                allItems.add(customerOrderItem);
                break;
            case 3:
                resourceNameItem.setTitle("购物店");
                allItems.add(resourceNameItem);
                // Type 3 holds its goods under one shop item with editType 5; addGoodsItem appends
                // goods groups to it and renderShopGoods draws them.
                ArrangeParamsItem groupContainer = new ArrangeParamsItem();
                groupContainer.setKey("shop");
                groupContainer.setValue(new ShopArrange());
                groupContainer.setEditType(5);
                allItems.add(groupContainer);
                ArrangeParamsItem enterCountItem = new ArrangeParamsItem();
                enterCountItem.setEditType(2);
                enterCountItem.setTitle("进店人数");
                enterCountItem.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                enterCountItem.setKey("buyMemberCount");
                allItems.add(enterCountItem);
                break;
            case 4:
                resourceNameItem.setTitle("自费商家");
                allItems.add(resourceNameItem);
                resourceTypeItem.setTitle("自费项目");
                allItems.add(resourceTypeItem);
                allItems.add(paymentTypeItem);
                allItems.add(sheetNumberItem);
                allItems.add(sellPriceItem);
                priceItem.setTitle("底价");
                priceItem.setVisibility(app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1 ? View.GONE : View.VISIBLE);
                allItems.add(priceItem);
                customerOrderItem.setVisibility(app.travelAgencyConfig.getGuideAppCanChooseCustomerTripNumber() == 1 ? View.VISIBLE : View.GONE);
                allItems.add(customerOrderItem);
                break;
            case 5:
                resourceNameItem.setTitle("景区");
                allItems.add(resourceNameItem);
                resourceTypeItem.setTitle("门票类别");
                allItems.add(resourceTypeItem);
                // Type 5 adds a checkbox that starts at "0"; submit sends its stored value as
                // isGuideExtra.
                ArrangeParamsItem isGuideExtraItem = new ArrangeParamsItem();
                isGuideExtraItem.setEditType(9);
                isGuideExtraItem.setTitle("是否为加点");
                isGuideExtraItem.setValue("0");
                isGuideExtraItem.setKey("isGuideExtra");
                isGuideExtraItem.setCheckBoxChangeAction(1);
                allItems.add(isGuideExtraItem);
                allItems.add(paymentTypeItem);
                allItems.add(sheetNumberItem);
                allItems.add(sellPriceItem);
                priceItem.setTitle("底价");
                priceItem.setVisibility(app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1 ? View.GONE : View.VISIBLE);
                allItems.add(priceItem);
                customerOrderItem.setVisibility(app.travelAgencyConfig.getGuideAppCanChooseCustomerTripNumber() == 1 ? View.VISIBLE : View.GONE);
                allItems.add(customerOrderItem);
                break;
            case 6:
                resourceNameItem.setTitle("交通公司");
                allItems.add(resourceNameItem);
                resourceTypeItem.setTitle("类别");
                allItems.add(resourceTypeItem);
                ArrangeParamsItem startPositionItem = new ArrangeParamsItem();
                startPositionItem.setEditType(2);
                startPositionItem.setTitle("始发地");
                startPositionItem.setKey("startPosition");
                allItems.add(startPositionItem);
                ArrangeParamsItem destinationPositionItem = new ArrangeParamsItem();
                destinationPositionItem.setEditType(2);
                destinationPositionItem.setTitle("目的地");
                destinationPositionItem.setKey("destinationPosition");
                allItems.add(destinationPositionItem);
                ArrangeParamsItem shiftNumberItem = new ArrangeParamsItem();
                shiftNumberItem.setEditType(2);
                shiftNumberItem.setTitle("班次");
                shiftNumberItem.setKey("shiftNumber");
                allItems.add(shiftNumberItem);
                allItems.add(paymentTypeItem);
                allItems.add(sheetNumberItem);
                allItems.add(priceItem);
                customerOrderItem.setVisibility(app.travelAgencyConfig.getGuideAppCanChooseCustomerTripNumber() == 1 ? View.VISIBLE : View.GONE);
                allItems.add(customerOrderItem);
                break;
            case 7:
                resourceNameItem.setTitle("保险公司");
                allItems.add(resourceNameItem);
                resourceTypeItem.setTitle("险种");
                allItems.add(resourceTypeItem);
                allItems.add(paymentTypeItem);
                allItems.add(sheetNumberItem);
                allItems.add(priceItem);
                customerOrderItem.setVisibility(app.travelAgencyConfig.getGuideAppCanChooseCustomerTripNumber() == 1 ? View.VISIBLE : View.GONE);
                allItems.add(customerOrderItem);
                break;
            case 10:
                resourceNameItem.setTitle("车辆公司");
                allItems.add(resourceNameItem);
                resourceTypeItem.setTitle("车辆类型");
                allItems.add(resourceTypeItem);
                // Type 10 driver and licence rows take click actions whose results come back
                // through request code 7 as types 11 and 12, and the use dates start from the trip
                // plan's dates.
                ArrangeParamsItem driverItem = new ArrangeParamsItem();
                driverItem.setEditType(3);
                driverItem.setTitle("司机");
                driverItem.setKey("driver");
                driverItem.setClickAction(6);
                allItems.add(driverItem);
                ArrangeParamsItem driverMobileItem = new ArrangeParamsItem();
                driverMobileItem.setEditType(2);
                driverMobileItem.setTitle("司机手机");
                driverMobileItem.setKey("driverMobile");
                allItems.add(driverMobileItem);
                ArrangeParamsItem licenseNumberItem = new ArrangeParamsItem();
                licenseNumberItem.setEditType(3);
                licenseNumberItem.setTitle("车牌号");
                licenseNumberItem.setKey("licenseNumber");
                licenseNumberItem.setClickAction(7);
                allItems.add(licenseNumberItem);
                ArrangeParamsItem startDateItem = new ArrangeParamsItem();
                startDateItem.setEditType(1);
                startDateItem.setTitle("用车开始日期");
                startDateItem.setValue(app.tripPlan.getStartPlanDate());
                startDateItem.setKey("startDate");
                startDateItem.setClickAction(8);
                allItems.add(startDateItem);
                ArrangeParamsItem endDateItem = new ArrangeParamsItem();
                endDateItem.setEditType(1);
                endDateItem.setTitle("用车结束日期");
                endDateItem.setValue(app.tripPlan.getEndPlanDate());
                endDateItem.setKey("endDate");
                endDateItem.setClickAction(9);
                allItems.add(endDateItem);
                allItems.add(paymentTypeItem);
                allItems.add(sheetNumberItem);
                priceItem.setTitle("车费");
                allItems.add(priceItem);
                customerOrderItem.setVisibility(app.travelAgencyConfig.getGuideAppCanChooseCustomerTripNumber() == 1 ? View.VISIBLE : View.GONE);
                allItems.add(customerOrderItem);
                break;
            case 8:
                ArrangeParamsItem titleItem = new ArrangeParamsItem();
                titleItem.setEditType(2);
                titleItem.setTitle("项目");
                titleItem.setKey("title");
                allItems.add(titleItem);
                // Type 8 retitles the payment row as "收款方式" and, like type 9, has no resource name
                // or sign number row.
                paymentTypeItem.setTitle("收款方式");
                allItems.add(paymentTypeItem);
                allItems.add(priceItem);
                customerOrderItem.setVisibility(app.travelAgencyConfig.getGuideAppCanChooseCustomerTripNumber() == 1 ? View.VISIBLE : View.GONE);
                allItems.add(customerOrderItem);
                break;
            case 9:
                ArrangeParamsItem title1Item = new ArrangeParamsItem();
                title1Item.setEditType(2);
                title1Item.setTitle("项目");
                title1Item.setKey("title");
                allItems.add(title1Item);
                allItems.add(paymentTypeItem);
                allItems.add(priceItem);
                customerOrderItem.setVisibility(app.travelAgencyConfig.getGuideAppCanChooseCustomerTripNumber() == 1 ? View.VISIBLE : View.GONE);
                allItems.add(customerOrderItem);
                break;
        }

        // Order matters: the headers must be rendered before the default group is built, because
        // createItem reads the payment text from its view and renderItems reads the last header
        // row.
        renderItems(itemContainer, allItems);
        setupImageAdapter();
        bindCustomerOrders(null);
    }

    private void confirmSubmit() {
        double total = 0;
        // Types 8 and 3 skip the head-count check; every other type sums the count field across
        // all groups.
        if (arrangeType != 8 && arrangeType != 3) {
            for (ArrangeParamsItem item : currentItems) {
                total = CommonUtils.toDouble((Object) getItemValue(item.getItemList(), "count")) + total;
            }
            String payType;
            // The dialog names "代签" when the payment maps to the key "guideSign" and "代付"
            // otherwise.
            if ("guideSign".equals(CommonUtils.toPaymentKey(arrangeType, getItemText("payType")))) {
                payType = "代签";
            } else {
                payType = "代付";
            }
            int totals = app.tripPlan.getAdultCount() + app.tripPlan.getChildCount();
            // The sum is compared with the trip plan's adults plus children: 20 people and group
            // counts of 12 and 10 give 22, so a confirmation appears and only its positive button
            // submits.
            if (total > totals) {
                String message = "记账数量大于团总人数，是否为" + payType + "？如果是，请及时通知对方导游不要重复记账，否则两方导游都将受到公司罚款处罚！点击‘是’将继续保存操作！";
                CommonUtils.showConfirmDialog(context, "提示", message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            submitAll();
                        }
                    }
                });
                return;
            }
        }
        submitAll();
    }

    // Submits the groups one after another, starting with the first.
    final void submitAll() {
        // Snapshots currentItems so the submission order stays fixed while responses arrive.
        pendingItems.clear();
        for (ArrangeParamsItem item : currentItems) {
            pendingItems.add(item);
        }
        pendingCount = pendingItems.size();
        // With no groups nothing is sent; otherwise only the first group is sent from here, and
        // itemIndex and pendingCount stay set for the steps that follow.
        if (pendingCount >= 1) {
            itemIndex = 0;
            submitReimbursement(pendingItems.get(itemIndex));
        }
    }

    final void requestResourceCount() {
        // Runs only for types 1, 2, 4 and 5, and only once a resource has been chosen.
        if (arrangeType == 1 || arrangeType == 2 || arrangeType == 4 || arrangeType == 5) {
            if (selectedResource == null) {
                return;
            }
            String resourceId = selectedResource.getId() + "";
            String resourceType = null;
            // Maps the type to the resource name sent to the server: 4 to "self_company", 5 to
            // "scenic", 1 to "hotel", 2 to "restaurant".
            switch (arrangeType) {
                case 4:
                    resourceType = "self_company";
                    break;
                case 5:
                    resourceType = "scenic";
                    break;
                case 1:
                    resourceType = "hotel";
                    break;
                case 2:
                    resourceType = "restaurant";
                    break;
            }
            String type = getItemText("resType");
            // A price lookup needs a resource type and exactly one group with a non-empty count;
            // with several groups count stays null and nothing is requested.
            if (!TextUtils.isEmpty(type)) {
                String count = null;
                if (currentItems.size() == 1) {
                    count = getItemValue(currentItems.get(0).getItemList(), "count");
                }
                if (!TextUtils.isEmpty(count)) {
                    requestCountPrice(resourceId, resourceType, type, count, arrangeDate);
                }
            }
        }
    }

    final void requestReimbRecords() {
        // Covers types 1, 2, 4, 5, 6, 7 and 10, mapping each to its server resource name as in
        // requestResourceCount plus the transport, insurance and bus names.
        if (arrangeType == 1 || arrangeType == 2 || arrangeType == 4
                || arrangeType == 5 || arrangeType == 6
                || arrangeType == 7 || arrangeType == 10) {
            if (selectedResource == null) {
                return;
            }
            String resourceId = selectedResource.getId() + "";
            String resourceType = null;
            switch (arrangeType) {
                case 4:
                    resourceType = "self_company";
                    break;
                case 5:
                    resourceType = "scenic";
                    break;
                case 1:
                    resourceType = "hotel";
                    break;
                case 2:
                    resourceType = "restaurant";
                    break;
                case 6:
                    resourceType = "transport_company";
                    break;
                case 7:
                    resourceType = "insurance";
                    break;
                case 10:
                    resourceType = "bus_company";
                    break;
            }
            String type = getItemText("resType");
            if (!TextUtils.isEmpty(type)) {
                // Type 10 queries the header's start and end use dates, while other types query
                // the single arrangeDate with no end date.
                if (arrangeType == 10) {
                    String startDate = getItemText("startDate");
                    String endDate = getItemText("endDate");
                    requestOrderList(resourceId, resourceType, type, startDate, endDate);
                } else {
                    requestOrderList(resourceId, resourceType, type, arrangeDate, null);
                }
            }
        }
    }

    final void requestSheet() {
        // Types without a mapping leave the sheet type empty, so types 3, 8 and 9 request nothing.
        String sheetType = "";
        switch (arrangeType) {
            case 4:
                sheetType = "self_company";
                break;
            case 5:
                sheetType = "scenic";
                break;
            case 1:
                sheetType = "hotel";
                break;
            case 2:
                sheetType = "restaurant";
                break;
            case 6:
                sheetType = "transport_company";
                break;
            case 7:
                sheetType = "insurance";
                break;
            case 10:
                sheetType = "bus_company";
                break;
        }
        if (!TextUtils.isEmpty(sheetType)) {
            requestSheetType(sheetType);
        }
    }

    final void requestSignedResource() {
        String cashType = getItemText("payType");
        String mealType = "";
        // Maps the meal label to the server value: "早餐" to breakfast, "午餐" to lunch and "晚餐" to
        // dinner; any other label leaves it empty.
        if ("早餐".equals(getItemText("mealType"))) {
            mealType = "breakfast";
        } else if ("午餐".equals(getItemText("mealType"))) {
            mealType = "lunch";
        } else if ("晚餐".equals(getItemText("mealType"))) {
            mealType = "dinner";
        }
        // Only the payment "签单" triggers the lookup; these resource names use camel case, unlike
        // the snake-case names in the other lookups.
        if ("签单".equals(cashType)) {
            String resourceType = "";
            switch (arrangeType) {
                case 4:
                    resourceType = "selfCompany";
                    break;
                case 5:
                    resourceType = "scenic";
                    break;
                case 1:
                    resourceType = "hotel";
                    break;
                case 2:
                    resourceType = "restaurant";
                    // A restaurant lookup needs a meal type, so it returns when none is chosen.
                    if (TextUtils.isEmpty(mealType)) {
                        return;
                    }
                    break;
                case 6:
                    resourceType = "transportCompany";
                    break;
                case 7:
                    resourceType = "insurance";
                    break;
                case 10:
                    resourceType = "busCompany";
                    break;
            }
            // Types 3, 8 and 9 leave the resource type empty and send nothing, as does a missing
            // resource.
            if (selectedResource != null && !TextUtils.isEmpty(resourceType)) {
                requestResourceDetail(resourceType, selectedResource.getId() + "", mealType);
            }
        }
    }

    void checkContractRate(ArrangeParamsItem groupItem) {
        // Only types 3 and 5 have contract rates; type 3 keys the lookup on the goods name of the
        // given goods group, type 5 on the header resource type.
        if (arrangeType == 5 || arrangeType == 3) {
            String resourceType = null;
            if (selectedResource != null) {
                String resourceId = selectedResource.getId() + "";
                switch (arrangeType) {
                    case 3:
                        resourceType = "shop";
                        break;
                    case 5:
                        resourceType = "scenic";
                        break;
                }
                String type;
                if (arrangeType == 3) {
                    type = getItemValue(groupItem.getItemList(), "goodsName");
                } else {
                    type = getItemText("resType");
                }
                if (!TextUtils.isEmpty(type)) {
                    requestContractRate(resourceId, resourceType, type, arrangeDate, groupItem);
                }
            }
        }
    }

    /**
     * Unlike the other requests this one has no guard field, so every call sends a request, and
     * the listener receives the group so it can write the rates back into it.
     */
    private void requestContractRate(String resourceId, String resourceType, String type, String orderDate, final ArrangeParamsItem groupItem) {
        HttpTask.newInstance(context, ApiConstants.CONTRACT_RATE).addParam("token", app.token)
                .addParam("resourceId", resourceId)
                .addParam("resourceType", resourceType)
                .addParam("type", type)
                .addParam("orderDate", orderDate)
                .execute(new ArrangeAddContractRateListener(this, groupItem));
    }

    private void requestResourceDetail(String resourceTye, String resourceId, String mealType) {
        // Sent only while resourceRequest is null; resourceItemType is added only for a restaurant
        // with a meal type.
        if (resourceRequest == null) {
            resourceRequest = HttpTask.newInstance(context, ApiConstants.RESOURCE_DETAIL).addParam("token", app.token)
                    .addParam("planGuideReimbId", app.tripPlan.getId() + "")
                    .addParam("resourceType", resourceTye)
                    .addParam("resourceId", resourceId);
            if ("restaurant".equals(resourceTye) && !TextUtils.isEmpty(mealType)) {
                resourceRequest.addParam("resourceItemType", mealType);
            }
            resourceRequest.execute(new ArrangeAddResourceDetailListener(this));
        }
    }

    private void requestCountPrice(String resourceId, String resourceType, String type, String count, String orderDate) {
        // Sent only while countPriceRequest is null; the listener receives this activity to apply
        // the answer.
        if (countPriceRequest == null) {
            countPriceRequest = HttpTask.newInstance(context, ApiConstants.RESOURCE_PRICE).addParam("token", app.token)
                    .addParam("resourceId", resourceId)
                    .addParam("resourceType", resourceType)
                    .addParam("type", type).addParam("count", count)
                    .addParam("orderDate", orderDate);
            countPriceRequest.execute(new ArrangeAddFreeCountListener(this));
        }
    }

    private void requestOrderList(String resourceId, String resourceType, String type, String orderDate, String orderEndDate) {
        // Sent only while orderListRequest is null; orderEndDate is added only when non-empty,
        // which happens for type 10.
        if (orderListRequest == null) {
            orderListRequest = HttpTask.newInstance(context, ApiConstants.RESOURCE_AVAILABILITY).addParam("token", app.token)
                    .addParam("resourceId", resourceId)
                    .addParam("resourceType", resourceType)
                    .addParam("type", type)
                    .addParam("orderDate", orderDate);
            if (!TextUtils.isEmpty(orderEndDate)) {
                orderListRequest.addParam("orderEndDate", orderEndDate);
            }
            orderListRequest.execute(new ArrangeAddPriceListener(this));
        }
    }

    private void requestSheetType(String sheetType) {
        // Sent only while sheetRequest is null, scoped by the trip plan id and the sheet type.
        if (sheetRequest == null) {
            sheetRequest = HttpTask.newInstance(context, ApiConstants.SIGN_SHEET_LIST).addParam("token", app.token)
                    .addParam("planGuideReimbId", app.tripPlan.getId() + "")
                    .addParam("sheetType", sheetType);
            sheetRequest.execute(new ArrangeAddSignNumberListener(this));
        }
    }

    /**
     * Appends one goods group to the shop item and redraws every goods group; the "shop" item
     * exists only for type 3, which is the only type that shows the add button.
     */
    private void addGoodsItem() {
        ArrangeParamsItem shopItem = findResourceItem("shop");

        ArrangeParamsItem goodsItem = new ArrangeParamsItem();

        goodsItem.setEditType(6);
        goodsItem.setKey("goods");

        // The goods group holds, in this order, the name, bought amount, collected amount, the two
        // commissions (shown only when the agency allows entering them) and a remark.
        ArrangeParamsItem goodsNameItem = new ArrangeParamsItem();
        goodsNameItem.setEditType(7);
        goodsNameItem.setKey("goodsName");
        goodsItem.addChildItem(goodsNameItem);

        ArrangeParamsItem driverRebateItemGoods = new ArrangeParamsItem();
        driverRebateItemGoods.setEditType(8);
        driverRebateItemGoods.setTitle("打单");
        driverRebateItemGoods.setKey("goodsBuyMoney");
        driverRebateItemGoods.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The bought amount carries text action 15, while the collected amount carries none.
        driverRebateItemGoods.setTextChangeAction(15);
        goodsItem.addChildItem(driverRebateItemGoods);

        ArrangeParamsItem accompanyRebateItemGoods = new ArrangeParamsItem();
        accompanyRebateItemGoods.setEditType(8);
        accompanyRebateItemGoods.setTitle("代收");
        accompanyRebateItemGoods.setKey("goodsCollect");
        accompanyRebateItemGoods.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        goodsItem.addChildItem(accompanyRebateItemGoods);

        ArrangeParamsItem driverRebateItem = new ArrangeParamsItem();
        driverRebateItem.setEditType(8);
        driverRebateItem.setTitle("司机佣金现付");
        driverRebateItem.setKey("driverRebate");
        driverRebateItem.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        driverRebateItem.setVisibility(app.travelAgencyConfig.getGuideAppCanInputDriverAndAccompanyRebate() == 1 ? View.VISIBLE : View.GONE);
        goodsItem.addChildItem(driverRebateItem);

        ArrangeParamsItem accompanyRebateItem = new ArrangeParamsItem();
        accompanyRebateItem.setEditType(8);
        accompanyRebateItem.setTitle("全陪佣金现付");
        accompanyRebateItem.setKey("accompanyRebate");
        accompanyRebateItem.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        accompanyRebateItem.setVisibility(app.travelAgencyConfig.getGuideAppCanInputDriverAndAccompanyRebate() == 1 ? View.VISIBLE : View.GONE);
        goodsItem.addChildItem(accompanyRebateItem);

        ArrangeParamsItem remarkItem = new ArrangeParamsItem();
        remarkItem.setEditType(12);
        remarkItem.setTitle("商品备注");
        remarkItem.setKey("goodsRemark");
        goodsItem.addChildItem(remarkItem);
        shopItem.addChildItem(goodsItem);
        renderShopGoods();
    }

    /**
     * Rebuilds the whole goods area from the shop item's groups, storing each new view on its item
     * so reads through getItemValue see the current rows.
     */
    final void renderShopGoods() {
        ArrangeParamsItem shopItem = findResourceItem("shop");
        ViewGroup container = (ViewGroup) shopItem.getItemView().findViewById(R.id.container);
        container.removeAllViews();
        for (ArrangeParamsItem groupItem : shopItem.getItemList()) {
            // Goods containers are inflated against the container without attaching, so their
            // layout parameters come from it.
            ViewGroup goodsItemView = (ViewGroup) inflater.inflate(R.layout.arrange_params_item_goods_container, container, false);
            groupItem.setItemView(goodsItemView);
            for (ArrangeParamsItem item : groupItem.getItemList()) {
                ViewGroup itemView = null;
                switch (item.getEditType()) {
                    // The name row uses fixed actions: text change 14, the select button 14 and
                    // the delete button 15, with the log button hidden.
                    case 7:
                        itemView = (ViewGroup) inflater.inflate(R.layout.arrange_params_item_goods_title, null);
                        EditText valueEdit = (EditText) itemView.findViewById(R.id.arrange_params_item_select_edit_value);
                        valueEdit.setText(CommonUtils.toSafeString(item.getValue()));
                        valueEdit.addTextChangedListener(new ArrangeTextWatcher2(this, 14, item));
                        itemView.findViewById(R.id.arrange_shop_goods_name_select).setOnClickListener(new ArrangeAddClickListener(this, 14, item));
                        itemView.findViewById(R.id.arrange_shop_goods_deletebtn).setOnClickListener(new ArrangeAddClickListener(this, 15, item));
                        itemView.findViewById(R.id.arrange_shop_goods_logbtn).setVisibility(View.GONE);
                        break;
                    case 8:
                        itemView = (ViewGroup) inflater.inflate(R.layout.arrange_params_item_goods_select_edit, null);
                        TextView keywordTitleView = (TextView) itemView.findViewById(R.id.arrange_params_item_select_edit_title);
                        EditText valueEdit1 = (EditText) itemView.findViewById(R.id.arrange_params_item_select_edit_value);
                        View arrowView1 = itemView.findViewById(R.id.arrange_params_item_select_edit_arrow);
                        keywordTitleView.setTextColor(activity.getResources().getColor(item.getTitleTextColorRes()));
                        arrowView1.setVisibility(View.GONE);
                        if (item.getInputType() != 0) {
                            valueEdit1.setInputType(item.getInputType());
                        }
                        keywordTitleView.setText(item.getTitle());
                        valueEdit1.setText(CommonUtils.toSafeString(item.getValue()));
                        valueEdit1.addTextChangedListener(new ArrangeTextWatcher2(this, item.getTextChangeAction(), item));
                        // Numeric goods inputs also get a ZeroClearFocusListener on focus changes.
                        valueEdit1.setOnFocusChangeListener(new ZeroClearFocusListener());
                        break;
                    case 12:
                        itemView = (ViewGroup) inflater.inflate(R.layout.arrange_params_item_goods_select_edit, null);
                        TextView contentTitleView = (TextView) itemView.findViewById(R.id.arrange_params_item_select_edit_title);
                        contentTitleView.setText(item.getTitle());
                        EditText remarkContentView = (EditText) itemView.findViewById(R.id.arrange_params_item_select_edit_value);
                        remarkContentView.setText(CommonUtils.toSafeString(item.getValue()));
                        remarkContentView.addTextChangedListener(new ArrangeTextWatcher2(this, item.getTextChangeAction(), item));
                        View arrowView = itemView.findViewById(R.id.arrange_params_item_select_edit_arrow);
                        contentTitleView.setTextColor(activity.getResources().getColor(item.getTitleTextColorRes()));
                        arrowView.setVisibility(View.GONE);
                        break;
                }
                // Visibility is applied after the switch, so the commission rows follow the agency
                // setting stored on each item.
                itemView.setVisibility(item.getVisibility());
                item.setItemView(itemView);
                goodsItemView.addView(itemView);
            }
            container.addView(goodsItemView);
        }
    }

    /**
     * Sends one group's record; header fields come from getItemText and per-group fields from
     * getItemValue, and nothing is sent while submitRequest is non-null.
     */
    void submitReimbursement(final ArrangeParamsItem groupItem) {
        if (submitRequest == null) {
            submitRequest = HttpTask.newInstance(context, ApiConstants.ADD_REIMB).addParam("token", app.token)
                    .addParam("planGuideReimbId", app.tripPlan.getId() + "");
            switch (arrangeType) {
                case 1:
                    submitRequest.addParam("method", "addHotelOrderReimb");
                    submitRequest.addParam("hotelId", selectedResource != null ? selectedResource.getId() + "" : "");
                    submitRequest.addParam("hotelType", getItemText("resType"));
                    submitRequest.addParam("count", getItemValue(groupItem.getItemList(), "count"));
                    submitRequest.addParam("freeCount", getItemValue(groupItem.getItemList(), "freeCount"));
                    submitRequest.addParam("times", getItemText("times"));
                    String priceHotel = getItemText("price");
                    // With the hide-price setting at 1 an empty price is sent as "0"; the same
                    // rule applies to restaurant, self-paid, scenic and bus prices.
                    if (TextUtils.isEmpty(priceHotel) && app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1) {
                        priceHotel = "0";
                    }
                    submitRequest.addParam("price", priceHotel);
                    break;
                case 2:
                    String mealType = "";
                    if ("早餐".equals(getItemText("mealType"))) {
                        mealType = "breakfast";
                    } else if ("午餐".equals(getItemText("mealType"))) {
                        mealType = "lunch";
                    } else if ("晚餐".equals(getItemText("mealType"))) {
                        mealType = "dinner";
                    }
                    submitRequest.addParam("method", "addRestaurantOrderReimb");
                    submitRequest.addParam("restaurantId", selectedResource != null ? selectedResource.getId() + "" : "");
                    submitRequest.addParam("foodType", getItemText("resType"));
                    submitRequest.addParam("mealType", mealType);
                    submitRequest.addParam("count", getItemValue(groupItem.getItemList(), "count"));
                    submitRequest.addParam("freeCount", getItemValue(groupItem.getItemList(), "freeCount"));
                    submitRequest.addParam("times", getItemText("times"));
                    String priceRestaurant = getItemText("price");
                    if (TextUtils.isEmpty(priceRestaurant) && app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1) {
                        priceRestaurant = "0";
                    }
                    submitRequest.addParam("price", priceRestaurant);
                    break;
                case 3:
                    ArrangeParamsItem goodsDataItem = findResourceItem("shop");
                    List<Map<String, String>> goodsList = new ArrayList<>();
                    // Type 3 sends each goods group as a map of strings, serialised to a JSON
                    // array such as [{"goods":"tea","buyMoney":"500",...}], with commissions
                    // included only when the agency allows entering them.
                    for (ArrangeParamsItem item : goodsDataItem.getItemList()) {
                        Map<String, String> map = new HashMap<>();
                        map.put("goods", getItemValue(item.getItemList(), "goodsName"));
                        map.put("buyMoney", getItemValue(item.getItemList(), "goodsBuyMoney"));
                        map.put("mGuideCollect", getItemValue(item.getItemList(), "goodsCollect"));
                        if (app.travelAgencyConfig.getGuideAppCanInputDriverAndAccompanyRebate() == 1) {
                            map.put("driverRebate", getItemValue(item.getItemList(), "driverRebate"));
                            map.put("accompanyRebate", getItemValue(item.getItemList(), "accompanyRebate"));
                        }
                        map.put("remark", getItemValue(item.getItemList(), "goodsRemark"));
                        goodsList.add(map);
                    }
                    String goodsJSON = new GsonBuilder().create().toJson(goodsList);
                    submitRequest.addParam("method", "addShopOrderReimb");
                    submitRequest.addParam("shopId", selectedResource != null ? selectedResource.getId() + "" : "");
                    submitRequest.addParam("buyMemberCount", getItemText("buyMemberCount"));
                    submitRequest.addParam("shopGoodsOrderJson", goodsJSON);
                    break;
                case 4:
                    submitRequest.addParam("method", "addSelfCompanyOrderReimb");
                    submitRequest.addParam("selfCompanyId", selectedResource != null ? selectedResource.getId() + "" : "");
                    submitRequest.addParam("selfType", getItemText("resType"));
                    submitRequest.addParam("guideRealReimbReceiveCount", getItemValue(groupItem.getItemList(), "receiveCount"));
                    submitRequest.addParam("sellPrice", getItemText("sellPrice"));
                    submitRequest.addParam("guideRealReimbReceiveMoney", getItemValue(groupItem.getItemList(), "receiveTotal"));
                    submitRequest.addParam("count", getItemValue(groupItem.getItemList(), "count"));
                    submitRequest.addParam("freeCount", getItemValue(groupItem.getItemList(), "freeCount"));
                    String priceSelfCompany = getItemText("price");
                    if (TextUtils.isEmpty(priceSelfCompany) && app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1) {
                        priceSelfCompany = "0";
                    }
                    submitRequest.addParam("price", priceSelfCompany);
                    break;
                case 5:
                    submitRequest.addParam("method", "addScenicOrderReimb");
                    submitRequest.addParam("scenicId", selectedResource != null ? selectedResource.getId() + "" : "");
                    submitRequest.addParam("ticketType", getItemText("resType"));
                    ArrangeParamsItem guideExtraItem = findResourceItem("isGuideExtra");
                    // Sends the checkbox item's stored value, so the check listener must keep that
                    // value up to date.
                    submitRequest.addParam("isGuideExtra", "" + guideExtraItem.getValue());
                    // Empty received counts and totals are sent as "0"; an empty sell price falls
                    // back to the unit price and then to "0".
                    if (TextUtils.isEmpty(getItemValue(groupItem.getItemList(), "receiveCount"))) {
                        submitRequest.addParam("guideRealReimbReceiveCount", "0");
                    } else {
                        submitRequest.addParam("guideRealReimbReceiveCount", getItemValue(groupItem.getItemList(), "receiveCount"));
                    }
                    if (TextUtils.isEmpty(getItemText("sellPrice"))) {
                        if (TextUtils.isEmpty(getItemText("price"))) {
                            submitRequest.addParam("sellPrice", "0");
                        } else {
                            submitRequest.addParam("sellPrice", getItemText("price"));
                        }
                    } else {
                        submitRequest.addParam("sellPrice", getItemText("sellPrice"));
                    }
                    if (TextUtils.isEmpty(getItemValue(groupItem.getItemList(), "receiveTotal"))) {
                        submitRequest.addParam("guideRealReimbReceiveMoney", "0");
                    } else {
                        submitRequest.addParam("guideRealReimbReceiveMoney", getItemValue(groupItem.getItemList(), "receiveTotal"));
                    }
                    submitRequest.addParam("count", getItemValue(groupItem.getItemList(), "count"));
                    submitRequest.addParam("freeCount", getItemValue(groupItem.getItemList(), "freeCount"));
                    if (app.travelAgencyConfig.getGuideAppCanInputDriverAndAccompanyRebate() == 1) {
                        submitRequest.addParam("driverRebate", getItemValue(groupItem.getItemList(), "driverRebate"));
                        submitRequest.addParam("accompanyRebate", getItemValue(groupItem.getItemList(), "accompanyRebate"));
                    }
                    String priceScenic = getItemText("price");
                    if (TextUtils.isEmpty(priceScenic) && app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1) {
                        priceScenic = "0";
                    }
                    submitRequest.addParam("price", priceScenic);
                    break;
                case 6:
                    submitRequest.addParam("method", "addTransportCompanyOrderReimb");
                    submitRequest.addParam("transportCompanyId", selectedResource != null ? selectedResource.getId() + "" : "");
                    submitRequest.addParam("transportType", getItemText("resType"));
                    submitRequest.addParam("startPosition", getItemText("startPosition"));
                    submitRequest.addParam("destinationPosition", getItemText("destinationPosition"));
                    submitRequest.addParam("shiftNumber", getItemText("shiftNumber"));
                    submitRequest.addParam("count", getItemValue(groupItem.getItemList(), "count"));
                    submitRequest.addParam("price", getItemText("price"));
                    break;
                case 7:
                    submitRequest.addParam("method", "addInsuranceOrderReimb");
                    submitRequest.addParam("insuranceId", selectedResource != null ? selectedResource.getId() + "" : "");
                    submitRequest.addParam("insuranceType", getItemText("resType"));
                    submitRequest.addParam("count", getItemValue(groupItem.getItemList(), "count"));
                    submitRequest.addParam("price", getItemText("price"));
                    break;
                case 8:
                    submitRequest.addParam("method", "addOtherIncomeOrderReimb");
                    submitRequest.addParam("title", getItemText("title"));
                    submitRequest.addParam("count", getItemValue(groupItem.getItemList(), "count"));
                    submitRequest.addParam("price", getItemText("price"));
                    break;
                case 9:
                    submitRequest.addParam("method", "addOtherPayOrderReimb");
                    submitRequest.addParam("title", getItemText("title"));
                    submitRequest.addParam("count", getItemValue(groupItem.getItemList(), "count"));
                    submitRequest.addParam("price", getItemText("price"));
                    break;
                case 10:
                    submitRequest.addParam("method", "addBusCompanyOrderReimb");
                    submitRequest.addParam("busCompanyId", selectedResource != null ? selectedResource.getId() + "" : "");
                    submitRequest.addParam("busType", getItemText("resType"));
                    submitRequest.addParam("driverName", getItemText("driver"));
                    submitRequest.addParam("driverMobileNumber", getItemText("driverMobile"));
                    submitRequest.addParam("licenceNumber", getItemText("licenseNumber"));
                    submitRequest.addParam("startUseDate", getItemText("startDate"));
                    submitRequest.addParam("endUseDate", getItemText("endDate"));
                    String priceBus = getItemText("price");
                    if (TextUtils.isEmpty(priceBus) && app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1) {
                        priceBus = "0";
                    }
                    // Type 10 sends the fare as mTotalPay instead of a price.
                    submitRequest.addParam("mTotalPay", priceBus);
                    break;
            }
            if (!TextUtils.isEmpty(arrangeDate)) {
                submitRequest.addParam("orderDate", arrangeDate);
            }
            // The payment label is converted to its server key for the arrangement type before
            // sending.
            submitRequest.addParam("cashType", CommonUtils.toPaymentKey(arrangeType, getItemText("payType")));
            submitRequest.addParam("signNumber", getItemText("signNumber"));
            // Only groups bound to an order send a customerOrderId, so the unbound default group
            // is sent without one.
            if (groupItem.getValue() != null && groupItem.getValue() instanceof CustomerOrder) {
                submitRequest.addParam("customerOrderId", ((CustomerOrder) groupItem.getValue()).getCustomerOrderId() + "");
            }
            submitRequest.addParam("guideRealReimbMoney", getItemValue(groupItem.getItemList(), "payMoney"));
            submitRequest.addParam("guideRealReimbRemark", getItemValue(groupItem.getItemList(), "remark"));
            String images = "";
            // Joins the URLs with commas and no trailing separator, so three pictures give
            // "u1,u2,u3"; every group sends the same picture list.
            for (String url : imagePaths) {
                if (TextUtils.isEmpty(images)) {
                    images += url;
                } else {
                    images += ("," + url);
                }
            }
            submitRequest.addParam("guideRealReimbImage", images);
            // The listener receives the group that was just sent.
            submitRequest.execute(new ArrangeAddSubmitListener(this, groupItem));
        }
    }

    /**
     * Opens the dictionary list for the type's resource categories; the choice returns as request
     * code 6 and is written into currentItem, and types 3, 8 and 9 open it without a code or
     * title.
     */
    final void openDictionary() {
        Intent intent = new Intent(activity, SysDictionaryActivity.class);
        switch (arrangeType) {
            case 1:
                intent.putExtra("code", "jiudianfangjian_leixing");
                intent.putExtra("title", "酒店房型");
                break;
            case 2:
                intent.putExtra("code", "canyin_leixing");
                intent.putExtra("title", "餐饮类型");
                break;
            case 4:
                intent.putExtra("code", "zifeixiangmu_leixing");
                intent.putExtra("title", "自费项目");
                break;
            case 5:
                intent.putExtra("code", "jingqumenpiao_leixing");
                intent.putExtra("title", "门票类别");
                break;
            case 6:
                intent.putExtra("code", "jiaotong_leixing");
                intent.putExtra("title", "交通类别");
                break;
            case 7:
                intent.putExtra("code", "baoxianxianzhong_leixing");
                intent.putExtra("title", "保险险种");
                break;
            case 10:
                intent.putExtra("code", "cheliang_leixing");
                intent.putExtra("title", "车辆类型");
                break;
        }
        startActivityForResult(intent, 6);
    }
}
