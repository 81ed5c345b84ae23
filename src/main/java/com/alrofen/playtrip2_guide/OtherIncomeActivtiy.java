/*
 * Lets a guide add or edit one extra bill line for the current trip: an income entry (type 1) or
 * another arrangement or expense (type 2). The entry is prefilled from a serialized item passed in
 * the intent, or is new when none is given. onCreate runs readIntentExtras, initViews and fillForm
 * in that order: the views depend on type, startTime and the item, and the form filling needs the
 * views. Receipt images picked in SelectPicActivity or taken with the camera are compressed and
 * uploaded one at a time, and each returned server path is added to imagePaths. Saving checks the
 * fields, then posts them with the chosen day and every receipt path to one endpoint, broadcasts a
 * refresh and closes.
 */
package com.alrofen.playtrip2_guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.adapter.DayAdapter;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.NewFinancialIncomePaymentList;
import com.alrofen.playtrip2_guide.bean.NewOtherArrangeMapList;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.pic.PhotoActivity;
import com.telbetra.hct_guide.widget.pic.SelectionState;
import com.alrofen.playtrip2_guide.pic.SelectPicActivity;
import com.alrofen.playtrip2_guide.utils.DateUtils;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.widget.ExpandableHeightGridView;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;
import com.alrofen.playtrip2_guide.utils.ImagePicker;
import com.alrofen.playtrip2_guide.utils.ImageUploader;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.util.FileCacheManager;
import com.alrofen.playtrip2_guide.utils.UploadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 其他收入
 */
public class OtherIncomeActivtiy extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener{

    private ImageButton backButton;

    private TextView saveView, titleView;

    private EditText remarkEdit, titleEdit;
    /**
     * Package-visible, unlike the other text fields, and read by the focus listeners set up in
     * initViews.
     */
    EditText priceEdit, countEdit;
    // 选择内容
    private int type;
    // 天数
    private int dayCount;
    // 金融收支信息
    private NewFinancialIncomePaymentList incomeData;
    // 其他安排
    private NewOtherArrangeMapList arrangeData;

    /**
     * Trip start date; day N of the trip is turned into a label with
     * DateUtils.getDateOfDay(startTime, N), where day 1 is the first day.
     */
    private String startTime;

    private ImageUploader uploader;

    private App app;

    private ExpandableHeightGridView imageGrid;

    private View addImageView;


    /**
     * Non-null while a save is in flight; submitIncome builds nothing while it is set, so repeated
     * taps on save post only once until onFinish clears it.
     */
    HttpRequest request;

    private Activity activity;

    /**
     * Registered in fillForm and unregistered in onDestroy; the null check there covers an
     * activity destroyed before fillForm ran.
     */
    private BroadcastReceiver updateReceiver;

    LayoutInflater inflater;
    /**
     * 第x天
     */
    TextView dayText;

    TextView dayArrow;
    // 拍照保存的文件
    File photoFile;
    /**
     * Rebuilt with a fresh content view each time showDayPopup runs.
     */
    PopupWindow dayPopup;
    private View popupView;
    /**
     * type decides which item extra is read: 2 gives arrangeData, 1 gives incomeData, and 0 (no
     * extra) closes the screen. A missing "data" extra leaves both items null, which later code
     * treats as a new entry.
     */
    private void readIntentExtras() {
        SelectionState.configure(9);
        Intent intent = getIntent();
        dayCount = intent.getIntExtra("day", 0);
        type = intent.getIntExtra("type", 0);
        startTime = intent.getStringExtra("startTime");
        if (type == 0) {
            finish();
        } else if (type == 2) {
            // 其他安排
            arrangeData = (NewOtherArrangeMapList) intent.getSerializableExtra("data");
        } else if (type == 1) {
            // 其他收入
            incomeData = (NewFinancialIncomePaymentList) intent
                    .getSerializableExtra("data");
        }
    }

