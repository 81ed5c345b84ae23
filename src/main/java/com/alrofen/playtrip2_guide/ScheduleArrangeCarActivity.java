/*
 * Shows one bus arrangement as two cards, a quote card and a statement card, both filled from the
 * shared ArrangeCache.busCompany object. addPlanAndEditViews inflates both cards once in onCreate.
 * refreshBill fills in the statement card's changeable parts and runs again whenever
 * ScheduleArrangeEditActivity returns RESULT_OK for request 1. The add-statement button and the
 * statement card's edit button both open that edit screen through editClickListener. Their
 * visibility depends on the trip's isFinished and billStatus values from App. Tapping a statement
 * image opens PhotoActivity over the whole billImages list.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.bean.NewBusCompanyArrangeMapList;
import com.alrofen.playtrip2_guide.pic.PhotoActivity;
import com.alrofen.playtrip2_guide.utils.DateUtils;
import com.telbetra.hct_guide.widget.ExpandableHeightGridView;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;

import java.util.ArrayList;
import com.telbetra.hct_guide.util.CommonUtils;

/**
 * 安排车：计调报价，结算单
 *
 */
public class ScheduleArrangeCarActivity extends Activity implements AdapterView.OnItemClickListener {
    private ViewGroup planContent;// 计调的报价内容
    private ViewGroup statementContent;// 结算单内容
    LayoutInflater inflater;
    private TextView editShouldPay;// 结算单内容中的应付金额
    private TextView editGuidePay;// 结算单内容中的导游待返金额
    private LinearLayout statementButton;// 报价内容中的添加结算单按钮
    private ExpandableHeightGridView statementsGrid;// 结算单内容中的流水图片
    private TextView editTime;// 结算单内容中的编辑时间
    private TextView editTips;// 结算单内容中的备注
    private View tipsLayout;// 备注外部的容器
    private View statementsLayout;// 凭证图片外部的容器
    /**
     * The statement card's edit control; refreshBill hides its icon and removes its listener for
     * some bill statuses.
     */
    private ViewGroup editButton;
    private App app;
    /**
     * Backing list for both the image grid adapter and the PhotoActivity launch; refreshBill
     * refills it in place.
     */
    ArrayList<String> billImages = new ArrayList<String>();// 用于PhotoActivity预览大图
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        setContentView(R.layout.schedule_arrange_car_activity);
        initViews();
        // ArrangeCache.busCompany must be set before this screen starts, because both cards
        // read it.
        addPlanAndEditViews(ArrangeCache.busCompany);
    }

    private void initViews() {
        inflater = LayoutInflater.from(this);
        planContent = (ViewGroup) findViewById(R.id.plan_content);
        statementContent = (ViewGroup) findViewById(R.id.statement_content);
    }
    private void addPlanAndEditViews(NewBusCompanyArrangeMapList m) {
    	// Inflated with attachToRoot false and then added explicitly, so the returned view is the
    	// card itself and its children can be looked up from it.
    	View view = inflater.inflate(R.layout.schedule_arrange_statement_plan_item, planContent, false);
    	planContent.addView(view);
    	TextView tv = (TextView) view.findViewById(R.id.plan_name);
    	tv.setText(CommonUtils.nullToEmpty(m.driverName));
    	view.findViewById(R.id.plan_tag).setVisibility(View.VISIBLE);
    	tv = (TextView) view.findViewById(R.id.plan_tag);
    	tv.setText("(司机)\t" + CommonUtils.nullToEmpty(m.driverMobile));
    	view.findViewById(R.id.plan_car_info).setVisibility(View.VISIBLE);
    	tv = (TextView) view.findViewById(R.id.plan_car_info_carNo);
    	tv.setText("车牌号：" + CommonUtils.nullToEmpty(m.busLicenseNumber));
    	tv = (TextView) view.findViewById(R.id.plan_car_info_type);
    	tv.setText("车型：" + CommonUtils.nullToEmpty(m.busBrand));
    	tv = (TextView) view.findViewById(R.id.plan_car_info_owner);
    	tv.setText("车主：" + CommonUtils.nullToEmpty(m.busCompanyName) + "\t（合同号：" + CommonUtils.nullToEmpty(m.contractNumber) + "）");
    	tv = (TextView) view.findViewById(R.id.plan_discount);
    	tv.setText("优惠" + CommonUtils.formatDecimal(m.reduceMoney) + "元");
    	view.findViewById(R.id.plan_should_pay_details).setVisibility(View.GONE);// 这里无详情，只显示金额
    	view.findViewById(R.id.plan_should_pay).setVisibility(View.VISIBLE);
    	String text = "应付" + CommonUtils.formatDecimal(m.needPayMoney) + "元";
    	tv = (TextView) view.findViewById(R.id.plan_should_pay);
    	tv.setText(text);
    	// This text is reused below for the statement card's already-paid line, so both cards show
    	// the same paid amount and payment type name.
    	text = "已付" + CommonUtils.formatDecimal(m.payedMoney)+ "元（" + ImageCompressor.payTypeName(m.payType) + "）";
    	tv = (TextView) view.findViewById(R.id.plan_already_pay);
    	tv.setText(text);
    	tv = (TextView) view.findViewById(R.id.plan_guide_pay);
    	// The quote card shows guidePayMoney, while refreshBill shows realGuidePayMoney on the
    	// statement card.
    	tv.setText(CommonUtils.formatDecimal(m.guidePayMoney) + "");
    	tv = (TextView) view.findViewById(R.id.plan_comment);
    	tv.setText(m.remark);
    	// The comment row appears only when the remark is non-empty.
    	if (TextUtils.isEmpty(m.remark)) {
    		view.findViewById(R.id.planCommentLinear).setVisibility(View.GONE);	
    	} else {
    		view.findViewById(R.id.planCommentLinear).setVisibility(View.VISIBLE);
		}
    	// statementButton并不是编辑按钮，而是新增结算单按钮
    	statementButton = (LinearLayout) view.findViewById(R.id.plan_statement_bt);
    	// When the trip is finished or billStatus is 1 or 2, the add-statement button is hidden.
    	// Only in the other cases does it get the click listener.
    	if (app.getTrip().isFinished == 1 || app.getTrip().billStatus == 1 || app.getTrip().billStatus == 2) {
    		statementButton.setVisibility(View.GONE);
    	} else {
    		statementButton.setVisibility(View.VISIBLE);
    		statementButton.setOnClickListener(editClickListener);
		} 
    	
        view = inflater.inflate(R.layout.schedule_arrange_statement_edit_item, statementContent, false);
        statementContent.addView(view);
        editTime = (TextView) view.findViewById(R.id.edit_time);
        tv = (TextView) view.findViewById(R.id.edit_name);
        tv.setText(CommonUtils.nullToEmpty(m.driverName));
        view.findViewById(R.id.edit_tag_new).setVisibility(View.VISIBLE);
        tv = (TextView) view.findViewById(R.id.edit_tag_new);
        tv.setText("(司机)\t" + CommonUtils.nullToEmpty(m.driverMobile));
        tv = (TextView) view.findViewById(R.id.edit_discount);
        tv.setText("优惠" + CommonUtils.formatDecimal(m.reduceMoney) + "元");
        tv = (TextView) view.findViewById(R.id.edit_already_pay);
        tv.setText(text);
        // These lookups run on the statement card's view, so the plan_car_info ids reach its own
        // copies rather than the quote card's.
        view.findViewById(R.id.plan_car_info).setVisibility(View.VISIBLE);// 结算单显示全部车辆信息
    	tv = (TextView) view.findViewById(R.id.plan_car_info_carNo);
    	tv.setText("车牌号：" + CommonUtils.nullToEmpty(m.busLicenseNumber));
    	tv = (TextView) view.findViewById(R.id.plan_car_info_type);
    	tv.setText("车型：" + CommonUtils.nullToEmpty(m.busBrand));
    	tv = (TextView) view.findViewById(R.id.plan_car_info_owner);
    	tv.setText("车主：" + CommonUtils.nullToEmpty(m.busCompanyName) + "\t（合同号：" + CommonUtils.nullToEmpty(m.contractNumber) + "）");
    	view.findViewById(R.id.edit_should_pay).setVisibility(View.VISIBLE);
    	view.findViewById(R.id.edit_should_pay_details).setVisibility(View.GONE);// 这里无详情，只显示金额
    	// Kept as fields because refreshBill rewrites them after each edit.
    	editShouldPay = (TextView) view.findViewById(R.id.edit_should_pay);
    	editGuidePay = (TextView) view.findViewById(R.id.edit_guide_pay);
    	tipsLayout = view.findViewById(R.id.tips_layout);
    	statementsLayout = view.findViewById(R.id.edit_statements_layout);
    	editTips = (TextView) view.findViewById(R.id.edit_tips);
        editButton = (ViewGroup) view.findViewById(R.id.edit_bt);// 真正的编辑按钮
        editButton.setOnClickListener(editClickListener);
        statementsGrid = (ExpandableHeightGridView) view.findViewById(R.id.edit_statements);
        statementsGrid.setExpanded(true);
        statementsGrid.setOnItemClickListener(this);
        // With no statement timestamp, or with a finished trip, the statement card stays hidden
        // and refreshBill does not run at creation.
        if (TextUtils.isEmpty(m.billUpdateTime) || app.getTrip().isFinished == 1) {// 无结算单，或者行程已关闭，都将结算单内容隐藏
        	statementContent.setVisibility(View.GONE);
		} else {
			refreshBill();
		}
    }
    
    /**
     * 刷新结算单内容：<br>
     * billUpdateTime为空时，显示添加结算单按钮并隐藏结算单内容<br>
     * billUpdateTime有值时，显示详细结算单<br>
     */
    private void refreshBill() {
    	// Reads ArrangeCache.busCompany rather than the argument, so values changed by the
    	// edit screen show up after it returns.
    	String text = "应付" + CommonUtils.formatDecimal(ArrangeCache.busCompany.needPayMoney) + "元";
    	editShouldPay.setText(text);
    	editGuidePay.setText(CommonUtils.formatDecimal(ArrangeCache.busCompany.realGuidePayMoney));
    	// 计调的编辑按钮，或者+号编辑按钮
        String key = ArrangeCache.busCompany.billImage;
    	// An empty billUpdateTime means no statement exists yet, so the add button shows and the
    	// card hides. Otherwise the reverse happens, and the update time is formatted for display.
    	if (TextUtils.isEmpty(ArrangeCache.busCompany.billUpdateTime)) {
    		statementButton.setVisibility(View.VISIBLE);// statementButton并不是编辑按钮，而是添加结算单按钮
    		statementContent.setVisibility(View.GONE);
    	} else {
    		statementButton.setVisibility(View.GONE);
    		statementContent.setVisibility(View.VISIBLE);
    		editTime.setText(DateUtils.formatDateTime(ArrangeCache.busCompany.billUpdateTime));
    	}
        editTips.setText(ArrangeCache.busCompany.billRemark);
        
        // The remark row shows only for a non-empty remark that differs from the literal compared
        // here.
        if (TextUtils.isEmpty(ArrangeCache.busCompany.billRemark) || "添加备注".equals(ArrangeCache.busCompany.billRemark)) {
        	tipsLayout.setVisibility(View.GONE);
        } else {            	
            tipsLayout.setVisibility(View.VISIBLE);
        }
        // Cleared first, so repeated refreshes after edits do not append duplicates.
        billImages.clear();
        if (!TextUtils.isEmpty(key)) {// 这里指的是billImage字段，以逗号分隔的图片
            // Each comma-separated key becomes one entry: "a,b" gives two. String.split drops
            // trailing empty parts but keeps inner ones, so "a,,b" gives three entries with an
            // empty middle.
            String[] images = key.split(",");
            for (String s : images) {
            	billImages.add(s);
            }
        }
        // Each refresh sets a new adapter over the same list, so the grid shows the updated
        // images.
        bindAdapter();
        if (billImages == null || billImages.isEmpty()) {
        	statementsLayout.setVisibility(View.GONE);
        } else {
        	statementsLayout.setVisibility(View.VISIBLE);
		}
        // For billStatus 0, 1 or 2 the edit icon is hidden and the edit button loses its listener.
        // If the lookup throws, a message is printed and the listener stays as it was.
        if (app.getTrip().billStatus == 1 || app.getTrip().billStatus == 2 || app.getTrip().billStatus == 0) {
			try {
				editButton.findViewById(R.id.edit).setVisibility(View.GONE);
				editButton.setOnClickListener(null);// 设置按钮点击监听为null，这时无逻辑
			} catch (Exception e) {
				System.out.println("Exception = ScheduleArrangeCarActivity = 172");
			}
		} 
    }
    
    private void exit() {
    	finish();
    }
    
    private void bindAdapter() {
        statementsGrid.setAdapter(new ImageGridAdapter(this, billImages, false));
    }
    
    /**
     * Shared by the add-statement button and the edit button. "what" 7 is passed to the edit
     * screen, and request code 1 is matched in onActivityResult.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	Intent intent = new Intent(ScheduleArrangeCarActivity.this, ScheduleArrangeEditActivity.class);
        	intent.putExtra("what", 7);
        	startActivityForResult(intent, 1);
        }
    };
    
    /*****************************************
     * Listeners
     *****************************************/
    public void clickBack(View v) {
        exit();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a saved edit (RESULT_OK on request 1) refreshes the statement card; a cancelled
        // edit leaves it as it was.
        if ((RESULT_OK == resultCode && 1 == requestCode)) {
        	refreshBill();
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PhotoActivity.class);
        // Passes the full list and the tapped index under "ID", with "isView" set for view-only
        // display.
        intent.putStringArrayListExtra("images", billImages);
        intent.putExtra("ID", position);
        intent.putExtra("isView", true);
        startActivity(intent);                    
    }
    
    @Override
    public void onPause() {
    	// Analytics page-tracking calls, paired with those in onResume; here they run before the
    	// super call.
    	MobclickAgent.onPageEnd("旅游车安排");
    	MobclickAgent.onPause(this);
        super.onPause();
    }
    @Override
    public void onResume() {
    	MobclickAgent.onPageStart("旅游车安排");
    	MobclickAgent.onResume(this);
    	super.onResume();
    }
}
