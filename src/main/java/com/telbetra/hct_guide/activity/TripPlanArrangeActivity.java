/*
 * Shows one editable bookkeeping card for each arrange record passed in the "arrangeList" intent
 * extra, and posts each card's figures, payment details and receipt images back to the server.
 * initArrangeItems wraps every record in a top-level ArrangeParamsItem. addItemViews inflates that
 * item and calls bindRecord, which builds a type-specific tree of keyed child items and renders
 * it, so each item keeps its own view and getItemText/setItemText read and write values through
 * those views by key. The price, availability, sign-number and rebate lookups and the pay-money
 * arithmetic all act on mainItem and currentArrange, which must point at the card being edited
 * before they run. Each HttpTask field works as an in-flight guard, and submit queues every card
 * for saveArrange to save one after another before showSaveResult reports the outcome.
 */
package com.telbetra.hct_guide.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.adapter.ImageGridAdapter;
import com.telbetra.hct_guide.bean.CustomerOrder;
import com.telbetra.hct_guide.bean.ResourceData;
import com.telbetra.hct_guide.bean.arrange.ArrangeData;
import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.bean.arrange.ArrangeSaveResult;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;
import com.telbetra.hct_guide.bean.arrange.BusArrange;
import com.telbetra.hct_guide.bean.arrange.Contract;
import com.telbetra.hct_guide.bean.arrange.ContractRate;
import com.telbetra.hct_guide.bean.arrange.HotelArrange;
import com.telbetra.hct_guide.bean.arrange.InsuranceArrange;
import com.telbetra.hct_guide.bean.arrange.OtherIncomeArrange;
import com.telbetra.hct_guide.bean.arrange.OtherPayArrange;
import com.telbetra.hct_guide.bean.arrange.RestaurantArrange;
import com.telbetra.hct_guide.bean.arrange.ScenicArrange;
import com.telbetra.hct_guide.bean.arrange.SelfCompanyArrange;
import com.telbetra.hct_guide.bean.arrange.ShopArrange;
import com.telbetra.hct_guide.bean.arrange.ShopArrange.Goods;
import com.telbetra.hct_guide.bean.arrange.SignNumber;
import com.telbetra.hct_guide.bean.arrange.TransportCompanyArrange;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.util.FileUploader;
import com.telbetra.hct_guide.util.UploadListener;
import com.telbetra.hct_guide.widget.ExpandableHeightGridView;
import com.telbetra.hct_guide.widget.TopBar;
import com.telbetra.hct_guide.widget.ZeroClearFocusListener;
import com.telbetra.hct_guide.widget.pic.SelectionState;
import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TripPlanArrangeActivity extends BaseActivity implements
		OnClickListener {
	private TopBar topBar;
	/**
	 * Records read from the "arrangeList" extra; initData finishes the activity early when this
	 * list is missing or empty, and initViews reads its first entry when it holds exactly one
	 * record.
	 */
	private ArrayList<BaseArrange> arranges;
	/**
	 * Date string from the "date" extra. It is sent as orderDate in the price and rebate queries,
	 * and in the availability query for every type except 10, which uses the card's own start and
	 * end dates instead.
	 */
	private String date;
	/**
	 * Created in initViews and used for every card, row and goods view inflated afterwards, so no
	 * view may be built before initViews has run.
	 */
	private LayoutInflater inflater;
	LinearLayout container;
	private View bottomLayout;
	private TextView saveButton;
	/**
	 * One top-level item per record, in the same order as arranges. Its size chooses between
	 * single and batch saving in submit and between a toast and a dialog in showSaveResult.
	 */
	List<ArrangeParamsItem> arrangeItems = new ArrayList<ArrangeParamsItem>();
	/**
	 * Card whose child items the lookup and calculation helpers read and write. Those helpers take
	 * the resource, the type text and the counts from its children, so it has to be the card being
	 * edited, matching currentArrange.
	 */
	ArrangeParamsItem mainItem;

	/**
	 * Built in initData with the app token and used by uploadImage to send compressed JPEG bytes
	 * under a random UUID name.
	 */
	private FileUploader uploader;
	/**
	 * Registered in initListeners and unregistered in onDestroy; kept in a field so that the same
	 * instance can be removed.
	 */
	private BroadcastReceiver imageReceiver;
	/**
	 * Item that activity results and image uploads write into: uploaded file names are appended to
	 * its image list, and dictionary, resource and customer-order picks land on its view and on
	 * its value or extra.
	 */
	ArrangeParamsItem selectedItem;
	/**
	 * Local image paths waiting to be uploaded. Request code 3 replaces the whole list with the
	 * picked paths; request code 4 clears it and adds the single camera file.
	 */
	ArrayList<String> images = new ArrayList<String>();
	File cameraFile;
	/**
	 * imageCount is fixed when an upload batch starts, and imageIndex walks from 0 up to it, one
	 * image at a time, as each upload finishes.
	 */
	int imageCount;
	int imageIndex;
	/**
	 * Each request field is non-null only while its call is running. The matching method returns
	 * early while it is set, so a second tap cannot start a duplicate call of the same kind.
	 */
	HttpTask priceRequest;
	HttpTask availabilityRequest;
	HttpTask sheetRequest;
	HttpTask resourceRequest;
	HttpTask customerOrderRequest;
	/**
	 * Cached result of the customer-order query. Entry i is shown at picker position i + 1,
	 * because the picker puts its clear option at position 0.
	 */
	List<CustomerOrder> customerOrders;

	/**
	 * Linear scan returning the first item whose key equals the given key, or null when none
	 * matches. The key must not be null because equals is called on it. With duplicate keys only
	 * the earliest added item is reachable, so the order of addChildItem calls decides which row
	 * wins.
	 */
	ArrangeParamsItem findItem(List<ArrangeParamsItem> items, String key) {
		ArrangeParamsItem result = null;
		for (ArrangeParamsItem item : items) {
			if (key.equals(item.getKey())) {
				result = item;
				break;
			}
		}
		return result;
	}

	/**
	 * Opens the log screen for one record. The title indexes ARRANGE_TITLES with the arrange type
	 * minus one, so the type must be at least 1; the switch then picks the server method name for
	 * types 1 to 10.
	 */
	private void openOperationLog(BaseArrange record) {
		Intent intent = new Intent(activity, OperationLogActivity.class);
		intent.putExtra("title",
				BaseArrange.ARRANGE_TITLES[record.getArrangeType() - 1] + "日志");
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("id", record.getId() + "");
		// A type outside 1 to 10 puts no "method" entry in the parameters, so the log screen
		// receives only the id.
		switch (record.getArrangeType()) {
		case 1:
			requestParams.put("method", "findHotelOrderLog");
			break;
		case 2:
			requestParams.put("method", "findRestaurantOrderLog");
			break;
		case 3:
			requestParams.put("method", "findShopOrderLog");
			break;
		case 4:
			requestParams.put("method", "findSelfCompanyOrderLog");
			break;
		case 5:
			requestParams.put("method", "findScenicOrderLog");
			break;
		case 6:
			requestParams.put("method", "findTransportCompanyOrderLog");
			break;
		case 7:
			requestParams.put("method", "findInsuranceOrderLog");
			break;
		case 8:
			requestParams.put("method", "findOtherIncomeOrderLog");
			break;
		case 9:
			requestParams.put("method", "findOtherPayOrderLog");
			break;
		case 10:
			requestParams.put("method", "findBusCompanyOrderLog");
			break;
		}
		intent.putExtra("params", requestParams);
		startActivity(intent);
	}

	/**
	 * Fills one record card: it sets the summary rows from the record and then builds the card's
	 * editable child items in display order. The child list is both what addItemViews renders and
	 * what findItem scans, so adding, removing or reordering children changes both the screen and
	 * which row a key lookup finds. It must run after the card's view has been stored on the item,
	 * because bindImages reads the image grid from that view.
	 */
	private void bindRecord(final ViewGroup itemRecord, ArrangeParamsItem item) {
		// The top-level item always carries the record as its value. The later casts to
		// HotelArrange, ShopArrange and the other types rely on getArrangeType matching the
		// record's class.
		final BaseArrange record = (BaseArrange) item.getValue();

		ViewGroup container = (ViewGroup) itemRecord
				.findViewById(R.id.item_container);

		TextView dateTextView = (TextView) itemRecord
				.findViewById(R.id.arrange_record_date);
		TextView titleTextView = (TextView) itemRecord
				.findViewById(R.id.arrange_title);

		itemRecord.findViewById(R.id.row1);
		TextView row1Name = (TextView) itemRecord.findViewById(R.id.row1_name);
		TextView row1Value = (TextView) itemRecord
				.findViewById(R.id.row1_value);

		View row2 = itemRecord.findViewById(R.id.row2);
		TextView row2Name = (TextView) itemRecord.findViewById(R.id.row2_name);
		TextView row2Value = (TextView) itemRecord
				.findViewById(R.id.row2_value);

		View row3 = itemRecord.findViewById(R.id.row3);
		TextView row3Name = (TextView) itemRecord.findViewById(R.id.row3_name);
		TextView row3Value = (TextView) itemRecord
				.findViewById(R.id.row3_value);

		View row4 = itemRecord.findViewById(R.id.row4);
		TextView row4Name = (TextView) itemRecord.findViewById(R.id.row4_name);
		TextView row4Value = (TextView) itemRecord
				.findViewById(R.id.row4_value);

		View operationLogButton = itemRecord.findViewById(R.id.log_btn);
		operationLogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				openOperationLog(record);
			}
		});

		// The booking date line appears only once the record has a reimbursement time; an empty or
		// null time hides it.
		if (TextUtils.isEmpty(record.getGuideRealReimbTime())) {
			dateTextView.setVisibility(View.GONE);
		} else {
			dateTextView.setVisibility(View.VISIBLE);
			dateTextView.setText("记账于\t" + record.getGuideRealReimbTime());
		}
		String name = record.getName();
		// An index of 0 leaves the name bare. Index 3 with name "A" shows "3.A", the same index
		// that showSaveResult quotes in its batch messages.
		if (record.getIndex() != 0) {
			name = record.getIndex() + "." + name;
		}
		// Hotel records (type 1) append the number of nights to the title; every other type shows
		// the name only.
		titleTextView
				.setText(record.getArrangeType() == 1 ? name + "（住"
						+ ((HotelArrange) record).getTimes() + "晚）" : name);

		// The customer order row keeps the order id in its extra, and saveArrange sends that id.
		// When the record has an order id but no customer trip number, the row is retitled and
		// shows the order number instead.
		ArrangeParamsItem customerOrderItem = new ArrangeParamsItem();
		customerOrderItem.setEditType(1);
		customerOrderItem.setTitle("客人小团号");
		customerOrderItem.setKey("customerOrderNumber");
		customerOrderItem.setClickAction(10);
		if (record.getCustomerOrderId() != 0) {
			customerOrderItem.setExtra(record.getCustomerOrderId());
			if (TextUtils.isEmpty(record.getCustomerTripNumber())) {
				customerOrderItem.setTitle("客人流水号");
				customerOrderItem.setValue(record.getCustomerOrderNumber());
			} else {
				customerOrderItem.setValue(record.getCustomerTripNumber());
			}
		}
		// Visible only when the agency config flag equals 1, but it is still added and saved while
		// hidden.
		customerOrderItem
				.setVisibility(app.travelAgencyConfig.getGuideAppCanChooseCustomerTripNumber() == 1 ? View.VISIBLE
						: View.GONE);
		// Shop records (type 3) get no customer order row, so saveArrange's lookup finds nothing
		// for them and sends no customerOrderId.
		if (record.getArrangeType() != 3) {
			item.addChildItem(customerOrderItem);
		}

		ArrangeParamsItem orderDateItem = new ArrangeParamsItem();
		orderDateItem.setEditType(1);
		orderDateItem.setTitle("行程日期");
		orderDateItem.setValue(record.getOrderDate());
		orderDateItem.setKey("orderDate");
		orderDateItem.setClickAction(13);

		// The resource name row carries a ResourceData seeded with the record's resource id and
		// name. saveArrange, requestPrice, requestAvailability, requestRebateRate and
		// requestSignNumber read that extra, and activity result 7 replaces it when another
		// resource is picked.
		ArrangeParamsItem resNameItem = new ArrangeParamsItem();
		resNameItem.setEditType(1);

		resNameItem.setKey("resName");
		resNameItem.setClickAction(1);
		resNameItem.setTextChangeAction(1);
		ResourceData resource = new ResourceData();
		resource.setId(record.getResourceId());
		resource.setName(record.getName());
		resNameItem.setExtra(resource);

		// Shared "resType" row that each type retitles (room type, food type, ticket type and so
		// on). The save call sends it under a different parameter name per type, and the price and
		// availability queries send it as "type".
		ArrangeParamsItem hotelTypeItem = new ArrangeParamsItem();
		hotelTypeItem.setEditType(3);
		hotelTypeItem.setKey("resType");
		hotelTypeItem.setClickAction(2);
		hotelTypeItem.setTextChangeAction(2);

		// Start, destination and shift rows start hidden; only the type 6 branch shows them and
		// adds them to the card.
		ArrangeParamsItem startPositionItem = new ArrangeParamsItem();
		startPositionItem.setEditType(2);
		startPositionItem.setTitle("始发地");
		startPositionItem.setKey("startPosition");
		startPositionItem.setVisibility(View.GONE);

		ArrangeParamsItem destinationPositionItem = new ArrangeParamsItem();
		destinationPositionItem.setEditType(2);
		destinationPositionItem.setTitle("目的地");
		destinationPositionItem.setKey("destinationPosition");
		destinationPositionItem.setVisibility(View.GONE);

		ArrangeParamsItem shiftNumberItem = new ArrangeParamsItem();
		shiftNumberItem.setEditType(2);
		shiftNumberItem.setTitle("班次");
		shiftNumberItem.setKey("shiftNumber");
		shiftNumberItem.setVisibility(View.GONE);

		// Received count and sell price feed calcReceiveTotal through their text change actions;
		// only the type 4 and 5 branches add these rows.
		ArrangeParamsItem receiveCountItem = new ArrangeParamsItem();
		receiveCountItem.setEditType(2);
		receiveCountItem.setTitle("实收数量");
		receiveCountItem.setKey("receiveCount");
		receiveCountItem.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		receiveCountItem.setTextChangeAction(8);

		ArrangeParamsItem sellPriceItem = new ArrangeParamsItem();
		sellPriceItem.setEditType(2);
		sellPriceItem.setTitle("卖价");
		sellPriceItem.setKey("sellPrice");
		sellPriceItem.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		sellPriceItem.setTextChangeAction(7);

		ArrangeParamsItem receiveTotalItem = new ArrangeParamsItem();
		receiveTotalItem.setEditType(2);
		receiveTotalItem.setTitle("实收金额");
		receiveTotalItem.setKey("receiveTotal");
		receiveTotalItem.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);

		// Count and free count are seeded from the record as "<number>" strings and are read back
		// by calcPayMoney and by the count check in checkAndSave.
		ArrangeParamsItem countItem = new ArrangeParamsItem();
		countItem.setEditType(2);
		countItem.setTitle("数量");
		countItem.setValue(record.getCount() + "");
		countItem.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		countItem.setKey("count");
		countItem.setTextChangeAction(3);

		new ArrangeParamsItem();
		ArrangeParamsItem freeCountItem = new ArrangeParamsItem();
		freeCountItem.setEditType(2);
		freeCountItem.setTitle("免去数量");
		freeCountItem.setValue(record.getFreeCount() + "");
		freeCountItem.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		freeCountItem.setKey("freeCount");
		freeCountItem.setTextChangeAction(4);

		// Holds numbers of nights for hotels and numbers of meals for restaurants; those branches
		// set its title and value and write 1 when the record holds 0.
		ArrangeParamsItem timesItem = new ArrangeParamsItem();
		timesItem.setEditType(2);
		timesItem.setInputType(InputType.TYPE_CLASS_NUMBER);
		timesItem.setKey("times");
		timesItem.setTextChangeAction(5);

		ArrangeParamsItem priceItem = new ArrangeParamsItem();
		priceItem.setEditType(2);
		priceItem.setTitle("单价");
		priceItem.setValue(record.getPrice() + "");
		priceItem.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		priceItem.setKey("price");
		priceItem.setTextChangeAction(6);

		// The payment row shows a label built from the arrange type and the record's cash type;
		// saveArrange turns that label back into a key with toPaymentKey.
		ArrangeParamsItem cashTypeItem = new ArrangeParamsItem();
		cashTypeItem.setEditType(1);
		cashTypeItem.setTitle("付款方式");
		cashTypeItem.setValue(CommonUtils.getPaymentLabel(
				record.getArrangeType(), record.getCashType()));
		cashTypeItem.setKey("payType");
		cashTypeItem.setClickAction(4);
		cashTypeItem.setTextChangeAction(9);

		ArrangeParamsItem signNumberItem = new ArrangeParamsItem();
		signNumberItem.setEditType(1);
		signNumberItem.setTitle("签单号");
		signNumberItem.setValue(record.getSignNumber());
		signNumberItem.setKey("signNumber");
		signNumberItem.setClickAction(5);
		signNumberItem.setTextChangeAction(10);
		// The sign number row is visible only when the record's cash type is "guideSign"; in every
		// other case it is added but hidden.
		if ("guideSign".equals(record.getCashType())) {
			signNumberItem.setVisibility(View.VISIBLE);
		} else {
			signNumberItem.setVisibility(View.GONE);
		}

		// The amount row's title is the payment label followed by "金额". Its value starts from the
		// record's reimbursed money, and calcPayMoney overwrites it when counts or prices change.
		ArrangeParamsItem pricePayMoneyItem = new ArrangeParamsItem();
		pricePayMoneyItem.setEditType(2);
		pricePayMoneyItem.setTitle(CommonUtils.getPaymentLabel(
				record.getArrangeType(), record.getCashType())
				+ "金额");
		pricePayMoneyItem
				.setValue(record.getGuideRealReimbMoney() + "");
		pricePayMoneyItem.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		pricePayMoneyItem.setKey("payMoney");
		pricePayMoneyItem.setTextChangeAction(11);

		// Each branch fills the summary rows, hides the ones it does not use and adds children in
		// display order. Several branches retitle or hide the shared rows built above before
		// adding them.
		switch (record.getArrangeType()) {
		case 1:
			HotelArrange hotelRecord = (HotelArrange) record;
			row1Name.setText("房间类型：");
			row1Value.setText(hotelRecord.getHotelType());
			row2Name.setText("入住时间：");
			row2Value.setText(hotelRecord.getArrivalTime());
			row3Name.setText("安排备注：");
			row3Value.setText(CommonUtils.nullToEmpty(hotelRecord.getRemark()));

			row4.setVisibility(View.GONE);

			item.addChildItem(orderDateItem);

			resNameItem.setTitle("酒店");
			resNameItem.setValue(record.getName());
			resNameItem.setVisibility(View.GONE);
			item.addChildItem(resNameItem);

			hotelTypeItem.setTitle("房间类型");
			hotelTypeItem.setValue(hotelRecord.getHotelType());
			item.addChildItem(hotelTypeItem);

			item.addChildItem(cashTypeItem);
			item.addChildItem(signNumberItem);

			timesItem.setTitle("天数");
			// Example: a hotel record with 0 nights shows "1" here, so calcPayMoney multiplies by
			// 1 rather than 0 until the user edits the row.
			timesItem.setValue((hotelRecord.getTimes() == 0 ? 1
					: hotelRecord.getTimes()) + "");
			item.addChildItem(timesItem);

			// When the config hides prices the price row is still added, so its text is still
			// saved; saveArrange sends "0" when it is left empty.
			priceItem.setVisibility(app.travelAgencyConfig
					.getGuideAppHidePriceInfo() == 1 ? View.GONE : View.VISIBLE);
			item.addChildItem(priceItem);

			item.addChildItem(countItem);
			item.addChildItem(freeCountItem);

			// Read-only hotel collection row, shown only when the record's mCollect is non-zero;
			// calcPayMoney subtracts the same mCollect for type 1.
			ArrangeParamsItem collectItem = new ArrangeParamsItem();
			collectItem.setEditType(2);
			collectItem.setCanEdit(false);
			collectItem.setTitle("酒店代收");
			collectItem.setValue(hotelRecord.getmCollect() + "");
			collectItem
					.setValueTextColorRes(R.color.text_gray_line);
			collectItem.setKey("collect");
			collectItem.setVisibility(hotelRecord.getmCollect() == 0 ? View.GONE
					: View.VISIBLE);
			item.addChildItem(collectItem);

			// With prices hidden, a guide-signed hotel record also hides the amount row. The row
			// is still added, so getItemText still finds it.
			if (app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1 && "guideSign".equals(record.getCashType())) {
				pricePayMoneyItem.setVisibility(View.GONE);
			}
			item.addChildItem(pricePayMoneyItem);

			break;
		case 2:
			RestaurantArrange restaurantRecord = (RestaurantArrange) record;
			// Maps the stored meal keyword to its display label; any other value leaves the label
			// empty, which requestSignNumber treats as no meal type for restaurants.
			String mealType = "";
			if ("breakfast".equals(restaurantRecord.getMealType())) {
				mealType = "早餐";
			} else if ("lunch".equals(restaurantRecord.getMealType())) {
				mealType = "午餐";
			} else if ("dinner".equals(restaurantRecord.getMealType())) {
				mealType = "晚餐";
			}
			row1Name.setText("餐饮类型：");
			// Example: a "lunch" record with food type "X" shows "午餐-X".
			row1Value.setText(mealType + "-" + restaurantRecord.getFoodType());
			row2Name.setText("用餐时间：");
			row2Value.setText(restaurantRecord.getArrivalTime());
			row3Name.setText("安排备注：");
			row3Value.setText(CommonUtils.nullToEmpty(restaurantRecord
					.getRemark()));
			row4.setVisibility(View.GONE);

			item.addChildItem(orderDateItem);

			resNameItem.setTitle("餐厅");
			resNameItem.setValue(record.getName());
			item.addChildItem(resNameItem);

			hotelTypeItem.setTitle("餐饮类型");
			hotelTypeItem.setValue(restaurantRecord.getFoodType());
			item.addChildItem(hotelTypeItem);

			// Meal category row that saveArrange and requestSignNumber translate back from the
			// label to breakfast, lunch or dinner.
			ArrangeParamsItem mealItem = new ArrangeParamsItem();
			mealItem.setEditType(1);
			mealItem.setTitle("用餐类别");
			mealItem.setValue(mealType);
			mealItem.setKey("mealType");
			mealItem.setClickAction(3);
			mealItem.setTextChangeAction(12);
			item.addChildItem(mealItem);

			item.addChildItem(cashTypeItem);
			item.addChildItem(signNumberItem);

			timesItem.setTitle("次数");
			timesItem.setValue((restaurantRecord.getTimes() == 0 ? 1
					: restaurantRecord.getTimes()) + "");
			item.addChildItem(timesItem);

			priceItem.setVisibility(app.travelAgencyConfig
					.getGuideAppHidePriceInfo() == 1 ? View.GONE : View.VISIBLE);
			item.addChildItem(priceItem);

			item.addChildItem(countItem);
			item.addChildItem(freeCountItem);

			if (app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1 && "guideSign".equals(record.getCashType())) {
				pricePayMoneyItem.setVisibility(View.GONE);
			}
			item.addChildItem(pricePayMoneyItem);

			break;
		case 3:
			// Shop records hide every summary row except the shop remark, and their card holds a
			// goods section instead of price and payment rows.
			ShopArrange shopRecord = (ShopArrange) record;
			row3.setVisibility(View.GONE);
			row4.setVisibility(View.GONE);

			row1Name.setText("商店备注：");
			row1Value.setText(shopRecord.getRemark());

			String goodsRemark = "";
			// Joins the remarks of goods that have one with "<br>" so the row can render them as
			// HTML. Example: goods A with "r1", goods B with no remark, goods C with "r2" give
			// "A：r1<br>C：r2". Row 2 is hidden afterwards, so this text is not shown.
			for (Goods goods : shopRecord.getShopGoodsOrderList()) {
				if (TextUtils.isEmpty(goods.getRemark())) {
					continue;
				}
				if (TextUtils.isEmpty(goodsRemark)) {
					goodsRemark += goods.getGoods() + "：" + goods.getRemark();
				} else {
					goodsRemark += "<br>" + goods.getGoods() + "："
							+ goods.getRemark();
				}
			}

			row2Name.setText("商品备注：");
			row2Name.setVisibility(View.GONE);
			row2Value.setText(Html.fromHtml(goodsRemark));
			row2Value.setVisibility(View.GONE);

			resNameItem.setTitle("购物店");
			resNameItem.setValue(record.getName());
			resNameItem.setVisibility(View.GONE);
			item.addChildItem(resNameItem);

			// Placeholder item with key "shop" and edit type 5. addItemViews renders the goods
			// section from it, and goods items are then added as its children, so it must come
			// before any goods are added or rendered.
			ArrangeParamsItem goods = new ArrangeParamsItem();
			goods.setKey("shop");
			goods.setValue(new ShopArrange());
			goods.setEditType(5);
			item.addChildItem(goods);

			item.addChildItem(orderDateItem);

			// For shops the count row holds the number of people who entered the store, and
			// saveArrange sends it as buyMemberCount.
			countItem.setTitle("进店人数");
			countItem.setValue(shopRecord.getBuyMemberCount() + "");
			item.addChildItem(countItem);
			break;
		case 4:
			SelfCompanyArrange selfCompanyRecord = (SelfCompanyArrange) record;
			row1Name.setText("自费项目：");
			row1Value.setText(selfCompanyRecord.getSelfType());
			row2Name.setText("安排备注：");
			row2Value.setText(CommonUtils.nullToEmpty(selfCompanyRecord
					.getRemark()));
			row3.setVisibility(View.GONE);
			row4.setVisibility(View.GONE);

			item.addChildItem(orderDateItem);

			resNameItem.setTitle("自费商家");
			resNameItem.setValue(record.getName());
			resNameItem.setVisibility(View.GONE);
			item.addChildItem(resNameItem);

			hotelTypeItem.setTitle("自费项目");
			hotelTypeItem.setValue(selfCompanyRecord.getSelfType());
			item.addChildItem(hotelTypeItem);

			item.addChildItem(cashTypeItem);
			item.addChildItem(signNumberItem);

			// Sell price is seeded here and, together with the received count, drives
			// calcReceiveTotal for type 4.
			sellPriceItem.setValue(selfCompanyRecord.getSellPrice()
					+ "");
			item.addChildItem(sellPriceItem);

			// For types 4 and 5 the price row is the base price, which calcRebates subtracts per
			// received unit when it works out the rebate margin.
			priceItem.setTitle("底价");
			priceItem.setVisibility(app.travelAgencyConfig
					.getGuideAppHidePriceInfo() == 1 ? View.GONE : View.VISIBLE);
			item.addChildItem(priceItem);

			receiveCountItem.setValue(selfCompanyRecord
					.getGuideRealReimbReceiveCount()
					+ "");
			item.addChildItem(receiveCountItem);

			receiveTotalItem
					.setValue(selfCompanyRecord.getGuideRealReimbReceiveMoney()
							+ "");
			item.addChildItem(receiveTotalItem);

			countItem.setTitle("实销数量");
			item.addChildItem(countItem);
			item.addChildItem(freeCountItem);

			if (app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1 && "guideSign".equals(record.getCashType())) {
				pricePayMoneyItem.setVisibility(View.GONE);
			}
			item.addChildItem(pricePayMoneyItem);
			break;
		case 5:
			ScenicArrange scenicRecord = (ScenicArrange) record;
			row1Name.setText("门票类别：");
			row1Value.setText(scenicRecord.getTicketType());
			row2Name.setText("安排备注：");
			row2Value.setText(CommonUtils.nullToEmpty(scenicRecord.getRemark()));
			row3.setVisibility(View.GONE);
			row4.setVisibility(View.GONE);

			item.addChildItem(orderDateItem);

			resNameItem.setTitle("景区");
			resNameItem.setValue(record.getName());
			resNameItem.setVisibility(View.GONE);
			item.addChildItem(resNameItem);

			hotelTypeItem.setTitle("门票类别");
			hotelTypeItem.setValue(scenicRecord.getTicketType());
			item.addChildItem(hotelTypeItem);

			// Checkbox row for the scenic extra flag; it is checked when the record's value
			// renders as "1", and saveArrange sends the item's stored value, not a view text.
			ArrangeParamsItem guideExtraItem = new ArrangeParamsItem();
			guideExtraItem.setEditType(9);
			guideExtraItem.setTitle("是否为加点");
			guideExtraItem.setValue(scenicRecord.getIsGuideExtra() + "");
			guideExtraItem.setKey("isGuideExtra");
			guideExtraItem.setCheckBoxChangeAction(1);

			item.addChildItem(guideExtraItem);

			item.addChildItem(cashTypeItem);
			item.addChildItem(signNumberItem);

			sellPriceItem.setValue(scenicRecord.getSellPrice() + "");
			item.addChildItem(sellPriceItem);

			priceItem.setTitle("底价");
			priceItem.setVisibility(app.travelAgencyConfig
					.getGuideAppHidePriceInfo() == 1 ? View.GONE : View.VISIBLE);
			item.addChildItem(priceItem);

			receiveCountItem.setValue(scenicRecord
					.getGuideRealReimbReceiveCount() + "");
			item.addChildItem(receiveCountItem);

			receiveTotalItem
					.setValue(scenicRecord.getGuideRealReimbReceiveMoney()
							+ "");
			// Only scenic records attach a change action to the received total, so editing it by
			// hand reaches calcRebates; for type 4 the received total row has no change action.
			receiveTotalItem.setTextChangeAction(13);
			item.addChildItem(receiveTotalItem);

			countItem.setTitle("实销数量");
			item.addChildItem(countItem);
			item.addChildItem(freeCountItem);

			if (app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1 && "guideSign".equals(record.getCashType())) {
				pricePayMoneyItem.setVisibility(View.GONE);
			}
			item.addChildItem(pricePayMoneyItem);

			// Driver and accompany rebate rows keep their rates in the extra. calcRebates
			// multiplies those rates by the margin, and requestRebateRate replaces them with the
			// contract rates.
			ArrangeParamsItem driverRebateItem = new ArrangeParamsItem();
			driverRebateItem.setEditType(2);
			driverRebateItem.setTitle("司机佣金现付");
			driverRebateItem.setValue(scenicRecord.getDriverRebate() + "");
			driverRebateItem.setExtra(scenicRecord.getDriverRate());
			driverRebateItem.setKey("driverRebate");
			driverRebateItem
					.setVisibility(app.travelAgencyConfig
							.getGuideAppCanInputDriverAndAccompanyRebate() == 1 ? View.VISIBLE
							: View.GONE);
			item.addChildItem(driverRebateItem);

			ArrangeParamsItem accompanyRebateItem = new ArrangeParamsItem();
			accompanyRebateItem.setEditType(2);
			accompanyRebateItem.setTitle("全陪佣金现付");
			accompanyRebateItem
					.setValue(scenicRecord.getAccompanyRebate() + "");
			accompanyRebateItem.setExtra(scenicRecord.getAccompanyRate());
			accompanyRebateItem.setKey("accompanyRebate");
			accompanyRebateItem
					.setVisibility(app.travelAgencyConfig
							.getGuideAppCanInputDriverAndAccompanyRebate() == 1 ? View.VISIBLE
							: View.GONE);
			item.addChildItem(accompanyRebateItem);

			break;
		case 6:
			TransportCompanyArrange transportRecord = (TransportCompanyArrange) record;
			row1Name.setText("交通类别：");
			row1Value.setText(transportRecord.getTransportType());
			row2Name.setText("地点信息：");
			row2Value.setText(CommonUtils.nullToEmpty(transportRecord
					.getStartPosition())
					+ "-"
					+ CommonUtils.nullToEmpty(transportRecord
							.getDestinationPosition())
					+ "\t\t"
					+ CommonUtils.nullToEmpty(transportRecord.getShiftNumber()));
			row3Name.setText("安排备注：");
			row3Value.setText(CommonUtils.nullToEmpty(transportRecord
					.getRemark()));
			row4.setVisibility(View.GONE);

			item.addChildItem(orderDateItem);

			resNameItem.setTitle("交通公司");
			resNameItem.setValue(record.getName());
			resNameItem.setVisibility(View.GONE);
			item.addChildItem(resNameItem);

			hotelTypeItem.setTitle("交通类别");
			hotelTypeItem.setValue(transportRecord.getTransportType());
			item.addChildItem(hotelTypeItem);

			startPositionItem.setTitle("始发地");
			startPositionItem.setValue(transportRecord.getStartPosition());
			startPositionItem.setVisibility(View.VISIBLE);
			item.addChildItem(startPositionItem);

			destinationPositionItem.setTitle("目的地");
			destinationPositionItem.setValue(transportRecord
					.getDestinationPosition());
			destinationPositionItem.setVisibility(View.VISIBLE);
			item.addChildItem(destinationPositionItem);

			shiftNumberItem.setTitle("班次");
			shiftNumberItem.setValue(transportRecord.getShiftNumber());
			shiftNumberItem.setVisibility(View.VISIBLE);
			item.addChildItem(shiftNumberItem);

			item.addChildItem(cashTypeItem);
			item.addChildItem(signNumberItem);

			item.addChildItem(priceItem);

			item.addChildItem(countItem);

			// Read-only subsidy row, shown only when non-zero; calcPayMoney subtracts the record's
			// subsidy from count times price for type 6.
			ArrangeParamsItem subsidyItem = new ArrangeParamsItem();
			subsidyItem.setEditType(2);
			subsidyItem.setCanEdit(false);
			subsidyItem.setTitle("返款");
			subsidyItem.setValue(transportRecord.getSubsidy() + "");
			subsidyItem
					.setValueTextColorRes(R.color.text_gray_line);
			subsidyItem.setKey("subsidy");
			subsidyItem.setVisibility(transportRecord.getSubsidy() == 0 ? View.GONE
					: View.VISIBLE);
			item.addChildItem(subsidyItem);

			item.addChildItem(pricePayMoneyItem);
			break;
		case 7:
			InsuranceArrange insuranceRecord = (InsuranceArrange) record;
			row1Name.setText("保险类型：");
			row1Value.setText(insuranceRecord.getInsuranceType());
			row2Name.setText("安排备注：");
			row2Value.setText(CommonUtils.nullToEmpty(insuranceRecord
					.getRemark()));
			row3.setVisibility(View.GONE);
			row4.setVisibility(View.GONE);

			item.addChildItem(orderDateItem);

			resNameItem.setTitle("保险公司");
			resNameItem.setValue(record.getName());
			resNameItem.setVisibility(View.GONE);
			item.addChildItem(resNameItem);

			hotelTypeItem.setTitle("险种");
			hotelTypeItem.setValue(insuranceRecord.getInsuranceType());
			item.addChildItem(hotelTypeItem);

			item.addChildItem(cashTypeItem);
			item.addChildItem(signNumberItem);

			item.addChildItem(priceItem);

			item.addChildItem(countItem);
			item.addChildItem(pricePayMoneyItem);
			break;
		case 8:
			OtherIncomeArrange otherIncomeRecord = (OtherIncomeArrange) record;
			row1Name.setText("安排备注：");
			row1Value.setText(otherIncomeRecord.getRemark());
			row2.setVisibility(View.GONE);
			row3.setVisibility(View.GONE);
			row4.setVisibility(View.GONE);

			ArrangeParamsItem otherIncomeItem=new ArrangeParamsItem();
			otherIncomeItem.setEditType(2);
			otherIncomeItem.setTitle("项目");
			otherIncomeItem.setKey("title");
			otherIncomeItem.setValue(otherIncomeRecord.getTitle());
			// The item name stays editable only when isGuideCreatable allows it; otherwise it is
			// locked and drawn in the grey used for read-only rows. The same rule applies to type
			// 9 below.
			if (!CommonUtils.isGuideCreatable(app, app.tripPlan,
					otherIncomeRecord)) {
				otherIncomeItem
						.setCanEdit(false);
				otherIncomeItem
						.setValueTextColorRes(R.color.text_gray_line);
			}
			item.addChildItem(otherIncomeItem);

			// Type 8 retitles the payment row as a collection method and adds no sign number row.
			cashTypeItem.setTitle("收款方式");
			item.addChildItem(cashTypeItem);

			item.addChildItem(priceItem);

			item.addChildItem(countItem);
			item.addChildItem(pricePayMoneyItem);
			break;
		case 9:
			OtherPayArrange otherPayRecord = (OtherPayArrange) record;
			row1Name.setText("安排备注：");
			row1Value.setText(otherPayRecord.getRemark());
			row2.setVisibility(View.GONE);
			row3.setVisibility(View.GONE);
			row4.setVisibility(View.GONE);

			ArrangeParamsItem otherPayItem=new ArrangeParamsItem();
			otherPayItem.setEditType(2);
			otherPayItem.setTitle("项目");
			otherPayItem.setKey("title");
			otherPayItem.setValue(otherPayRecord.getTitle());
			if (!CommonUtils.isGuideCreatable(app, app.tripPlan,
					otherPayRecord)) {
				otherPayItem
						.setCanEdit(false);
				otherPayItem
						.setValueTextColorRes(R.color.text_gray_line);
			}
			item.addChildItem(otherPayItem);

			item.addChildItem(cashTypeItem);
			item.addChildItem(priceItem);

			item.addChildItem(countItem);
			item.addChildItem(pricePayMoneyItem);
			break;
		case 10:
			BusArrange busRecord = (BusArrange) record;
			row1Name.setText("车辆类型：");
			row1Value.setText(CommonUtils.nullToEmpty(busRecord.getBusType())
					+ "\t\t"
					+ CommonUtils.nullToEmpty(busRecord.getLicenceNumber()));
			row2Name.setText("驾车司机：");
			row2Value.setText(CommonUtils.nullToEmpty(busRecord.getDriverName())
					+ "\t\t"
					+ CommonUtils.nullToEmpty(busRecord.getDriverMobileNumber()));
			row3Name.setText("用车时间：");
			row3Value.setText(busRecord.getStartUseDate() + "·"
					+ busRecord.getEndUseDate());
			row4Name.setText("安排备注：");
			row4Value.setText(CommonUtils.nullToEmpty(busRecord.getRemark()));

			resNameItem.setTitle("车辆公司");
			resNameItem.setValue(record.getName());
			resNameItem.setVisibility(View.GONE);
			item.addChildItem(resNameItem);

			hotelTypeItem.setTitle("车辆类型");
			hotelTypeItem.setValue(busRecord.getBusType());
			item.addChildItem(hotelTypeItem);

			// Driver and licence plate rows are edit type 3, so they accept typing and also open a
			// picker; activity result 7 fills them from the picked resource.
			ArrangeParamsItem driverItem = new ArrangeParamsItem();
			driverItem.setEditType(3);
			driverItem.setTitle("司机");
			driverItem.setValue(busRecord.getDriverName());
			driverItem.setKey("driver");
			driverItem.setClickAction(6);
			item.addChildItem(driverItem);

			ArrangeParamsItem driverMobileItem = new ArrangeParamsItem();
			driverMobileItem.setEditType(2);
			driverMobileItem.setTitle("司机手机");
			driverMobileItem.setValue(busRecord.getDriverMobileNumber());
			driverMobileItem.setKey("driverMobile");
			item.addChildItem(driverMobileItem);

			ArrangeParamsItem licenseNumberItem = new ArrangeParamsItem();
			licenseNumberItem.setEditType(3);
			licenseNumberItem.setTitle("车牌号");
			licenseNumberItem.setValue(busRecord.getLicenceNumber());
			licenseNumberItem.setKey("licenseNumber");
			licenseNumberItem.setClickAction(7);
			item.addChildItem(licenseNumberItem);

			// Start and end date rows stay hidden, but requestAvailability reads them as the date
			// range for type 10.
			ArrangeParamsItem startDateItem = new ArrangeParamsItem();
			startDateItem.setEditType(1);
			startDateItem.setTitle("用车开始日期");
			startDateItem.setValue(busRecord.getStartUseDate());
			startDateItem.setKey("startDate");
			startDateItem.setClickAction(8);
			startDateItem.setVisibility(View.GONE);
			item.addChildItem(startDateItem);

			ArrangeParamsItem endDateItem = new ArrangeParamsItem();
			endDateItem.setEditType(1);
			endDateItem.setTitle("用车结束日期");
			endDateItem.setValue(busRecord.getEndUseDate());
			endDateItem.setKey("endDate");
			endDateItem.setClickAction(9);
			endDateItem.setVisibility(View.GONE);
			item.addChildItem(endDateItem);

			item.addChildItem(cashTypeItem);
			item.addChildItem(signNumberItem);

			// For buses the price row shows the total settlement, and calcPayMoney subtracts net
			// pay and collection from it.
			priceItem.setTitle("车费");
			priceItem
					.setValue(busRecord.getmTotalSettlement() + "");
			item.addChildItem(priceItem);

			// Read-only net pay and collection rows are shown only when their amounts are
			// non-zero.
			ArrangeParamsItem netPayItem = new ArrangeParamsItem();
			netPayItem.setEditType(2);
			netPayItem.setCanEdit(false);
			netPayItem.setTitle("网付");
			netPayItem.setValue(busRecord.getmNetPay() + "");
			netPayItem.setValueTextColorRes(R.color.text_gray_line);
			netPayItem.setKey("netPay");
			netPayItem
					.setVisibility(busRecord.getmNetPay() == 0 ? View.GONE
							: View.VISIBLE);
			item.addChildItem(netPayItem);

			ArrangeParamsItem busCollectItem = new ArrangeParamsItem();
			busCollectItem.setEditType(2);
			busCollectItem.setCanEdit(false);
			busCollectItem.setTitle("车队代收");
			busCollectItem.setValue(busRecord.getmCollect() + "");
			busCollectItem
					.setValueTextColorRes(R.color.text_gray_line);
			busCollectItem.setKey("netPay");
			busCollectItem.setVisibility(busRecord.getmCollect() == 0 ? View.GONE
					: View.VISIBLE);
			item.addChildItem(busCollectItem);

			if (app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1 && "guideSign".equals(record.getCashType())) {
				pricePayMoneyItem.setVisibility(View.GONE);
			}
			item.addChildItem(pricePayMoneyItem);
			break;
		}

		// Every type ends with the booking remark row; activity result 10 writes the entered text
		// into it.
		ArrangeParamsItem remarkItem = new ArrangeParamsItem();
		remarkItem.setEditType(1);
		remarkItem.setTitle("记账备注");
		remarkItem.setKey("remark");
		remarkItem.setValue(record.getGuideRealReimbRemark());
		remarkItem.setClickAction(11);
		item.addChildItem(remarkItem);

		// Children are rendered before the images are bound, so the card's grid exists and is
		// filled after every row view is in place.
		addItemViews(container, item.getItemList());
		// Stored images are one comma-separated string; "a.jpg,b.jpg" becomes two entries, and an
		// empty string adds none. saveArrange joins the list back the same way.
		if (!TextUtils.isEmpty(record.getGuideRealReimbImage())) {
			for (String imageUrl : record.getGuideRealReimbImage().split(",")) {
				item.getImageList().add(imageUrl);
			}
		}
		bindImages(item);

	}

	/**
	 * Inflates one view per item, stores it on the item with setItemView and attaches it to the
	 * container in list order. Edit type 11 recurses through bindRecord into the card's own
	 * children. getItemText and setItemText depend on every keyed row having its view stored here.
	 */
	private void addItemViews(ViewGroup container, List<ArrangeParamsItem> items) {

		for (ArrangeParamsItem item : items) {

			ViewGroup itemView = null;

			switch (item.getEditType()) {
			case 11:
				itemView = (ViewGroup) inflater.inflate(
						R.layout.arrange_params_item_arrange, null);

				item.setItemView(itemView);
				bindRecord(itemView, item);
				break;
			case 9:
				itemView = (ViewGroup) inflater.inflate(
						R.layout.arrange_params_item_checkbox, null);

				item.setItemView(itemView);
				// Hidden rows are still inflated and attached, so lookups by key keep working for
				// them.
				itemView.setVisibility(item.getVisibility());

				TextView itemCheckBoxTitle = (TextView) itemView
						.findViewById(R.id.arrange_params_item_checkbox_title);
				CheckBox itemCheckBox = (CheckBox) itemView
						.findViewById(R.id.arrange_params_item_checkbox);
				itemView.setBackgroundColor(activity.getResources().getColor(
						item.getItemBackGroundRes()));
				itemCheckBoxTitle.setTextColor(activity.getResources()
						.getColor(item.getTitleTextColorRes()));
				itemCheckBoxTitle.setText(item.getTitle());
				// A value of "1" checks the box; any other value, including null, leaves it
				// unchecked.
				if ("1".equals(CommonUtils.toSafeString(item.getValue()))) {
					itemCheckBox.setChecked(true);
				} else {
					itemCheckBox.setChecked(false);
				}

				// tapping the whole row toggles the checkbox
				itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						CheckBox checkBox = (CheckBox) view
								.findViewById(R.id.arrange_params_item_checkbox);
						checkBox.setChecked(!checkBox.isChecked());
					}
				});
				itemCheckBox
						.setOnCheckedChangeListener(new ArrangeCheckedListener(
								TripPlanArrangeActivity.this, item
										.getCheckBoxChangeAction(), item));
				// Locked when the trip plan is not reimbursable or when the item is read-only;
				// either condition alone is enough.
				if (!CommonUtils.isReimbursable(app.tripPlan, null)) {
					itemCheckBox.setEnabled(false);
					itemView.setEnabled(false);
				}
				if (!item.isCanEdit()) {
					itemCheckBox.setEnabled(false);
					itemView.setEnabled(false);
				}
				break;
			// Shop goods section: the add button gets a listener bound to the card, and
			// addShopGoods builds and renders the existing goods from the card's ShopArrange.
			case 5:
				itemView = (ViewGroup) inflater.inflate(
						R.layout.arrange_params_item_shop, null);
				item.setItemView(itemView);

				itemView.findViewById(R.id.goods_add_btn).setOnClickListener(
						new ShopGoodsAddListener(this, item.getParentItem()));
				// When the plan is not reimbursable the add-goods area is hidden, so no goods can
				// be added.
				if (!CommonUtils.isReimbursable(app.tripPlan, null)) {
					itemView.findViewById(R.id.goods_add_layout).setVisibility(
							View.GONE);
				}
				addShopGoods(item.getParentItem());
				break;
			// Selection row: the text is not focusable, so values change only through the click
			// action or by code; text changes still reach the row's text watcher.
			case 1:
				itemView = (ViewGroup) inflater.inflate(
						R.layout.arrange_params_item_select_edit, null);

				item.setItemView(itemView);
				itemView.setVisibility(item.getVisibility());

				TextView itemSelectTitle = (TextView) itemView
						.findViewById(R.id.arrange_params_item_select_edit_title);
				EditText itemSelectValue = (EditText) itemView
						.findViewById(R.id.arrange_params_item_select_edit_value);
				View itemSelectArrow = itemView
						.findViewById(R.id.arrange_params_item_select_edit_arrow);

				itemView.setBackgroundColor(activity.getResources().getColor(
						item.getItemBackGroundRes()));
				itemSelectValue.setBackgroundColor(activity.getResources()
						.getColor(item.getItemBackGroundRes()));
				itemSelectTitle.setTextColor(activity.getResources().getColor(
						item.getTitleTextColorRes()));
				itemSelectValue.setTextColor(activity.getResources().getColor(
						item.getValueTextColorRes()));

				if (item.getInputType() != InputType.TYPE_NULL) {
					itemSelectValue.setInputType(item.getInputType());
				}
				itemSelectTitle.setText(item.getTitle());
				itemSelectValue.setText(CommonUtils.toSafeString(item.getValue()));
				itemSelectValue.setFocusable(false);

				// When the plan is not reimbursable no click or text listeners are attached and
				// the arrow is hidden, so the row stays read-only.
				if (CommonUtils.isReimbursable(app.tripPlan, null)) {
					itemSelectValue.setOnClickListener(new ArrangeItemClickListener(this,
							item.getClickAction(), item));
					itemView.setOnClickListener(new ArrangeItemClickListener(this,
							item.getClickAction(), item));
					itemSelectValue
							.addTextChangedListener(new ArrangeTextWatcher(this,
									item.getTextChangeAction(), item));
				} else {
					itemSelectArrow.setVisibility(View.GONE);
				}

				if (!item.isCanEdit()) {
					itemSelectArrow.setVisibility(View.GONE);
				}
				break;
			// Editable selection row: unlike type 1 the text stays focusable, so it accepts typing
			// and also opens its picker from the row.
			case 3:
				itemView = (ViewGroup) inflater.inflate(
						R.layout.arrange_params_item_select_edit, null);

				item.setItemView(itemView);
				itemView.setVisibility(item.getVisibility());
				TextView itemBindTitle = (TextView) itemView
						.findViewById(R.id.arrange_params_item_select_edit_title);
				EditText itemBindValue = (EditText) itemView
						.findViewById(R.id.arrange_params_item_select_edit_value);
				View itemBindArrow = itemView
						.findViewById(R.id.arrange_params_item_select_edit_arrow);

				itemView.setBackgroundColor(activity.getResources().getColor(
						item.getItemBackGroundRes()));
				itemBindValue.setBackgroundColor(activity.getResources()
						.getColor(item.getItemBackGroundRes()));
				itemBindTitle.setTextColor(activity.getResources().getColor(
						item.getTitleTextColorRes()));
				itemBindValue.setTextColor(activity.getResources().getColor(
						item.getValueTextColorRes()));

				itemBindTitle.setText(item.getTitle());
				itemBindValue.setText(CommonUtils.toSafeString(item.getValue()));

				if (CommonUtils.isReimbursable(app.tripPlan, null)) {
					itemView.setOnClickListener(new ArrangeItemClickListener(this,
							item.getClickAction(), item));
					itemBindValue
							.addTextChangedListener(new ArrangeTextWatcher(this,
									item.getTextChangeAction(), item));
				} else {
					// When the plan is not reimbursable the text field is disabled as well as the
					// arrow hidden.
					itemBindValue.setEnabled(false);
					itemBindArrow.setVisibility(View.GONE);
				}

				if (!item.isCanEdit()) {
					itemBindValue.setEnabled(false);
					itemBindArrow.setVisibility(View.GONE);
				}
				break;
			// Plain input row with no arrow; the text watcher runs its change action on every
			// edit, and ZeroClearFocusListener is attached to the field's focus changes.
			case 2:
				itemView = (ViewGroup) inflater.inflate(
						R.layout.arrange_params_item_select_edit, null);

				item.setItemView(itemView);
				itemView.setVisibility(item.getVisibility());
				TextView itemEditTitle = (TextView) itemView
						.findViewById(R.id.arrange_params_item_select_edit_title);
				EditText itemEditValue = (EditText) itemView
						.findViewById(R.id.arrange_params_item_select_edit_value);
				View itemArrow = itemView
						.findViewById(R.id.arrange_params_item_select_edit_arrow);

				itemView.setBackgroundColor(activity.getResources().getColor(
						item.getItemBackGroundRes()));
				itemEditValue.setBackgroundColor(activity.getResources()
						.getColor(item.getItemBackGroundRes()));
				itemEditTitle.setTextColor(activity.getResources().getColor(
						item.getTitleTextColorRes()));
				itemEditValue.setTextColor(activity.getResources().getColor(
						item.getValueTextColorRes()));

				itemArrow.setVisibility(View.GONE);
				if (item.getInputType() != InputType.TYPE_NULL) {
					itemEditValue.setInputType(item.getInputType());
				}
				itemEditTitle.setText(item.getTitle());
				itemEditValue.setText(CommonUtils.toSafeString(item.getValue()));
				itemEditValue.addTextChangedListener(new ArrangeTextWatcher(this,
						item.getTextChangeAction(), item));
				itemEditValue
						.setOnFocusChangeListener(new ZeroClearFocusListener());
				// Disabled when the plan is not reimbursable or the item is read-only.
				if (!CommonUtils.isReimbursable(app.tripPlan, null)) {
					itemEditValue.setEnabled(false);
				}
				if (!item.isCanEdit()) {
					itemEditValue.setEnabled(false);
				}
				break;
			default:
				itemView = null;
				break;
			}
			container.addView(itemView);
		}
	}

	/**
	 * Builds one goods item for each goods entry in the card's ShopArrange and then renders the
	 * whole goods section. The shop item must already hold the "shop" child, and its view must
	 * exist before the render step runs.
	 */
	private void addShopGoods(ArrangeParamsItem shopItem) {
		for (Goods goods : ((ShopArrange) (BaseArrange) shopItem.getValue())
				.getShopGoodsOrderList()) {
			addGoodsItem(shopItem, goods);
		}
		addShopGoodsViews(shopItem);
	}

	/**
	 * Appends one goods item (edit type 6) under the card's "shop" child, with name, bought
	 * amount, collection, rebate and remark rows. It does not render anything; callers must run
	 * addShopGoodsViews afterwards.
	 */
	void addGoodsItem(ArrangeParamsItem shopItem, Goods goods) {
		ArrangeParamsItem container = findItem(shopItem.getItemList(), "shop");
		ArrangeParamsItem goodsItem = new ArrangeParamsItem();
		goodsItem.setEditType(6);
		goodsItem.setKey("goods");
		goodsItem.setValue(goods);

		ArrangeParamsItem goodsName = new ArrangeParamsItem();
		goodsName.setEditType(7);
		goodsName.setKey("goodsName");
		goodsName.setValue(goods.getGoods());
		goodsItem.addChildItem(goodsName);

		ArrangeParamsItem goodsBuyMoney = new ArrangeParamsItem();
		goodsBuyMoney.setEditType(8);
		goodsBuyMoney.setTitle("打单");
		goodsBuyMoney.setKey("goodsBuyMoney");
		// Changes to the bought amount run change action 15, which leads to calcRebates, where the
		// rebate equals the rate times this amount for shops.
		goodsBuyMoney.setValue(goods.getBuyMoney());
		goodsBuyMoney.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		goodsBuyMoney.setTextChangeAction(15);
		goodsItem.addChildItem(goodsBuyMoney);

		ArrangeParamsItem goodsCollect = new ArrangeParamsItem();
		goodsCollect.setEditType(8);
		goodsCollect.setTitle("代收");
		goodsCollect.setKey("goodsCollect");
		goodsCollect.setValue(goods.getmGuideCollect());
		goodsCollect.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		goodsItem.addChildItem(goodsCollect);

		ArrangeParamsItem goodsDriverRebate = new ArrangeParamsItem();
		goodsDriverRebate.setEditType(8);
		goodsDriverRebate.setTitle("司机佣金现付");
		goodsDriverRebate.setKey("driverRebate");
		goodsDriverRebate.setValue(goods.getDriverRebate());
		// Each rebate row holds the goods' rate in its extra; requestRebateRate overwrites these
		// rates after a goods name change.
		goodsDriverRebate.setExtra(goods.getDriverRate());
		goodsDriverRebate.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		goodsDriverRebate
				.setVisibility(app.travelAgencyConfig
						.getGuideAppCanInputDriverAndAccompanyRebate() == 1 ? View.VISIBLE
						: View.GONE);
		goodsItem.addChildItem(goodsDriverRebate);

		ArrangeParamsItem accompanyRebate = new ArrangeParamsItem();
		accompanyRebate.setEditType(8);
		accompanyRebate.setTitle("全陪佣金现付");
		accompanyRebate.setKey("accompanyRebate");
		accompanyRebate.setValue(goods.getAccompanyRebate());
		accompanyRebate.setExtra(goods.getAccompanyRate());
		accompanyRebate.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		accompanyRebate
				.setVisibility(app.travelAgencyConfig
						.getGuideAppCanInputDriverAndAccompanyRebate() == 1 ? View.VISIBLE
						: View.GONE);
		goodsItem.addChildItem(accompanyRebate);

		ArrangeParamsItem goodsRemark = new ArrangeParamsItem();
		goodsRemark.setEditType(12);
		goodsRemark.setTitle("商品备注");
		goodsRemark.setKey("goodsRemark");
		goodsRemark.setValue(goods.getRemark());
		goodsItem.addChildItem(goodsRemark);
		container.addChildItem(goodsItem);
	}

	/**
	 * Clears the goods container and re-inflates every goods item from scratch, so it can be
	 * called again after goods are added or deleted. Each goods wrapper and each row view is
	 * stored back on its item, replacing the previous views.
	 */
	void addShopGoodsViews(ArrangeParamsItem shopItem) {
		ArrangeParamsItem goodsItem_vg = findItem(shopItem.getItemList(), "shop");
		ViewGroup containerView = (ViewGroup) goodsItem_vg.getItemView()
				.findViewById(R.id.container);
		containerView.removeAllViews();
		for (ArrangeParamsItem item_vg : goodsItem_vg.getItemList()) {
			ViewGroup wrapper = (ViewGroup) inflater.inflate(
					R.layout.arrange_params_item_goods_container,
					containerView, false);
			item_vg.setItemView(wrapper);
			for (ArrangeParamsItem item : item_vg.getItemList()) {
				ViewGroup view = null;
				Goods goods = (Goods) item_vg.getValue();
				switch (item.getEditType()) {
				case 7:
					view = (ViewGroup) inflater.inflate(
							R.layout.arrange_params_item_goods_title, null);
					EditText editItemValue = (EditText) view
							.findViewById(R.id.arrange_params_item_select_edit_value);

					editItemValue.setText(CommonUtils.toSafeString(item
							.getValue()));
					// The goods name has its own actions: 14 for text changes and selection, 15
					// for delete and 16 for the log button.
					editItemValue.addTextChangedListener(new ArrangeTextWatcher(this,
							14, item));
					View goodsSelectBtn = view
							.findViewById(R.id.arrange_shop_goods_name_select);
					goodsSelectBtn
							.setOnClickListener(new ArrangeItemClickListener(
									this, 14, item));
					View goodsDeleteBtn = view
							.findViewById(R.id.arrange_shop_goods_deletebtn);
					goodsDeleteBtn
							.setOnClickListener(new ArrangeItemClickListener(
									this, 15, item));
					View goodsLogBtn = view
							.findViewById(R.id.arrange_shop_goods_logbtn);
					goodsLogBtn.setOnClickListener(new ArrangeItemClickListener(
							this, 16, item));
					// New goods have no log yet, so the log button is hidden for them.
					if (goods.isNew()) {
						view.findViewById(R.id.arrange_shop_goods_logbtn)
								.setVisibility(View.GONE);
					}
					// When the plan is not reimbursable the name cannot be edited and the select
					// and delete buttons are hidden.
					if (!CommonUtils.isReimbursable(app.tripPlan, null)) {
						editItemValue.setEnabled(false);
						view.findViewById(R.id.arrange_shop_goods_name_select)
								.setVisibility(View.GONE);
						view.findViewById(R.id.arrange_shop_goods_deletebtn)
								.setVisibility(View.GONE);
					}
					break;
				case 8:
					view = (ViewGroup) inflater.inflate(
							R.layout.arrange_params_item_goods_select_edit,
							null);

					TextView goodsEditTitle1 = (TextView) view
							.findViewById(R.id.arrange_params_item_select_edit_title);
					EditText goodsEditValue1 = (EditText) view
							.findViewById(R.id.arrange_params_item_select_edit_value);
					View goodsEditArrow1 = view
							.findViewById(R.id.arrange_params_item_select_edit_arrow);

					goodsEditTitle1.setTextColor(activity.getResources()
							.getColor(item.getTitleTextColorRes()));

					goodsEditArrow1.setVisibility(View.GONE);
					if (item.getInputType() != InputType.TYPE_NULL) {
						goodsEditValue1.setInputType(item.getInputType());
					}
					goodsEditTitle1.setText(item.getTitle());
					goodsEditValue1.setText(CommonUtils.toSafeString(item
							.getValue()));
					goodsEditValue1.addTextChangedListener(new ArrangeTextWatcher(
							this, item.getTextChangeAction(), item));
					goodsEditValue1
							.setOnFocusChangeListener(new ZeroClearFocusListener());
					if (!CommonUtils.isReimbursable(app.tripPlan, null)) {
						goodsEditValue1.setEnabled(false);
					}
					break;
				case 12:
					view = (ViewGroup) inflater.inflate(
							R.layout.arrange_params_item_goods_select_edit,
							null);

					TextView goodsTextTitle = (TextView) view
							.findViewById(R.id.arrange_params_item_select_edit_title);
					EditText goodsTextValue = (EditText) view
							.findViewById(R.id.arrange_params_item_select_edit_value);
					View goodsTextArrow = view
							.findViewById(R.id.arrange_params_item_select_edit_arrow);
					goodsTextTitle.setTextColor(activity.getResources()
							.getColor(item.getTitleTextColorRes()));
					goodsTextArrow.setVisibility(View.GONE);
					goodsTextTitle.setText(item.getTitle());
					goodsTextValue.setText(CommonUtils.toSafeString(item
							.getValue()));
					// The remark row uses change action 0, while the name row uses 14.
					goodsTextValue.addTextChangedListener(new ArrangeTextWatcher(this,
							0, item));

					break;
				default:
					break;
				}

				view.setVisibility(item.getVisibility());
				item.setItemView(view);
				wrapper.addView(view);

			}

			containerView.addView(wrapper);
		}
	}

	/**
	 * Record of the card being edited, read by every type-dependent helper below.
	 */
	BaseArrange currentArrange;

	HttpTask saveRequest;
	/**
	 * saveCount is the number of queued cards and saveIndex the one being saved; onFinish advances
	 * the index to chain batch saves.
	 */
	int saveCount;
	int saveIndex;
	/**
	 * Saving state: the queue is copied from arrangeItems, results collect one entry per server
	 * reply, and pending collects cards the server rejected. submit clears all three before each
	 * run.
	 */
	ArrayList<ArrangeParamsItem> saveQueue = new ArrayList<ArrangeParamsItem>();
	ArrayList<ArrangeSaveResult> saveResults = new ArrayList<ArrangeSaveResult>();
	ArrayList<ArrangeParamsItem> pendingItems = new ArrayList<ArrangeParamsItem>();
	HttpTask deleteGoodsRequest;

	/**
	 * Loads the plan's customer orders, then offers them; calls while one is in flight are ignored.
	 * A failure shows the message and keeps the previous list.
	 */
	final void requestCustomerOrders() {
		if (customerOrderRequest != null) {
			return;
		}
		customerOrderRequest = HttpTask.newInstance(context, ApiConstants.CUSTOMER_ORDERS)
				.addParam("token", app.token)
				.addParam("planGuideReimbId",
						app.tripPlan.getId() + "");
		customerOrderRequest
				.execute(new TaskListener() {

					@Override
					public void onStart(HttpTask task) {
					}

					@Override
					public void onSuccess(HttpTask task, String json) {
						ListDataResponse result = ListDataResponse.parse(json, CustomerOrder.class);
						// Data is replaced only when the response carries a list, so an empty
						// response keeps any earlier list; the picker opens on every successful
						// response.
						if (ErrorChecker.checkResponse(activity, result)) {
							if (result.data != null) {
								customerOrders = result.data;
							}
							selectCustomerOrder();
						}
					}

					@Override
					public void onFailure(HttpTask task, String message) {
						CommonUtils.showToast(context, message, 0, true);
					}

					@Override
					public void onCancel(HttpTask task) {
					}

					@Override
					public void onFinish(HttpTask task) {
						// Clearing the guard in onFinish lets a later tap reload the list whether
						// the call succeeded, failed or was cancelled.
						customerOrderRequest = null;
					}
				});
	}

	/**
	 * Opens the picker with "清空" at position 0 followed by one entry per order, labelled with its
	 * serial number when it has no trip number. The pick returns under request code 8; without
	 * orders it only shows a toast.
	 */
	final void selectCustomerOrder() {
		if (customerOrders != null && customerOrders.size() != 0) {
			ArrayList<String> options = new ArrayList<String>();
			options.add("清空");
			for (CustomerOrder order : customerOrders) {
				if (TextUtils.isEmpty(order.getCustomerTripNumber())) {
					options.add("客人流水号：" + order.getOrderNumber());
					continue;
				}
				options.add("客人小团号：" + order.getCustomerTripNumber());
			}
			Intent intent = new Intent(activity, SysDictionaryActivity.class);
			intent.putExtra("title", "客人小团号/流水号");
			intent.putExtra("data", options);
			startActivityForResult(intent, 8);
			return;
		}
		CommonUtils.showToast(context, "当前团没有客人小组", Toast.LENGTH_LONG);
	}

	/**
	 * Deletes one saved goods entry on the server. On success the goods item is removed from the
	 * shop container, the card's goods views are rebuilt and the refresh broadcasts go out,
	 * including the home one.
	 */
	final void deleteShopGoods(final ArrangeParamsItem shopGoodsItem) {
		Goods goods = (Goods) shopGoodsItem.getValue();
		if (deleteGoodsRequest != null) {
			return;
		}
		deleteGoodsRequest = HttpTask.newInstance(context, ApiConstants.DELETE_ARRANGE)
				.addParam("token", app.token)
				.addParam("method", "deleteShopGoodsOrderReimb")
				.addParam("id", goods.getId() + "");
		deleteGoodsRequest
				.execute(new TaskListener() {

					@Override
					public void onStart(HttpTask task) {
					}

					@Override
					public void onSuccess(HttpTask task, String json) {
						Response result = Response.parse(json);
						CommonUtils.showToast(context, result.message, 0,
								true);
						if (result.success == 1) {
							ArrangeParamsItem shopItem = shopGoodsItem.getParentItem();
							shopItem.getItemList().remove(shopGoodsItem);
							// The goods item's parent is the "shop" container and that container's
							// parent is the card, which addShopGoodsViews expects.
							addShopGoodsViews(shopItem.getParentItem());
							sendRefreshBroadcasts(true);
						}
					}

					@Override
					public void onFailure(HttpTask task, String message) {
						CommonUtils.showToast(context, message, 0, true);
					}

					@Override
					public void onCancel(HttpTask task) {
					}

					@Override
					public void onFinish(HttpTask task) {
						deleteGoodsRequest = null;
					}
				});
	}

	/**
	 * Builds the reimbursement call for one card from the current view texts and sends it. Only
	 * one save runs at a time, and its onFinish starts the next queued card in a batch. Parameters
	 * that are specific to the arrange type come first; shared payment, customer-order, remark and
	 * image fields follow.
	 */
	final void saveArrange(final ArrangeParamsItem arrangeItem) {
		BaseArrange record = (BaseArrange) arrangeItem.getValue();

		ResourceData resource = null;
		if (findItem(arrangeItem.getItemList(), "resName") != null) {
			resource = (ResourceData) findItem(arrangeItem.getItemList(), "resName").getExtra();
		}

		// While a save is running a second call is ignored; batch chaining relies on onFinish
		// clearing this field before it calls saveArrange again.
		if (saveRequest != null) {
			return;
		}
		saveRequest = HttpTask
				.newInstance(context, ApiConstants.ORDER_REIMB)
				.addParam("token", app.token)
				.addParam("id", record.getId() + "");
		switch (record.getArrangeType()) {
		case 1:
			saveRequest
					.addParam("method", "hotelOrderReimb")
					.addParam(
							"count",
							getItemText(arrangeItem.getItemList(), "count"))
					.addParam(
							"freeCount",
							getItemText(
									arrangeItem.getItemList(), "freeCount"))
					.addParam(
							"times",
							getItemText(arrangeItem.getItemList(),
									"times"))
					.addParam(
							"price",
							(TextUtils.isEmpty(getItemText(
									arrangeItem.getItemList(), "price")) && app.travelAgencyConfig
									.getGuideAppHidePriceInfo() == 1) ? "0"
									: getItemText(arrangeItem.getItemList(),
											"price"))
					.addParam(
							"hotelType",
							getItemText(
									arrangeItem.getItemList(), "resType"));
			break;
		case 2:
			// Converts the meal label back to its keyword; an unrecognised label sends an empty
			// mealType.
			String mealType = "";
			if ("早餐".equals(getItemText(
					arrangeItem.getItemList(), "mealType"))) {
				mealType = "breakfast";
			} else if ("午餐".equals(getItemText(
					arrangeItem.getItemList(), "mealType"))) {
				mealType = "lunch";
			} else if ("晚餐".equals(getItemText(
					arrangeItem.getItemList(), "mealType"))) {
				mealType = "dinner";
			}
			saveRequest
					.addParam("method", "restaurantOrderReimb")
					.addParam("resourceId", resource.getId() + "")
					.addParam(
							"foodType",
							getItemText(
									arrangeItem.getItemList(), "resType"))
					.addParam("mealType", mealType)
					.addParam(
							"count",
							getItemText(arrangeItem.getItemList(), "count"))
					.addParam(
							"freeCount",
							getItemText(
									arrangeItem.getItemList(), "freeCount"))
					.addParam(
							"times",
							getItemText(arrangeItem.getItemList(),
									"times"))
					.addParam(
							"price",
							(TextUtils.isEmpty(getItemText(
									arrangeItem.getItemList(), "price")) && app.travelAgencyConfig
									.getGuideAppHidePriceInfo() == 1) ? "0"
									: getItemText(arrangeItem.getItemList(),
											"price"));
			break;
		case 3:
			// Shop cards send their goods as a JSON array with one map per goods item in display
			// order, each holding the goods id and the row texts. The rebate fields are included
			// only when the config allows rebate input.
			List<Map<String, Object>> goodsList = new ArrayList<Map<String, Object>>();
			for (ArrangeParamsItem goodsItem : findItem(
					arrangeItem.getItemList(), "shop").getItemList()) {
				Goods goods = (Goods) goodsItem.getValue();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("shopGoodsOrderId", goods.getId());
				map.put("goods", getItemText(goodsItem.getItemList(),
						"goodsName"));
				map.put("buyMoney", getItemText(goodsItem.getItemList(),
						"goodsBuyMoney"));
				map.put("mGuideCollect", getItemText(goodsItem.getItemList(),
						"goodsCollect"));
				if (app.travelAgencyConfig.getGuideAppCanInputDriverAndAccompanyRebate() == 1) {
					map.put("driverRebate", getItemText(goodsItem.getItemList(),
							"driverRebate"));
					map.put("accompanyRebate",
							getItemText(goodsItem.getItemList(),
									"accompanyRebate"));
				}
				map.put("remark", getItemText(goodsItem.getItemList(),
						"goodsRemark"));

				goodsList.add(map);
			}
			String goodsJson = new GsonBuilder().create().toJson(goodsList);

			saveRequest
					.addParam("method", "shopOrderReimb")
					.addParam("buyMemberCount",
							getItemText(
									arrangeItem.getItemList(), "count"))
					.addParam("shopGoodsOrderJson", goodsJson);
			break;
		case 4:
			saveRequest
					.addParam("method", "selfCompanyOrderReimb")
					.addParam(
							"guideRealReimbReceiveCount",
							getItemText(
									arrangeItem.getItemList(),
									"receiveCount"))
					.addParam(
							"sellPrice",
							getItemText(
									arrangeItem.getItemList(), "sellPrice"))
					.addParam(
							"guideRealReimbReceiveMoney",
							getItemText(
									arrangeItem.getItemList(),
									"receiveTotal"))
					.addParam(
							"count",
							getItemText(arrangeItem.getItemList(), "count"))
					.addParam(
							"freeCount",
							getItemText(
									arrangeItem.getItemList(), "freeCount"))
					.addParam(
							"price",
							(TextUtils.isEmpty(getItemText(
									arrangeItem.getItemList(), "price")) && app.travelAgencyConfig
									.getGuideAppHidePriceInfo() == 1) ? "0"
									: getItemText(arrangeItem.getItemList(),
											"price"))
					.addParam(
							"selfType",
							getItemText(
									arrangeItem.getItemList(), "resType"));
			break;
		case 5:
			saveRequest
					.addParam("method", "scenicOrderReimb")
					.addParam(
							"isGuideExtra",
							findItem(arrangeItem.getItemList(),
									"isGuideExtra").getValue() + "");
			// Scenic saves replace empty received count and received money with "0".
			if (TextUtils.isEmpty(getItemText(
					arrangeItem.getItemList(), "receiveCount"))) {
				saveRequest.addParam("guideRealReimbReceiveCount", "0");
			} else {
				saveRequest.addParam(
						"guideRealReimbReceiveCount",
						getItemText(arrangeItem.getItemList(),
								"receiveCount"));
			}
			// An empty sell price falls back to the price, and then to "0". Example: sell price ""
			// and price "80" send sellPrice "80"; both empty send "0".
			if (TextUtils.isEmpty(getItemText(
					arrangeItem.getItemList(), "sellPrice"))) {
				if (TextUtils.isEmpty(getItemText(
						arrangeItem.getItemList(), "price"))) {
					saveRequest.addParam("sellPrice", "0");
				} else {
					saveRequest
							.addParam("sellPrice", getItemText(
									arrangeItem.getItemList(), "price"));
				}
			} else {
				saveRequest
						.addParam(
								"sellPrice",
								getItemText(arrangeItem.getItemList(),
										"sellPrice"));
			}
			if (TextUtils.isEmpty(getItemText(
					arrangeItem.getItemList(), "receiveTotal"))) {
				saveRequest.addParam("guideRealReimbReceiveMoney", "0");
			} else {
				saveRequest.addParam(
						"guideRealReimbReceiveMoney",
						getItemText(arrangeItem.getItemList(),
								"receiveTotal"));
			}
			saveRequest
					.addParam(
							"count",
							getItemText(arrangeItem.getItemList(), "count"))
					.addParam(
							"freeCount",
							getItemText(
									arrangeItem.getItemList(), "freeCount"));
			if (app.travelAgencyConfig
					.getGuideAppCanInputDriverAndAccompanyRebate() == 1) {
				saveRequest.addParam(
						"driverRebate",
						getItemText(arrangeItem.getItemList(),
								"driverRebate"));
				saveRequest.addParam(
						"accompanyRebate",
						getItemText(arrangeItem.getItemList(),
								"accompanyRebate"));
			}
			saveRequest
					.addParam(
							"price",
							(TextUtils.isEmpty(getItemText(
									arrangeItem.getItemList(), "price")) && app.travelAgencyConfig
									.getGuideAppHidePriceInfo() == 1) ? "0"
									: getItemText(arrangeItem.getItemList(),
											"price"))
					.addParam(
							"ticketType",
							getItemText(
									arrangeItem.getItemList(), "resType"));
			break;
		case 6:
			saveRequest
					.addParam("method", "transportCompanyOrderReimb")
					.addParam(
							"count",
							getItemText(arrangeItem.getItemList(), "count"))
					.addParam(
							"price",
							getItemText(arrangeItem.getItemList(), "price"))
					.addParam(
							"transportType",
							getItemText(
									arrangeItem.getItemList(), "resType"))
					.addParam("startPosition",
							getItemText(arrangeItem.getItemList(),
									"startPosition"))
					.addParam(
							"destinationPosition",
							getItemText(arrangeItem.getItemList(),
									"destinationPosition"))
					.addParam(
							"shiftNumber",
							getItemText(
									arrangeItem.getItemList(), "shiftNumber"));
			break;
		case 7:
			saveRequest
					.addParam("method", "insuranceOrderReimb")
					.addParam(
							"count",
							getItemText(arrangeItem.getItemList(), "count"))
					.addParam(
							"price",
							getItemText(arrangeItem.getItemList(), "price"))
					.addParam(
							"insuranceType",
							getItemText(
									arrangeItem.getItemList(), "resType"));
			break;
		case 8:
			saveRequest
					.addParam("method", "otherIncomeOrderReimb")
					.addParam(
							"title",
							getItemText(
									arrangeItem.getItemList(), "title"))
					.addParam(
							"count",
							getItemText(arrangeItem.getItemList(), "count"))
					.addParam(
							"price",
							getItemText(arrangeItem.getItemList(), "price"));
			break;
		case 9:
			saveRequest
					.addParam("method", "otherPayOrderReimb")
					.addParam(
							"title",
							getItemText(
									arrangeItem.getItemList(), "title"))
					.addParam(
							"count",
							getItemText(arrangeItem.getItemList(), "count"))
					.addParam(
							"price",
							getItemText(arrangeItem.getItemList(), "price"));
			break;
		case 10:
			saveRequest
					.addParam("method", "busCompanyOrderReimb")
					.addParam(
							"mTotalPay",
							(TextUtils.isEmpty(getItemText(
									arrangeItem.getItemList(), "price")) && app.travelAgencyConfig
									.getGuideAppHidePriceInfo() == 1) ? "0"
									: getItemText(arrangeItem.getItemList(),
											"price"))
					.addParam(
							"driverName",
							getItemText(
									arrangeItem.getItemList(), "driver"))
					.addParam(
							"driverMobileNumber",
							getItemText(arrangeItem.getItemList(),
									"driverMobile"))
					.addParam(
							"licenceNumber",
							getItemText(arrangeItem.getItemList(),
									"licenseNumber"))
					.addParam(
							"busType",
							getItemText(
									arrangeItem.getItemList(), "resType"));
			break;
		}
		// Fields shared by every type. cashType is the key that toPaymentKey derives from the
		// payment label, not the label shown on screen.
		saveRequest
				.addParam(
						"orderDate",
						getItemText(
								arrangeItem.getItemList(), "orderDate"))
				.addParam(
						"cashType",
						CommonUtils.toPaymentKey(record.getArrangeType(),
								getItemText(arrangeItem.getItemList(),
										"payType")))
				.addParam(
						"guideRealReimbMoney",
						getItemText(
								arrangeItem.getItemList(), "payMoney"))
				.addParam(
						"signNumber",
						getItemText(
								arrangeItem.getItemList(), "signNumber"));
		ArrangeParamsItem customerOrderNumberItem = findItem(
				arrangeItem.getItemList(), "customerOrderNumber");
		if (customerOrderNumberItem != null) {
			// A missing extra sends "0", and a cleared selection, which stores -1, sends "-1";
			// otherwise the stored order id is sent.
			String customerOrderId = customerOrderNumberItem.getExtra() == null ? "0"
					: customerOrderNumberItem.getExtra() + "";
			saveRequest.addParam("customerOrderId", customerOrderId);
		}
		saveRequest
				.addParam("guideRealReimbRemark",
						getItemText(
								arrangeItem.getItemList(), "remark"));
		// Example: images ["a.jpg", "b.jpg"] are sent as "a.jpg,b.jpg", and an empty list sends an
		// empty string.
		String images = "";
		for (String imageUrl : arrangeItem.getImageList()) {
			if (TextUtils.isEmpty(images)) {
				images += imageUrl;
			} else {
				images += "," + imageUrl;
			}
		}
		saveRequest.addParam("guideRealReimbImage", images);

		saveRequest
				.execute(new TaskListener() {

					@Override
					public void onStart(HttpTask task) {
					}

					@Override
					public void onSuccess(HttpTask task, String json) {
						Response response = Response.parse(json);
						ArrangeSaveResult result = new ArrangeSaveResult(response.success, response.message, arrangeItem);
						// Any status other than 1 keeps the card in pendingItems; in both cases
						// the result is recorded for the summary.
						if (result.getStatus() != 1) {
							pendingItems.add(arrangeItem);
						} else {
							// The saved record goes to the app for the list screens, which are
							// then told to reload.
							ArrangeData arrangeData = new ArrangeData();
							// Types 1 to 7 are parsed into a one-element typed list; other types
							// store the raw JSON on the app instead, and the ArrangeData sent with
							// ADD_ARRANGE_LIST then holds no list for them.
							switch (record.getArrangeType()) {
							case 1:
								arrangeData.setHotelOrderList(Collections.singletonList((HotelArrange) SingleDataResponse.parse(json, HotelArrange.class).data));
								break;
							case 2:
								arrangeData.setRestaurantOrderList(Collections.singletonList((RestaurantArrange) SingleDataResponse.parse(json, RestaurantArrange.class).data));
								break;
							case 3:
								arrangeData.setShopOrderList(Collections.singletonList((ShopArrange) SingleDataResponse.parse(json, ShopArrange.class).data));
								break;
							case 4:
								arrangeData.setSelfCompanyOrderList(Collections.singletonList((SelfCompanyArrange) SingleDataResponse.parse(json, SelfCompanyArrange.class).data));
								break;
							case 5:
								arrangeData.setScenicOrderList(Collections.singletonList((ScenicArrange) SingleDataResponse.parse(json, ScenicArrange.class).data));
								break;
							case 6:
								arrangeData.setTransportCompanyOrderList(Collections.singletonList((TransportCompanyArrange) SingleDataResponse.parse(json, TransportCompanyArrange.class).data));
								break;
							case 7:
								arrangeData.setInsuranceOrderList(Collections.singletonList((InsuranceArrange) SingleDataResponse.parse(json, InsuranceArrange.class).data));
								break;
							default:
								app.setTempJson(json);
								break;
							}
							app.setArrangeData(arrangeData);
							sendBroadcast(new Intent("ADD_ARRANGE_LIST"));
							// Shop and self-company saves also refresh the home screen.
							sendRefreshBroadcasts(record.getArrangeType() == 3 || record.getArrangeType() == 4);
						}
						saveResults.add(result);
					}

					@Override
					public void onFailure(HttpTask task, String message) {
						// A network failure only shows a toast and adds no result, so the summary
						// does not mention that card.
						CommonUtils.showToast(context, message, 0, true);
					}

					@Override
					public void onCancel(HttpTask task) {
					}

					@Override
					public void onFinish(HttpTask task) {
						// The guard must be cleared before chaining, or the next saveArrange call
						// would return at once.
						saveRequest = null;
						// batch save: continue with the next queued record
						if (saveCount > 1) {
							saveIndex++;
							if (saveIndex < saveCount) {
								saveArrange(saveQueue.get(saveIndex));
								return;
							}
						}
						if (!saveResults.isEmpty()) {
							showSaveResult();
						}
					}
				});
	}

	/**
	 * Tells the list, schedule and financial statistics screens to reload; home is added only when
	 * requested.
	 */
	private void sendRefreshBroadcasts(boolean home) {
		sendBroadcast(new Intent("REFRESH_ARRANGE_LIST"));
		sendBroadcast(new Intent("REFRESH_SCHEDULE"));
		sendBroadcast(new Intent("REFRESH_TRIPPLAN_FINANCIAL_STATISTICS"));
		if (home) {
			sendBroadcast(new Intent("REFRESH_HOME"));
		}
	}

	/**
	 * With several cards a dialog lists one line per result, such as "第2条记账结果：<message>", in reply
	 * order, and closing it finishes the activity even when some saves failed. With one card a
	 * toast shows its message, and the activity closes only on status 1.
	 */
	final void showSaveResult() {
		if (arrangeItems.size() > 1) {
			String message = "";
			for (ArrangeSaveResult result : saveResults) {
				if (TextUtils.isEmpty(message)) {
					message += "第"
							+ ((BaseArrange) result.getArrangeItem().getValue())
									.getIndex()
							+ "条记账结果："
							+ result.getMessage();
				} else {
					message += "\n第"
							+ ((BaseArrange) result.getArrangeItem().getValue())
									.getIndex()
							+ "条记账结果："
							+ result.getMessage();
				}
			}
			CommonUtils.showMessageDialog(context, "记账结果", message,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		} else {
			CommonUtils.showToast(context, saveResults.get(0).getMessage(),
					Toast.LENGTH_LONG);
			if (saveResults.get(0).getStatus() == 1) {
				finish();
			}
		}
	}

	/**
	 * Single-card save path. Other-income and shop records are saved at once; any other type first
	 * compares the count with the tour's head count.
	 */
	private void checkAndSave(final ArrangeParamsItem arrangeItem) {
		BaseArrange record = (BaseArrange) arrangeItem.getValue();
		if (record.getArrangeType() == 8 || record.getArrangeType() == 3) {
			saveArrange(arrangeItem);
			return;
		}
		// The payment label is converted back to its key, so the warning mentions signing when the
		// key is "guideSign" and paying otherwise.
		double count = CommonUtils.toDouble(getItemText(arrangeItem.getItemList(),
				"count"));
		String cashType = "guideSign".equals(CommonUtils.toPaymentKey(
				record.getArrangeType(),
				getItemText(arrangeItem.getItemList(), "payType"))) ? "代签"
				: "代付";
		// more units than people on the tour: ask before saving
		if (count > app.tripPlan.getAdultCount()
				+ app.tripPlan.getChildCount()) {
			// Example: 30 adults plus 5 children with a count of 40 opens the confirmation; a
			// count of 35 saves directly. Only the positive button saves.
			String message = "记账数量大于团总人数，是否为" + cashType
					+ "？如果是，请及时通知对方导游不要重复记账，否则两方导游都将受到公司罚款处罚！点击‘是’将继续保存操作！";
			CommonUtils.showConfirmDialog(context, "提示", message,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								saveArrange(arrangeItem);
							}
						}
					});
		} else {
			saveArrange(arrangeItem);
		}
	}

	/**
	 * Fetches contract rebate rates for shops (type 3) and scenic spots (type 5) only. It needs
	 * the resource picked on mainItem and a non-empty type: the goods name for shops or the ticket
	 * type for scenic spots. item is the goods item or the card whose rebate rows get the rates.
	 */
	final void requestRebateRate(ArrangeParamsItem item) {
		if (currentArrange.getArrangeType() != 5
				&& currentArrange.getArrangeType() != 3) {
			return;
		}
		String resourceType = null;
		ResourceData res = (ResourceData) findItem(mainItem.getItemList(), "resName").getExtra();
		if (res == null) {
			return;
		}
		String resourceId = res.getId() + "";
		switch (currentArrange.getArrangeType()) {
		case 3:
			resourceType = "shop";
			break;
		case 5:
			resourceType = "scenic";
			break;
		}
		String type;
		if (currentArrange.getArrangeType() == 3) {
			type = getItemText(item.getItemList(), "goodsName");
		} else {
			type = getItemText(mainItem.getItemList(), "resType");
		}
		if (!TextUtils.isEmpty(type)) {
			requestRebateRate(resourceId, resourceType, type, date, item);
		}
	}

	/**
	 * On a valid reply the driver and accompany rates replace the extras of whichever rebate rows
	 * exist, and calcRebates recomputes both amounts; failures change nothing.
	 */
	private void requestRebateRate(String resourceId, String resourceType,
			String type, String orderDate, final ArrangeParamsItem item) {
		HttpTask.newInstance(context, ApiConstants.CONTRACT_RATE)
				.addParam("token", app.token)
				.addParam("resourceId", resourceId)
				.addParam("resourceType", resourceType)
				.addParam("type", type)
				.addParam("orderDate", orderDate)
				.execute(new TaskListener() {

					@Override
					public void onStart(HttpTask task) {
					}

					@Override
					public void onSuccess(HttpTask task, String json) {
						SingleDataResponse response = SingleDataResponse.parse(json, ContractRate.class);
						if (!ErrorChecker.checkResponse(activity, response, false)) {
							return;
						}
						ContractRate result = (ContractRate) response.data;
						ArrangeParamsItem driverRebateItem = findItem(item.getItemList(), "driverRebate");
						if (driverRebateItem != null) {
							driverRebateItem.setExtra(result.getDriverRate());
						}
						ArrangeParamsItem accompanyRebateItem = findItem(item.getItemList(), "accompanyRebate");
						if (accompanyRebateItem != null) {
							accompanyRebateItem.setExtra(result.getAccompanyRate());
						}
						calcRebates(item);
					}

					@Override
					public void onFailure(HttpTask task, String message) {

					}

					@Override
					public void onCancel(HttpTask task) {
					}

					@Override
					public void onFinish(HttpTask task) {

					}
				});
	}

	/**
	 * Looks up the contract price for hotels, restaurants, self-company and scenic records. It
	 * returns without a call unless a resource, a type text and a count are all present.
	 */
	final void requestPrice() {
		if (currentArrange.getArrangeType() != 1
				&& currentArrange.getArrangeType() != 2
				&& currentArrange.getArrangeType() != 4
				&& currentArrange.getArrangeType() != 5) {
			return;
		}
		ResourceData res = (ResourceData) findItem(mainItem.getItemList(), "resName").getExtra();
		if (res == null) {
			return;
		}
		String resourceId = res.getId() + "";
		String resUsageType = getItemText(mainItem.getItemList(), "resType");
		if (TextUtils.isEmpty(resUsageType)) {
			return;
		}
		String unitCount = getItemText(mainItem.getItemList(), "count");
		if (TextUtils.isEmpty(unitCount)) {
			return;
		}
		String orderDate = date;

		String resourceType = null;
		switch (currentArrange.getArrangeType()) {
		case 1:
			resourceType = "hotel";
			break;
		case 2:
			resourceType = "restaurant";
			break;
		case 4:
			resourceType = "self_company";
			break;
		case 5:
			resourceType = "scenic";
			break;
		}
		requestPrice(resourceId, resourceType, resUsageType, unitCount,
				orderDate);
	}

	private void requestPrice(String resourceId, String resourceType,
			String resUsageType, String unitCount, String orderDate) {
		// A lookup still running makes later triggers return without queueing, so only the first
		// request's values are applied.
		if (priceRequest != null) {
			return;
		}

		priceRequest = HttpTask.newInstance(context, ApiConstants.RESOURCE_PRICE)
				.addParam("token", app.token)
				.addParam("resourceId", resourceId)
				.addParam("resourceType", resourceType)
				.addParam("type", resUsageType)
				.addParam("count", unitCount)
				.addParam("orderDate", orderDate);

		priceRequest
				.execute(new TaskListener() {

					@Override
					public void onStart(HttpTask task) {
					}

					@Override
					public void onSuccess(HttpTask task, String json) {
						SingleDataResponse response = SingleDataResponse.parse(json, Contract.class);
						if (!ErrorChecker.checkResponse(activity, response, false)) {
							return;
						}
						Contract result = (Contract) response.data;
						// setItemText runs the price and free count rows' text watchers.
						setItemText(mainItem.getItemList(), "price",
								result.getPrice() + "");
						setItemText(mainItem.getItemList(), "freeCount", result.getFreeCount());
					}

					@Override
					public void onFailure(HttpTask task, String message) {

					}

					@Override
					public void onCancel(HttpTask task) {
					}

					@Override
					public void onFinish(HttpTask task) {
						priceRequest = null;
					}
				});
	}

	/**
	 * Looks up availability for the resource-backed types and stores the returned count, as a
	 * string, in the count row's extra; the row's text is not changed.
	 */
	final void requestAvailability() {
		if (currentArrange.getArrangeType() != 1
				&& currentArrange.getArrangeType() != 2
				&& currentArrange.getArrangeType() != 4
				&& currentArrange.getArrangeType() != 5
				&& currentArrange.getArrangeType() != 6
				&& currentArrange.getArrangeType() != 7
				&& currentArrange.getArrangeType() != 10) {
			return;
		}
		ResourceData res = (ResourceData) findItem(mainItem.getItemList(), "resName").getExtra();
		if (res == null) {
			return;
		}
		String resourceId = res.getId() + "";
		String resourceType = null;
		switch (currentArrange.getArrangeType()) {
		case 1:
			resourceType = "hotel";
			break;
		case 2:
			resourceType = "restaurant";
			break;
		case 4:
			resourceType = "self_company";
			break;
		case 5:
			resourceType = "scenic";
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
		String type = getItemText(mainItem.getItemList(), "resType");
		if (TextUtils.isEmpty(type)) {
			return;
		}
		String orderDate = this.date;

		String orderEndDate = null;
		// Buses query over their own start and end dates; the end date is sent only when it is not
		// empty.
		if (currentArrange.getArrangeType() == 10) {
			orderDate = getItemText(mainItem.getItemList(),
					"startDate");
			orderEndDate = getItemText(mainItem.getItemList(),
					"endDate");
		}
		requestAvailability(resourceId, resourceType, type, orderDate,
				orderEndDate);
	}

	private void requestAvailability(String resourceId, String resourceType,
			String type, String orderDate, String orderEndDate) {

		if (availabilityRequest != null) {
			return;
		}

		availabilityRequest = HttpTask.newInstance(context, ApiConstants.RESOURCE_AVAILABILITY)
				.addParam("token", app.token)
				.addParam("resourceId", resourceId)
				.addParam("resourceType", resourceType)
				.addParam("type", type).addParam("orderDate", orderDate);
		if (!TextUtils.isEmpty(orderEndDate)) {
			availabilityRequest.addParam("orderEndDate", orderEndDate);
		}

		availabilityRequest
				.execute(new TaskListener() {

					@Override
					public void onStart(HttpTask task) {
					}

					@Override
					public void onSuccess(HttpTask task, String json) {
						SingleDataResponse response = SingleDataResponse.parse(json, Contract.class);
						if (!ErrorChecker.checkResponse(activity, response, false)) {
							return;
						}
						Contract result = (Contract) response.data;
						ArrangeParamsItem countItem = findItem(mainItem.getItemList(), "count");
						if (countItem != null) {
							countItem.setExtra(result.getAvailabilityCount() + "");
						}
					}

					@Override
					public void onFailure(HttpTask task, String message) {

					}

					@Override
					public void onCancel(HttpTask task) {
					}

					@Override
					public void onFinish(HttpTask task) {
						availabilityRequest = null;
					}
				});
	}

	/**
	 * For types 4 and 5 the received total is the received count times the sell price, with empty
	 * inputs read as 0. Example: count 3 and sell price 120 write "360.0". It returns if the
	 * received total row has no view yet.
	 */
	final void calcReceiveTotal() {
		if (currentArrange.getArrangeType() != 4
				&& currentArrange.getArrangeType() != 5) {
			return;
		}
		String receiveCountText = getItemText(mainItem.getItemList(), "receiveCount");
		double receiveCount = TextUtils.isEmpty(receiveCountText) ? 0
				: CommonUtils.toDouble(receiveCountText);
		String sellPriceText = getItemText(mainItem.getItemList(), "sellPrice");
		double sellPrice = TextUtils.isEmpty(sellPriceText) ? 0
				: CommonUtils.toDouble(sellPriceText);
		ArrangeParamsItem receiveTotalItem = findItem(mainItem.getItemList(), "receiveTotal");
		if (receiveTotalItem == null || receiveTotalItem.getItemView() == null) {
			return;
		}
		setItemText(mainItem.getItemList(), "receiveTotal", (receiveCount * sellPrice) + "");
	}

	/**
	 * Maps the arrange type to a sign sheet category and requests the sheet list; shop,
	 * other-income and other-pay types have no category and return early.
	 */
	final void requestSheet() {
		String sheetType = "";
		switch (currentArrange.getArrangeType()) {
		case 1:
			sheetType = "hotel";
			break;
		case 2:
			sheetType = "restaurant";
			break;
		case 4:
			sheetType = "self_company";
			break;
		case 5:
			sheetType = "scenic";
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
		if (TextUtils.isEmpty(sheetType)) {
			return;
		}
		requestSheet(sheetType);
	}

	private void requestSheet(String sheetType) {
		if (sheetRequest != null) {
			return;
		}
		sheetRequest = HttpTask.newInstance(context, ApiConstants.SIGN_SHEET_LIST)
				.addParam("token", app.token)
				.addParam("planGuideReimbId", app.tripPlan.getId() + "")
				.addParam("sheetType", sheetType);
		// The reply is handled by ArrangeSignNumberListener, which receives this activity.
		sheetRequest
				.execute(new ArrangeSignNumberListener(this));
	}

	/**
	 * Fetches a sign number only when the payment label is exactly "签单" and a resource is picked.
	 * Restaurants also need a recognised meal type; types without a mapping send nothing.
	 */
	final void requestSignNumber() {
		ResourceData res = (ResourceData) findItem(mainItem.getItemList(), "resName").getExtra();
		String payType = getItemText(mainItem.getItemList(), "payType");
		String mealType = "";
		if ("早餐".equals(getItemText(mainItem.getItemList(), "mealType"))) {
			mealType = "breakfast";
		} else if ("午餐".equals(getItemText(mainItem.getItemList(), "mealType"))) {
			mealType = "lunch";
		} else if ("晚餐".equals(getItemText(mainItem.getItemList(), "mealType"))) {
			mealType = "dinner";
		}
		if ("签单".equals(payType)) {
			String resourceType = "";
			// This call uses names such as selfCompany and busCompany, whereas the price and
			// availability queries use self_company and bus_company.
			switch (currentArrange.getArrangeType()) {
			case 1:
				resourceType = "hotel";
				break;
			case 2:
				resourceType = "restaurant";
				if (TextUtils.isEmpty(mealType)) {
					return;
				}
				break;
			case 4:
				resourceType = "selfCompany";
				break;
			case 5:
				resourceType = "scenic";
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
			if (res != null && !TextUtils.isEmpty(resourceType)) {
				requestSignNumber(resourceType, res.getId() + "", mealType);
			}
		}
	}

	private void requestSignNumber(String resourceType, String resourceId,
			String resourceItemType) {
		if (resourceRequest != null) {
			return;
		}
		resourceRequest = HttpTask.newInstance(context, ApiConstants.RESOURCE_DETAIL)
				.addParam("token", app.token)
				.addParam("planGuideReimbId", app.tripPlan.getId() + "")
				.addParam("resourceType", resourceType)
				.addParam("resourceId", resourceId);
		// The meal keyword is sent only for restaurants.
		if ("restaurant".equals(resourceType) && !TextUtils.isEmpty(resourceItemType)) {
			resourceRequest.addParam("resourceItemType", resourceItemType);
		}
		resourceRequest
				.execute(new TaskListener() {

					@Override
					public void onStart(HttpTask task) {
					}

					@Override
					public void onSuccess(HttpTask task, String json) {
						SingleDataResponse response = SingleDataResponse.parse(json, SignNumber.class);
						if (!ErrorChecker.checkResponse(activity, response, false)) {
							return;
						}
						SignNumber result = (SignNumber) response.data;
						// Writing the sign number through setItemText also runs that row's text
						// watcher.
						setItemText(mainItem.getItemList(), "signNumber",
								result.getSignNumber());
					}

					@Override
					public void onFailure(HttpTask task, String message) {

					}

					@Override
					public void onCancel(HttpTask task) {
					}

					@Override
					public void onFinish(HttpTask task) {
						resourceRequest = null;
					}
				});
	}

	/**
	 * Recomputes the amount row from the current texts, reading empty fields as 0. Example for a
	 * hotel: count 2, free 0, nights 3, price 200 and mCollect 100 give (2-0)*3*200-100 = 1100,
	 * written as "1100.0". Types 4 and 5 ignore the multiplier, and types 7 to 9 use count times
	 * price.
	 */
	final void calcPayMoney() {
		String countText = getItemText(mainItem.getItemList(), "count");
		double count = !TextUtils.isEmpty(countText) ? CommonUtils.toDouble(countText)
				: 0;
		String priceText = getItemText(mainItem.getItemList(), "price");
		double price = !TextUtils.isEmpty(priceText) ? CommonUtils.toDouble(priceText)
				: 0;
		String freeCountText = getItemText(mainItem.getItemList(), "freeCount");
		double freeCount = !TextUtils.isEmpty(freeCountText) ? CommonUtils.toDouble(freeCountText)
				: 0;
		String timesText = getItemText(mainItem.getItemList(), "times");
		double times = !TextUtils.isEmpty(timesText) ? CommonUtils.toDouble(timesText)
				: 0;

		double amount;
		switch (currentArrange.getArrangeType()) {
		case 1:
			// Hotels and restaurants multiply by nights or meals, and hotels also subtract the
			// record's mCollect; both deductions come from the record as loaded, not from the
			// screen.
			amount = (count - freeCount) * times * price
					- currentArrange.getmCollect();
			break;
		case 2:
			amount = (count - freeCount) * times * price;
			break;
		case 4:
			amount = (count - freeCount) * price;
			break;
		case 5:
			amount = (count - freeCount) * price;
			break;
		case 6:
			amount = count * price - currentArrange.getSubsidy();
			break;
		case 7:
			amount = count * price;
			break;
		case 8:
			amount = count * price;
			break;
		case 9:
			amount = count * price;
			break;
		case 10:
			// Example for a bus: price 5000, net pay 1000 and collection 500 give 3500. Shop
			// records hit the default and leave the amount untouched.
			amount = price - currentArrange.getmNetPay()
					- currentArrange.getmCollect();
			break;
		default:
			return;
		}
		setItemText(mainItem.getItemList(), "payMoney", amount + "");
	}

	/**
	 * For shops each goods item's rebates are the rates times the goods' bought amount: 1000 at a
	 * rate of 0.05 gives "50.0". Other types work on mainItem's rows, and a missing rebate row
	 * counts as a rate of 0.
	 */
	final void calcRebates(ArrangeParamsItem item) {
		if (currentArrange.getArrangeType() == 3) {
			String countText = getItemText(item.getItemList(), "goodsBuyMoney");
			double count = !TextUtils.isEmpty(countText) ? CommonUtils
					.toDouble(countText) : 0;

			ArrangeParamsItem itemInView = findItem(item.getItemList(), "driverRebate");
			double driverRate = itemInView != null ? CommonUtils
					.toDouble(itemInView.getExtra()) : 0;
			ArrangeParamsItem itemInView2 = findItem(
					item.getItemList(), "accompanyRebate");
			double accompanyRate = itemInView2 != null ? CommonUtils
					.toDouble(itemInView2.getExtra()) : 0;

			double driverRebate = driverRate * count;
			double accompanyRebate = count * accompanyRate;

			setItemText(item.getItemList(), "driverRebate",
					driverRebate + "");
			setItemText(item.getItemList(), "accompanyRebate",
					accompanyRebate + "");
		} else {
			String receiveCountText = getItemText(
					mainItem.getItemList(), "receiveCount");
			double receiveCount = !TextUtils.isEmpty(receiveCountText) ? CommonUtils
					.toDouble(receiveCountText) : 0;
			String priceText = getItemText(mainItem.getItemList(), "price");
			double price = !TextUtils.isEmpty(priceText) ? CommonUtils
					.toDouble(priceText) : 0;
			String receiveTotalText = getItemText(
					mainItem.getItemList(), "receiveTotal");
			double receiveTotal = !TextUtils.isEmpty(receiveTotalText) ? CommonUtils
					.toDouble(receiveTotalText) : 0;

			ArrangeParamsItem itemInView = findItem(mainItem.getItemList(), "driverRebate");
			double driverRate = itemInView != null ? CommonUtils
					.toDouble(itemInView.getExtra()) : 0;
			ArrangeParamsItem itemInView2 = findItem(mainItem.getItemList(), "accompanyRebate");
			double accompanyRate = itemInView2 != null ? CommonUtils
					.toDouble(itemInView2.getExtra()) : 0;

			// rebates are paid on the margin above the base price
			double baseMoney = receiveTotal - receiveCount * price;
			double driverRebate = driverRate * baseMoney;
			double accompanyRebate = baseMoney * accompanyRate;

			setItemText(mainItem.getItemList(), "driverRebate",
					driverRebate + "");
			setItemText(mainItem.getItemList(), "accompanyRebate",
					accompanyRebate + "");
		}
	}

	/**
	 * Reads the text shown in the row's view, not the item's stored value, so a keyed row must
	 * already be rendered with a value field. A missing key yields "", which callers treat like an
	 * empty field.
	 */
	final String getItemText(List<ArrangeParamsItem> list, String key) {
		ArrangeParamsItem item = findItem(list, key);
		if (item != null) {
			TextView valueTextView = (TextView) item.getItemView()
					.findViewById(R.id.arrange_params_item_select_edit_value);
			return valueTextView.getText().toString();
		}
		return "";
	}

	/**
	 * Setting the text also runs the row's text watchers, so one write can trigger further
	 * calculations. A missing key is silently ignored.
	 */
	void setItemText(List<ArrangeParamsItem> list, String key, String text) {
		ArrangeParamsItem item = findItem(list, key);
		if (item != null) {
			TextView valueTextView = (TextView) item.getItemView()
					.findViewById(R.id.arrange_params_item_select_edit_value);
			valueTextView.setText(text);
		}
	}

	/**
	 * Binds a new adapter each time; the adapter is handed the item's own image list, so uploads
	 * and deletions made on that list appear on the next bind. The add button is hidden when the
	 * plan is not reimbursable.
	 */
	private void bindImages(ArrangeParamsItem item) {
		ExpandableHeightGridView gridView = (ExpandableHeightGridView) item.getItemView()
				.findViewById(R.id.edit_images);
		gridView.setOnItemClickListener(new ArrangeImageItemListener(this,
				item));
		ImageGridAdapter adapter = new ImageGridAdapter(context);
		if (!CommonUtils.isReimbursable(app.tripPlan, null)) {
			adapter.showAddButton = false;
		}
		adapter.imageUrls = item.getImageList();
		gridView.setAdapter(adapter);
	}

	/**
	 * Uploads one image at a time. A compression failure shows a toast and moves on; a successful
	 * upload adds the returned file name to selectedItem. onFinish always advances, so one failed
	 * image does not stop the rest.
	 */
	private void uploadImage(String path) {
		byte[] imageData = CommonUtils.compressImageFile(path);
		if (imageData == null) {
			CommonUtils.showToast(context, "图片压缩失败", 0, true);
			uploadNextImage();
		} else {
			uploader.upload(imageData, UUID.randomUUID().toString(), ".jpg",
					new UploadListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String file) {
							if (!TextUtils.isEmpty(file)) {
								selectedItem.getImageList().add(file);
							}
						}

						@Override
						public void onError(String errorMessage) {
							CommonUtils.showToast(context, errorMessage, 0,
									true);
						}

						@Override
						public void onFinish() {
							uploadNextImage();
						}
					});
		}
	}

	/**
	 * After the last image the grid of selectedItem is rebound once to show all new uploads.
	 */
	private void uploadNextImage() {
		imageIndex++;
		if (imageIndex < imageCount) {
			uploadImage(images.get(imageIndex));
		} else {
			bindImages(selectedItem);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Configures the shared picture selection state before any picking starts; the receiver
		// later reads the deleted paths from the same state.
		SelectionState.configure(9);
		uploader = new FileUploader(this, app.token);

		arranges = (ArrayList<BaseArrange>) getIntent().getSerializableExtra(
				"arrangeList");
		// With no records there is nothing to show, so the activity closes before the date is
		// read.
		if (arranges == null || arranges.size() == 0) {
			CommonUtils.showToast(context, "数据错误", 0);
			finish();
			return;
		}
		date = getIntent().getStringExtra("date");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tripplan_arrange;
	}

	@Override
	protected void initViews() {
		inflater = LayoutInflater.from(context);
		topBar = (TopBar) findViewById(R.id.topBar);
		container = (LinearLayout) findViewById(R.id.main_container);
		bottomLayout = findViewById(R.id.bottom_layout);
		saveButton = (TextView) findViewById(R.id.arrange_detail_savebtn);
		// One record gets a title for its type and a plain save label; several get batch labels.
		if (arranges.size() == 1) {
			topBar.setTitleText(BaseArrange.ARRANGE_TITLES[arranges.get(0)
					.getArrangeType() - 1] + "记账");
			saveButton.setText("保存");
		} else {
			topBar.setTitleText("批量记账");
			saveButton.setText("批量保存");
		}
	}

	@Override
	protected void initListeners() {
		topBar.getLeftBtn().setOnClickListener(this);
		topBar.getRightTextViewOne().setOnClickListener(this);

		// Any "update_image_adapter" broadcast drops the photos deleted in the viewer and rebinds
		// every card's image grid; the receiver is removed in onDestroy.
		imageReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				for (ArrangeParamsItem item : arrangeItems) {
					item.getImageList().removeAll(SelectionState.deletedPaths);
					bindImages(item);
				}
			}

		};
		registerReceiver(imageReceiver, new IntentFilter(
				"update_image_adapter"));

		saveButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		initArrangeItems();
	}

	/**
	 * Hides the save bar when the plan is not reimbursable, then wraps each record as an edit type
	 * 11 item and renders them all.
	 */
	private void initArrangeItems() {
		if (!CommonUtils.isReimbursable(app.tripPlan, null)) {
			bottomLayout.setVisibility(View.GONE);
		}
		for (int i = 0; i < arranges.size(); i++) {
			BaseArrange arrange = arranges.get(i);

			ArrangeParamsItem item = new ArrangeParamsItem();
			item.setEditType(11);
			item.setValue(arrange);

			arrangeItems.add(item);
		}
		addItemViews(container, arrangeItems);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every cancelled or failed result is ignored, including the case where no data intent
		// came back.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 3:
			// Picked images replace the pending list and upload to selectedItem.
			images = data.getStringArrayListExtra("images");

			startImageUpload();
			break;
		case 4:
			// Camera results upload the single file captured into cameraFile.
			if (cameraFile != null) {
				String path = cameraFile.getAbsolutePath();
				images.clear();
				images.add(path);

				startImageUpload();
			}
			break;
		case 6:
			// Dictionary pick: "清空" clears the row. The text set here runs the row's watcher, and
			// the value is stored as well.
			String dicCode = data.getStringExtra("data");
			if ("清空".equals(dicCode)) {
				dicCode = "";
			}

			TextView valueEditText = (TextView) selectedItem.getItemView()
					.findViewById(R.id.arrange_params_item_select_edit_value);
			valueEditText.setText(dicCode);

			selectedItem.setValue(dicCode);
			break;
		case 7:
			int type = data.getIntExtra("type", -1);
			// Type 11 fills the driver name and mobile, type 12 fills the licence plate, and any
			// other type treats the result as the picked resource for selectedItem.
			if (type == 11) {
				ResourceData driver = (ResourceData) data
						.getSerializableExtra("data");

				setItemText(mainItem.getItemList(), "driver",
						driver.getName());
				setItemText(mainItem.getItemList(), "driverMobile", driver.getMobileNumber());
			} else if (type == 12) {
				ResourceData busCar = (ResourceData) data
						.getSerializableExtra("data");

				setItemText(mainItem.getItemList(), "licenseNumber",
						busCar.getName());
			} else {
				ResourceData selectedResource = (ResourceData) data
						.getSerializableExtra("data");

				// The picked resource becomes the row's extra, which the price, availability and
				// save calls then use as the resource.
				selectedItem.setExtra(selectedResource);

				TextView itemSelectValue = (TextView) selectedItem.getItemView()
						.findViewById(R.id.arrange_params_item_select_edit_value);
				itemSelectValue.setText(selectedResource.getName());
			}
			break;
		case 8:
			String customerOrderNumber = data.getStringExtra("data");
			int position = data.getIntExtra("position", -1);

			if ("清空".equals(customerOrderNumber)) {
				// Clearing stores -1 as the order id, which saveArrange then sends as "-1".
				selectedItem.setExtra(-1);

				TextView valueEdit = (TextView) selectedItem.getItemView()
						.findViewById(R.id.arrange_params_item_select_edit_value);
				valueEdit.setText("");
				break;
			}
			// position 0 is the "clear" entry
			CustomerOrder customerOrder = customerOrders.get(position - 1);
			selectedItem.setExtra(customerOrder.getCustomerOrderId());

			TextView titleTextView = (TextView) selectedItem.getItemView()
					.findViewById(R.id.arrange_params_item_select_edit_title);
			TextView valueEdit2 = (TextView) selectedItem.getItemView()
					.findViewById(R.id.arrange_params_item_select_edit_value);
			if (TextUtils.isEmpty(customerOrder.getCustomerTripNumber())) {
				titleTextView.setText("客人流水号");
				valueEdit2.setText(customerOrder.getOrderNumber());
			} else {
				titleTextView.setText("客人小团号");
				valueEdit2.setText(customerOrder.getCustomerTripNumber());
			}

			break;
		case 10:
			// Remark text from the editor is written into the card's remark row on mainItem.
			String remark = data.getStringExtra("text");
			setItemText(mainItem.getItemList(), "remark", remark);
			break;
		}
	}

	/**
	 * Opens the dictionary picker for the current type's category; types without a case open it
	 * with no code or title. The choice comes back as request code 6.
	 */
	final void openDictionary() {
		Intent intent = new Intent(activity, SysDictionaryActivity.class);

		switch (currentArrange.getArrangeType()) {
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

	/**
	 * Starts the sequential upload at the first path; an empty list uploads nothing.
	 */
	private void startImageUpload() {
		imageCount = images.size();
		if (imageCount >= 1) {
			imageIndex = 0;
			uploadImage(images.get(imageIndex));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.arrange_detail_savebtn:
			submit();
			break;
		}
	}

	/**
	 * Resets all save state and queues every card. Batch runs skip the head-count check, while a
	 * single card goes through checkAndSave.
	 */
	private void submit() {
		saveQueue.clear();
		pendingItems.clear();
		saveResults.clear();
		for (ArrangeParamsItem item : arrangeItems) {
			saveQueue.add(item);
		}
		saveCount = saveQueue.size();
		if (saveCount < 1) {
			return;
		}
		saveIndex = 0;
		if (arrangeItems.size() > 1) {
			saveArrange(saveQueue.get(saveIndex));
		} else {
			checkAndSave(saveQueue.get(saveIndex));
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered only if it was created, so a destroy before listener setup
		// does not call unregisterReceiver.
		super.onDestroy();

		if (imageReceiver != null) {
			unregisterReceiver(imageReceiver);
		}
	}
}