    /**
     * Single-image upload used for the gallery result (request code 0); it compresses the file,
     * shows the loading indicator from start to done, and reports compression or upload failure in
     * a toast.
     */
    private void uploadPhoto(String pic) {
        byte[] picData = ImageCompressor.compress(pic);
        if (picData == null) {
            CommonUtils.showToast(activity, "图片压缩失败", 0, true);
            return;
        }
        uploader.upload(picData, ".jpg", new UploadListener() {
            @Override
            public void onUploadStart() {
                CommonUtils.showLoading(activity);
                System.out.println("onUploadStart==========================");
            }

            @Override
            public void onUploadSuccess(String path) {
                System.out.println("onUploadSuccess==========================" + path);
            }

            @Override
            public void onUploadDone() {
                CommonUtils.dismissLoading();
                System.out.println("onUploadDone==========================");
            }

            @Override
            public void onUploadFailed(String message) {
                CommonUtils.showToast(activity, "图片上传失败" + message, 0, true);
                System.out.println("onUploadFiled==========================" + message);
            }
        });
    }

    /**
     * Both types post to the same URL and differ in the "type" parameter ("1" for income, "0" for
     * the arrangement) and in which id is sent as inComeId. The id goes out only when an existing
     * item is being edited. Parameters are added in builder order before the request is posted.
     */
    private void submitIncome(String title, String price, String count,
            String remark) {
        if (request == null) {
            if (type == 1) {
                request = HttpRequest.create(ApiUrls.SAVE_OTHER_INCOME).
                        addHeader("accessToken", app.token).
                        addParam("tripPlanId", app.getTrip().tripPlanId + "").
                        addParam("title",title).
                        addParam("type", "1").
                        addParam("price",price).
                        addParam("count", count).
                        addParam("billRemark",remark);
                if (incomeData != null)
                    request.addParam("inComeId",incomeData.financialIncomePaymentId+"");
                // selectedDay is 1-based; for example, the third day of the trip is sent as "3".
                request.addParam("day",selectedDay+"");

            } else if (type == 2) {
                request = HttpRequest.create(ApiUrls.SAVE_OTHER_INCOME).
                        addHeader("accessToken", app.token).
                        addParam("tripPlanId", app.getTrip().tripPlanId + "").
                        addParam("title", title).
                        addParam("type","0").
                        addParam("price", price).
                        addParam("count", count).
                        addParam("billRemark", remark);
                if (arrangeData != null)
                    request.addParam("inComeId", arrangeData.arrangeId+"");
                // 添加选中的天数
                request.addParam("day", selectedDay+"");
            }
            // Each receipt path becomes one more "receipt" parameter, in the order of imagePaths;
            // an empty list sends none.
            if (imagePaths != null) {
                for (String path : imagePaths) {
                    request.addParam( "receipt",path);
                }
            }
            request.post(new RequestCallback2() {
                @Override
                public void onStart(HttpRequest request) {
                    CommonUtils.showLoading(activity);
                }

                @Override
                public void onSuccess(HttpRequest request, String content) {
                    System.out.println("result====================" + content);
                    Response response = Response.parse(content);
                    // On an accepted response the server message is shown and the refresh
                    // broadcast is sent before finish(), so the listening schedule screen reloads
                    // the saved entry.
                    if (ResponseUtils.checkResponse(activity, response, true)) {
                        CommonUtils.showToast(activity,response.message,0,true);
                        // 发送广播告知界面需要刷新
                        Intent intent = new Intent("ScheduleArrangeFragment_REFRESH");
                        activity.sendBroadcast(intent);
                        finish();
                    } else {
                        CommonUtils.showToast(activity, response.message, 0, true);
                    }
                }

                @Override
                public void onFinish(HttpRequest request) {
                    CommonUtils.dismissLoading();
                    // Clearing the guard here lets a later tap on save build a new request.
                    OtherIncomeActivtiy.this.request = null;
                }

                @Override
                public void onFailure(HttpRequest request, String error) {
                    CommonUtils.showToast(activity, "保存失败", 0, true);
                }

                @Override
                public void onCancel(HttpRequest request) {}
            });
        }
    }

    /*
     * 选择的天数
     */
    int selectedDay=1;
    /**
     * Binds the views and picks the starting day. An item being edited keeps its whichDay; a new
     * entry gets the default chosen at the end of this method.
     */
    private void initViews() {
        // /////////////////////////////////DAY
        dayText = (TextView)findViewById(R.id.day);
        dayText.setText(startTime);
        // 得到已经选中的天数
        if(type == 2){
            if(arrangeData !=null){
                dayText.setText(DateUtils.getDateOfDay(startTime, arrangeData.whichDay));
                selectedDay = arrangeData.whichDay;
            }
        }else if(type == 1){
            if(incomeData !=null){
                dayText.setText(DateUtils.getDateOfDay(startTime, incomeData.whichDay));
                selectedDay = incomeData.whichDay;
            }
        }

        dayText.setOnClickListener(this);

        dayArrow = (TextView)findViewById(R.id.dayImg);
        dayArrow.setOnClickListener(this);

        backButton = (ImageButton) findViewById(R.id.other_income_back);
        saveView = (TextView)findViewById(R.id.other_income_save);
        titleView = (TextView)findViewById(R.id.title);
        titleEdit = (EditText) findViewById(R.id.other_income_title);
        priceEdit = (EditText) findViewById(R.id.other_income_price);
        countEdit = (EditText) findViewById(R.id.other_income_number);
        remarkEdit = (EditText) findViewById(R.id.other_income_remake);
        imageGrid=(ExpandableHeightGridView)findViewById(R.id.edit_statements);
        imageGrid.setExpanded(true);
        imageGrid.setOnItemClickListener(this);
        addImageView = findViewById(R.id.addStatements);

        saveView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Bill statuses 0, 1 and 2 lock the form; the same three-value check appears in
        // validateAndSave and uploadAllPhotos, so a new status must be added in all three places.
        if(app.getTrip().billStatus==1||app.getTrip().billStatus==2||app.getTrip().billStatus==0){
            //已提交审核不可编辑
            dayText.setOnClickListener(null);
            titleEdit.setFocusable(false);
            priceEdit.setFocusable(false);
            countEdit.setFocusable(false);
            remarkEdit.setFocusable(false);
        }
        // Price and count swap between empty and zero as focus changes: an empty field becomes "0"
        // on blur, and a value that parses to zero (for example "0.00") is cleared on focus so the
        // user types over it. Text that does not parse is left as it is.
        if (priceEdit != null) {
            priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View arg0, boolean arg1) {
                    // 失去焦点
                    if (!arg1) {
                        if ("".equals(priceEdit.getText().toString())) {
                            priceEdit.setText("0");
                        }
                        // 获得焦点
                    } else {
                        String pricetmp = priceEdit.getText().toString();
                        if (!"".equals(pricetmp)) {
                            try {
                                Double price = Double.parseDouble(pricetmp);
                                if (price == 0) {
                                    priceEdit.setText("");
                                }
                            } catch (NumberFormatException e) {
                            }
                        }

                    }

                }
            });
        }

        if (countEdit != null) {
            countEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View arg0, boolean arg1) {
                    // 失去焦点
                    if (!arg1) {
                        if ("".equals(countEdit.getText().toString())) {
                            countEdit.setText("0");
                        }
                        // 获得焦点
                    } else {
                        String pricetmp = countEdit.getText().toString();
                        if (!"".equals(pricetmp)) {
                            try {
                                Double price = Double.parseDouble(pricetmp);
                                if (price == 0) {
                                    countEdit.setText("");
                                }
                            } catch (NumberFormatException e) {
                            }
                        }

                    }

                }
            });
        }
        // Only a new entry gets a default day. Each trip day is formatted and compared with today
        // formatted by CommonUtils.formatDate, so both must produce the same text pattern. For a
        // 5-day trip where today is day 3, selectedDay becomes 3. If no day matches, the last day
        // is used.
        if (arrangeData == null && incomeData == null) {

            boolean isLastDate = true;

            for (int day = 1; day <= dayCount; day++) {
                String date = DateUtils.getDateOfDay(startTime, day);
                if (date.equals(CommonUtils.formatDate(System.currentTimeMillis()))) {
                    selectedDay = day;
                    dayText.setText(DateUtils.getDateOfDay(startTime, day));
                    isLastDate = false;
                }
            }

            // 今天不在行程内时，默认选中最后一天
            if (isLastDate) {
                dayText.setText(DateUtils.getDateOfDay(startTime, dayCount));
                // 最后一天
                selectedDay = dayCount;
            }
        }
    }
    /**
     * One step of a sequential upload over SelectionState.selectedPaths, with imageIndex and
     * imageCount as its shared cursor. The next upload starts only from onUploadDone, so uploads
     * never overlap.
     */
    final void uploadPhotoChained(String pic) {
        byte[] picData = ImageCompressor.compress(pic);
        // A compression failure skips that image and moves on to the next selected path, or
        // dismisses the loading indicator after the last one.
        if (picData == null) {
            CommonUtils.showToast(activity, "图片压缩失败", 0, true);
            uploadNextPhoto();
            return;
        }
        uploader.upload(picData, ".jpg", new UploadListener() {

            @Override
            public void onUploadStart() {
                CommonUtils.showLoading(activity);
            }

            @Override
            public void onUploadSuccess(String path) {
                // The server path, not the local file, goes into imagePaths. The grid is redrawn
                // after each image, so receipts appear one by one.
                imagePaths.add(path);
                refreshImageGrid();
            }

            @Override
            public void onUploadDone() {
                uploadNextPhoto();
            }

            @Override
            public void onUploadFailed(String message) {
                CommonUtils.showToast(activity, "图片上传失败" + message, 0, true);
            }
        });
    }

    /**
     * Moves the cursor and either uploads the next path or ends the chain. With 3 selected images,
     * indices 0, 1 and 2 are uploaded; then the index reaches 3, which equals imageCount, and the
     * loading indicator is dismissed.
     */
    final void uploadNextPhoto() {
        imageIndex += 1;
        if (imageIndex < imageCount)
            uploadPhotoChained(SelectionState.selectedPaths.get(imageIndex));
        else {
            CommonUtils.dismissLoading();
        }
    }

    /**
     * Set only by uploadAllPhotos before a chain starts; a second chain started while one runs
     * would reset them.
     */
    int imageIndex, imageCount;

    /**
     * Shows the screen title for the type and copies the item's fields into the form. The item's
     * billImage is a comma-separated list of paths that is split into imagePaths, replacing any
     * earlier contents. It then registers the image-update receiver and draws the grid.
     */
    private void fillForm() {
        if (type == 1) {
            titleView.setText("其它收入");
            if (incomeData != null) {
                titleEdit.setText(incomeData.title);
                priceEdit.setText(incomeData.price + "");
                countEdit.setText(incomeData.count + "");
                remarkEdit.setText(incomeData.billRemark);
                imagePaths.clear();
                if (!TextUtils.isEmpty(incomeData.billImage)) {
                    String[] temps = incomeData.billImage.split(",");
                    for (String temp : temps) {
                        imagePaths.add(temp);
                    }
                }

            }
        } else if (type == 2) {
            titleView.setText("其它支出");
            if (arrangeData != null) {
                titleEdit.setText(arrangeData.otherName);
                priceEdit.setText(arrangeData.price + "");
                countEdit.setText(arrangeData.realCount + "");
                remarkEdit.setText(arrangeData.billRemark);
                imagePaths.clear();
                if (!TextUtils.isEmpty(arrangeData.billImage)) {
                    String[] temps = arrangeData.billImage.split(",");
                    for (String temp : temps) {
                        imagePaths.add(temp);
                    }
                }
            }
        }

        // Action 1 uploads the current picker selection; action 2 removes the paths listed in
        // SelectionState.deletedPaths. The receiver stays registered until onDestroy.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Action 1 arrives after pictures are chosen in the picker; action 2 arrives after
                // pictures are removed elsewhere.
                int action = intent.getIntExtra("action", 0);
                if (action == 1) {
                    // 上传选中的图片
                    uploadAllPhotos();
                } else if (action == 2) {
                    // removeAll drops every occurrence of each deleted path, including duplicates.
                    imagePaths.removeAll(SelectionState.deletedPaths);
                    refreshImageGrid();
                }
            }
        };
        // Listens for the "update_image_adapter" action for as long as the activity lives.
        registerReceiver(updateReceiver, new IntentFilter("update_image_adapter"));

        inflater = LayoutInflater.from(activity);
        refreshImageGrid();
    }

    /**
     * Server paths of the attached receipts. The grid adapter, the photo viewer, the picker's
     * remaining-count math and the save request all read this one list.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();

    /**
     * The add-receipt placeholder is visible only while the list is empty. A new ImageGridAdapter
     * is set on every call, so each change to imagePaths must be followed by this method to show
     * up.
     */
    final void refreshImageGrid() {
        if (addImageView != null) {
            if (imagePaths != null&&imagePaths.size()>0) {
                addImageView.setVisibility(View.GONE);
            } else {
                addImageView.setVisibility(View.VISIBLE);
            }
        }
        imageGrid.setAdapter(new ImageGridAdapter(this, imagePaths, true));
    }

    /**
     * When the bill is unlocked: an empty title is rejected, and an empty price or count is sent
     * as "0". Other values must parse as a double, but the text the user typed is sent, not the
     * parsed number. When the bill is locked, only a toast is shown.
     */
    private void validateAndSave() {
        String title = titleEdit.getText().toString();
        String price = priceEdit.getText().toString();
        String count = countEdit.getText().toString();
        String remark = remarkEdit.getText().toString();
        if(app.getTrip().billStatus==1||app.getTrip().billStatus==2||app.getTrip().billStatus==0){
            CommonUtils.showToast(activity,"已提交审核,不可修改",0);
        }else {
            if (TextUtils.isEmpty(title)) {
                CommonUtils.showToast(activity,"请输入标题" , 0);
                return;
            }
            if (TextUtils.isEmpty(price)) {
                price = "0";
            } else {
                // For example "12.5" passes, while "12,5" or "abc" shows the amount toast and
                // stops the save.
                try {
                    Double.parseDouble(price);
                } catch (Exception e) {
                    CommonUtils.showToast(activity,"请输入正确金额", 0);
                    return;
                }
            }
            if (TextUtils.isEmpty(count)) {
                count = "0";
            } else {
                try {
                    Double.parseDouble(count);
                } catch (Exception e) {
                    CommonUtils.showToast(activity,"请输入正确数量", 0);
                    return;
                }
            }

            submitIncome(title, price, count, remark);
        }
    }
    /**
     * The list height is 41 dp per visible row plus 20 dp, with at most 7 rows. A 10-day trip gets
     * 7*41+20 = 307 dp and scrolls; a 3-day trip gets 143 dp.
     */
    @SuppressLint("NewApi")
    private void showDayPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.selectdatadialog, null);
        int showCount = dayCount;
        if (dayCount > 7) {
            showCount = 7;
        }
        int y = CommonUtils.dpToPx(this, (41 * showCount) + 20);
        dayPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, y, false);

        // 使其聚集
        dayPopup.setFocusable(true);
        // // 设置允许在外点击消失
        dayPopup.setBackgroundDrawable(new BitmapDrawable());
        // 点击外部消失
        dayPopup.setOutsideTouchable(true);

        dayPopup.setAnimationStyle(R.style.map_more_dialog_style);
        dayPopup.showAsDropDown(dayText);

        // Rows are added in trip order, so row position p is day p+1, which the click handler
        // relies on.
        DayAdapter adapter = new DayAdapter(this);
        for (int day = 1; day <= dayCount; day++) {
            String date = DateUtils.getDateOfDay(startTime, day);
            adapter.add(date);
        }
        ListView list = (ListView) popupView.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is copied from the tapped row, and position + 1 turns the 0-based row
                // index into the 1-based day that is saved.
                String time =   ((TextView)view.findViewById(R.id.row_title)).getText().toString();
                dayText.setText(time);
                selectedDay = position + 1;
               dayPopup.dismiss();
            }
        });
        // Turns the arrow back to 0 degrees however the popup closes, matching the 180-degree turn
        // made in onClick.
        dayPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dayArrow.animate()
                        .rotation(0)
                        .setDuration(300)
                        .start();
            }
        });
    }
    /**
     * Starts a chained upload over the current picker selection, unless the bill is locked. An
     * empty selection starts nothing and leaves any loading state untouched.
     */
    final void uploadAllPhotos() {
        if(app.getTrip().billStatus==1||app.getTrip().billStatus==2||app.getTrip().billStatus==0){
            return;
        }
        imageCount = SelectionState.selectedPaths.size();
        if (imageCount >= 1) {
            imageIndex = 0;
            uploadPhotoChained(SelectionState.selectedPaths.get(imageIndex));
        }
    }
    /**
     * Request code 1 is the camera capture started in onItemClick; the picture was written to
     * photoFile, whose path becomes the whole selection so the chained upload can be reused. Any
     * result other than RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Uri selectedImage = data.getData();
                    String path = ImagePicker.getInstance().getPath(this, selectedImage);
                    Log.i("EditProfile", "path=" + path);
                    if (path != null) {
                        uploadPhoto(path);
                    }
                    break;
                case 1:
                    //拍照
                    if (photoFile != null) {
                        String dstPath = photoFile.getAbsolutePath();
                        SelectionState.selectedPaths.clear();
                        SelectionState.selectedPaths.add(dstPath);
                        uploadAllPhotos();
                    }
                    break;
                case 2:
                    //选择相册返回内容
                    data.getStringArrayListExtra("files");
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // 返回
            case R.id.other_income_back:
                finish();
                break;
            // 保存
            case R.id.other_income_save:
                validateAndSave();
                break;
            case R.id.day:
            case R.id.dayImg:
                // The arrow turns to 180 degrees while the popup is open; the popup's dismiss
                // listener turns it back.
                dayArrow.animate()
                        .rotation(180)
                        .setDuration(300)
                        .start();
                showDayPopup();
                break;

            default:
                break;
        }
    }

    /**
     * activity, app and uploader are set before the three setup steps because the listeners and
     * requests they create use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        app = (App) getApplicationContext();
        uploader = new ImageUploader(activity, app.token);
        setContentView(R.layout.activity_other_income);
        this.readIntentExtras();
        this.initViews();
        this.fillForm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateReceiver != null)
            unregisterReceiver(updateReceiver);
    }


    /**
     * A tap at position imagePaths.size(), the slot after the last receipt, asks how to add a new
     * receipt; any other position opens that receipt in the viewer.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == imagePaths.size()) {
            AlertDialog builder = CommonUtils.showYesNoDialog(this, "上传账单", "请选择上传方式", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The picker may return only the remaining slots. For example, with
                        // maxCount at 9 and 4 receipts attached, 5 more may be picked. The picker
                        // is started without a result, so its picks are uploaded only through the
                        // receiver's action 1.
                        SelectionState.count = SelectionState.maxCount - imagePaths.size();
                        Intent intent = new Intent(OtherIncomeActivtiy.this, SelectPicActivity.class);
                        startActivity(intent);

                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A random UUID name keeps each capture in its own cache file. A null file
                        // means no storage is available, which the toast reports.
                        photoFile = FileCacheManager.getInstance().getFile(UUID.randomUUID().toString() + ".jpg");
                        if (photoFile != null) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            startActivityForResult(intent, 1);
                        } else {
                            CommonUtils.showToast(OtherIncomeActivtiy.this, "无内存卡，暂时不能上传账单",0);
                        }
                    }
                }
            }, "拍摄照片", "选择照片");
            builder.setCancelable(true);

        } else {
            // The viewer gets the whole path list and the tapped index, so it can open at that
            // receipt.
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putStringArrayListExtra("images", imagePaths);
            intent.putExtra("ID", position);
            startActivity(intent);
        }
    }

}
