/*
 * Displays one schedule arrangement of a chosen kind, together with the guide's recorded statement
 * for it, reading both from static ArrangeCache entries. onCreate inflates the layout and finds
 * the containers. loadArrangeByType then reads the "what" extra into arrangeType and calls one add
 * method, which inflates a plan card into planContainer and a statement card into
 * statementContainer and stores the statement card's views in the activity's fields. bindEditView
 * reads the same cache entry again to fill those fields; it runs once during building when a bill
 * time exists and the trip is unfinished, and again after each RESULT_OK return for request code
 * 1. Tapping a grid photo opens PhotoActivity on the current image list, and tapping a phone row
 * dials the shown text.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.bean.NewHotelArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewOtherArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewRestaurantArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewScenicArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewSelfPayArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewShopArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewTicketArrangeMapList;
import com.alrofen.playtrip2_guide.pic.PhotoActivity;
import com.alrofen.playtrip2_guide.utils.DateUtils;
import com.telbetra.hct_guide.widget.ExpandableHeightGridView;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.ArrayList;

/**
 * Shows one arrangement of a schedule, read from the ArrangeCache field chosen by the "what"
 * extra. It builds a plan card in planContainer and a statement card in statementContainer. The
 * view fields point at the views of those two cards and are assigned by whichever add method ran.
 */
public class StatementActivity extends Activity implements AdapterView.OnItemClickListener{
	
	/**
	 * Title bar text, set to the arrangement kind's label before any cache check, so a null cache
	 * entry still leaves a titled but empty screen.
	 */
	private TextView titleText;
	private TextView tipsText;
	/**
	 * tipsLayout wraps the statement remark row and statementsLayout wraps the photo grid;
	 * bindEditView hides each one whenever its content is empty.
	 */
	private View tipsLayout,statementsLayout;
	private ExpandableHeightGridView statementGrid;
	/**
	 * Created in initViews and used by every add method, so initViews has to run before
	 * loadArrangeByType.
	 */
	LayoutInflater inflater;
	private ViewGroup planContainer, statementContainer;
	/**
	 * The plan card's statement button; bindEditView makes it and statementContainer mutually
	 * exclusive, so at most one of the two is visible after a bind.
	 */
	private LinearLayout planStatementButton;
	/**
	 * The statement card's edit button; it opens the edit screen unless the trip state check at
	 * the end of bindEditView detaches its listener.
	 */
	private ViewGroup editButton;
	/**
	 * For the shop kind this points at edit_already_pay rather than edit_guide_pay, and
	 * bindEditView writes the consumed amount there as HTML.
	 */
	private TextView guidePayText;
	/**
	 * Assigned by every add method except addShopPlan, which matches bindEditView case 2 never
	 * touching them.
	 */
	private TextView priceIconText, priceText, numText, totalText;
	/**
	 * Source of getTrip(), whose isFinished and billStatus values decide whether the statement
	 * buttons are shown and wired.
	 */
	private App app;
	/**
	 * Statement card time row; only bindEditView and addHotelPlan write it, from billUpdateTime
	 * via DateUtils.formatDateTime.
	 */
	private TextView editTimeText;
	/**
	 * Assigned only by addRestaurantPlan and read only by bindEditView case 1.
	 */
	private TextView nameText;
	/**
	 * Assigned only by addHotelPlan and rewritten by bindEditView case 0 with the cache's
	 * realCount.
	 */
	private TextView typeText;
	/**
	 * Assigned only by addSelfPayPlan; bindEditView case 3 fills it with both the market price and
	 * the amount actually collected.
	 */
	private TextView selfPayPriceText;
	/**
	 * addressText and telText belong to the restaurant statement card and are refreshed from
	 * ArrangeCache.restaurant on each bind.
	 */
	TextView addressText;
	TextView telText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast means the application class must be App, otherwise this throws
		// ClassCastException before any view is built.
		app = (App) getApplication();
		setContentView(R.layout.schedule_arrange_statement_activity);
		
		// Order matters: initViews sets inflater, titleText and both containers, all of which
		// loadArrangeByType and the add methods use.
		initViews();
		
		loadArrangeByType();
	}
	
	private void initViews(){
		// One inflater serves both cards of whichever add method runs.
		inflater = LayoutInflater.from(this);
		titleText =(TextView) findViewById(R.id.title);
		planContainer = (ViewGroup) findViewById(R.id.plan_content);
		// statementContainer is hidden or shown as a whole, both by the add methods and by
		// bindEditView, rather than its child card.
		statementContainer = (ViewGroup) findViewById(R.id.statement_content);
	}
	
	/**
	 * "what" selects the arrangement type 0 to 6. The default -1, or any other value, builds
	 * nothing and leaves the view fields null. Each type builds its cards only if its
	 * ArrangeCache entry is non-null.
	 */
	private void loadArrangeByType(){
		// Stored in a field because bindEditView and editClickListener both branch on it later;
		// with no extra it stays -1 and nothing is built.
		arrangeType = getIntent().getIntExtra("what", -1);
		switch (arrangeType) {
		case 0:
			// The title is set even when the cache entry is null, and the same holds for every
			// case below.
			titleText.setText("住宿");
			if (ArrangeCache.hotel != null) {
				addHotelPlan(ArrangeCache.hotel);
			}
			break;
		case 1:
			titleText.setText("餐饮");
			if (ArrangeCache.restaurant != null) {
				addRestaurantPlan(ArrangeCache.restaurant);
			}
			break;
		case 2:
			titleText.setText("购物");
			if (ArrangeCache.shop != null) {
				addShopPlan(ArrangeCache.shop);
			}
			break;
		case 3:
			titleText.setText("自费");
			if (ArrangeCache.selfPay != null) {
				addSelfPayPlan(ArrangeCache.selfPay);
			}
			break;
		case 4:
			titleText.setText("景点");
			if (ArrangeCache.scenic != null) {
				addScenicPlan(ArrangeCache.scenic);
			}
			break;
		case 5:
			titleText.setText("票务");
			if (ArrangeCache.ticket != null) {
				addTicketPlan(ArrangeCache.ticket);
			}
			break;
		case 6:
			titleText.setText("其他");
			if (ArrangeCache.other != null) {
				addOtherPlan(ArrangeCache.other);
			}
			break;
		default:
			break;
		}
	}
	
	private void addHotelPlan(NewHotelArrangeMapList hotel){
		// Inflating against planContainer with attachToRoot false lets the card's layout params
		// resolve for that parent, and the next line attaches it exactly once.
		View planView = inflater.inflate(R.layout.schedule_arrange_statement_plan_item, planContainer, false);
		planContainer.addView(planView);
		((TextView) planView.findViewById(R.id.plan_name)).setText(CommonUtils.nullToEmpty(hotel.hotelName));
		// The plan item layout carries info blocks for every kind; each add method shows only its
		// own, here the hotel block.
		planView.findViewById(R.id.plan_hotel_info).setVisibility(View.VISIBLE);
		((TextView) planView.findViewById(R.id.plan_hotel_info_address)).setText(CommonUtils.nullToEmpty(hotel.address));
		((TextView) planView.findViewById(R.id.plan_hotel_info_tel)).setText(CommonUtils.nullToEmpty(hotel.hotelMobile));
		((TextView) planView.findViewById(R.id.plan_hotel_info_type)).setText(CommonUtils.nullToEmpty(hotel.roomType) + String.format("/%.1f间",(double) hotel.memberCount));
		((TextView) planView.findViewById(R.id.plan_discount)).setText("优惠" + CommonUtils.formatDecimal(hotel.reduceMoney) + "元");
		// The single should-pay row is swapped for the detailed row of unit price, count and
		// total.
		planView.findViewById(R.id.plan_should_pay).setVisibility(View.GONE);
		planView.findViewById(R.id.plan_should_pay_details).setVisibility(View.VISIBLE);
		((TextView) planView.findViewById(R.id.plan_should_pay_priceIcon)).setText("单价");
		((TextView) planView.findViewById(R.id.plan_should_pay_price)).setText(CommonUtils.formatDecimal(hotel.price));
		((TextView) planView.findViewById(R.id.plan_should_pay_num)).setText(ImageCompressor.formatNumber(hotel.memberCount));
		((TextView) planView.findViewById(R.id.plan_should_pay_total)).setText(CommonUtils.formatDecimal(hotel.price * hotel.memberCount));
		// The paid text pairs payedMoney with the name returned by ImageCompressor.payTypeName for
		// payType, placed inside full-width brackets.
		String planPayText = "已付" + CommonUtils.formatDecimal(hotel.payedMoney) + "元（" + ImageCompressor.payTypeName(hotel.payType) + "）";
		((TextView) planView.findViewById(R.id.plan_already_pay)).setText(planPayText);
		((TextView) planView.findViewById(R.id.plan_guide_pay)).setText(CommonUtils.formatDecimal(hotel.guidePayMoney));
		((TextView) planView.findViewById(R.id.plan_comment)).setText(CommonUtils.nullToEmpty(hotel.remark));
		
		// A null, empty or whitespace-only remark hides the row. Every add method repeats this pattern.
		try {
			if (TextUtils.isEmpty(CommonUtils.nullToEmpty(hotel.remark).trim())){
				planView.findViewById(R.id.planCommentLinear).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// The catch only prints a tag, so if the lookup throws the remark row simply stays
			// visible.
			System.out.println("StatementActivity - Exception - 267");
		}
		
		planStatementButton = (LinearLayout) planView.findViewById(R.id.plan_statement_bt);
		// The plan button shows only when isFinished is not 1 and billStatus is none of 0, 1 or 2;
		// any other billStatus, such as 3, shows and wires it.
		if (app.getTrip().isFinished == 1 || app.getTrip().billStatus == 1 || app.getTrip().billStatus == 2 || app.getTrip().billStatus == 0) {
			planStatementButton.setVisibility(View.GONE);
		}
		else {
			planStatementButton.setVisibility(View.VISIBLE);
			planStatementButton.setOnClickListener(editClickListener);
		}
		// callClickListener reads this TextView's own text, so the phone number must be set on it
		// before it is tapped.
		planView.findViewById(R.id.plan_hotel_info_tel).setOnClickListener(callClickListener);
		
		// The statement card is built and its views captured whether or not it ends up visible, so
		// a later bind after an edit can still reach them.
		View editView = inflater.inflate(R.layout.schedule_arrange_statement_edit_item, statementContainer, false);
		statementContainer.addView(editView);
		editTimeText = (TextView) editView.findViewById(R.id.edit_time);
		// Only the hotel path formats the bill time while building; the other kinds leave it to
		// bindEditView.
		editTimeText.setText(DateUtils.formatDateTime(hotel.billUpdateTime));
		((TextView) editView.findViewById(R.id.edit_name)).setText(CommonUtils.nullToEmpty(hotel.hotelName));
		editView.findViewById(R.id.plan_hotel_info).setVisibility(View.VISIBLE);
		((TextView) editView.findViewById(R.id.plan_hotel_info_address)).setText(CommonUtils.nullToEmpty(hotel.address));
		((TextView) editView.findViewById(R.id.plan_hotel_info_tel)).setText(CommonUtils.nullToEmpty(hotel.hotelMobile));
		editView.findViewById(R.id.plan_hotel_info_tel).setOnClickListener(callClickListener);
		typeText = (TextView) editView.findViewById(R.id.plan_hotel_info_type);
		// This reads ArrangeCache.hotel, the same object passed in as hotel, and shows realCount
		// instead of the plan card's memberCount.
		typeText.setText(CommonUtils.nullToEmpty(hotel.roomType)+ String.format("/%.1f间",(double) ArrangeCache.hotel.realCount));
		((TextView) editView.findViewById(R.id.edit_discount)).setText("优惠" + CommonUtils.formatDecimal(hotel.reduceMoney) + "元");
		String editPayText = "已付" + CommonUtils.formatDecimal(hotel.payedMoney) + "元（" + ImageCompressor.payTypeName(hotel.payType) + "）";
		((TextView) editView.findViewById(R.id.edit_already_pay)).setText(editPayText);
		// The fields assigned from here on are the targets bindEditView writes into, so they must
		// all come from this card.
		tipsLayout = editView.findViewById(R.id.tips_layout);
		statementsLayout = editView.findViewById(R.id.edit_statements_layout);
		tipsText = (TextView) editView.findViewById(R.id.edit_tips);
		editView.findViewById(R.id.edit_should_pay).setVisibility(View.GONE);
		editView.findViewById(R.id.edit_should_pay_details).setVisibility(View.VISIBLE);
		priceIconText = (TextView) editView.findViewById(R.id.edit_should_pay_priceIcon);
		priceText = (TextView) editView.findViewById(R.id.edit_should_pay_price);
		numText = (TextView) editView.findViewById(R.id.edit_should_pay_num);
		totalText = (TextView) editView.findViewById(R.id.edit_should_pay_total);
		guidePayText = (TextView) editView.findViewById(R.id.edit_guide_pay);
		editButton = (ViewGroup) editView.findViewById(R.id.edit_bt);
		// Both the plan button and this edit button open the same edit screen with request code 1.
		editButton.setOnClickListener(editClickListener);
		
		statementGrid = (ExpandableHeightGridView)editView.findViewById(R.id.edit_statements);
		statementGrid.setExpanded(true);
		// Grid item clicks go to this activity's onItemClick, which opens the tapped photo.
		statementGrid.setOnItemClickListener(this);
		
		// Without a bill time, or once the trip is finished, the statement card is hidden and no
		// bind runs, so the photo grid has no adapter yet.
		if (TextUtils.isEmpty(hotel.billUpdateTime) || app.getTrip().isFinished==1) {
			statementContainer.setVisibility(View.GONE);
		}
		else {
			bindEditView();
		}
	}
	
	private void addTicketPlan(NewTicketArrangeMapList ticket) {
		View TicketPlanView = inflater.inflate(R.layout.schedule_arrange_statement_plan_item, planContainer, false);
		planContainer.addView(TicketPlanView);
		
		// ticketType 1 to 4 picks a ticket kind label; any other value, such as 0 or 5, leaves the
		// name empty.
		String ticketTypeName = "";
		if (ticket.ticketType==1) {
			ticketTypeName = "机票";
		}
		else if (ticket.ticketType==2) {
			ticketTypeName = "汽车票";
		}
		else if (ticket.ticketType==3) {
			ticketTypeName = "火车票";
		}
		else if (ticket.ticketType==4) {
			ticketTypeName = "轮船票";
		}
		((TextView) TicketPlanView.findViewById(R.id.plan_name)).setText(CommonUtils.nullToEmpty(ticketTypeName));
		TicketPlanView.findViewById(R.id.plan_tag).setVisibility(View.VISIBLE);
		((TextView) TicketPlanView.findViewById(R.id.plan_tag)).setText("("+ticket.startingCity+"-"+ticket.arriveCity+")");
		TicketPlanView.findViewById(R.id.plan_ticket_info).setVisibility(View.VISIBLE);
		((TextView) TicketPlanView.findViewById(R.id.plan_ticket_info_date)).setText("出发时间\t"+CommonUtils.nullToEmpty(ticket.dateTime));
		((TextView) TicketPlanView.findViewById(R.id.plan_ticket_info_num)).setText("班次\t"+CommonUtils.nullToEmpty(ticket.shift));
		((TextView) TicketPlanView.findViewById(R.id.plan_ticket_info_seat)).setText("座位\t"+CommonUtils.nullToEmpty(ticket.seatLevel));
		((TextView) TicketPlanView.findViewById(R.id.plan_discount)).setText("优惠" + CommonUtils.formatDecimal(ticket.reduceMoney) + "元");
		TicketPlanView.findViewById(R.id.plan_should_pay).setVisibility(View.GONE);
		TicketPlanView.findViewById(R.id.plan_should_pay_details).setVisibility(View.VISIBLE);
		((TextView) TicketPlanView.findViewById(R.id.plan_should_pay_priceIcon)).setText("单价");
		((TextView) TicketPlanView.findViewById(R.id.plan_should_pay_price)).setText(CommonUtils.formatDecimal(ticket.price));
		((TextView) TicketPlanView.findViewById(R.id.plan_should_pay_num)).setText(ImageCompressor.formatNumber(ticket.memberCount));
		((TextView) TicketPlanView.findViewById(R.id.plan_should_pay_total)).setText(CommonUtils.formatDecimal(ticket.price * ticket.memberCount));
		String planPayText = "已付" + CommonUtils.formatDecimal(ticket.payedMoney) + "元（" + ImageCompressor.payTypeName(ticket.payType) + "）";
		((TextView) TicketPlanView.findViewById(R.id.plan_already_pay)).setText(planPayText);
		((TextView) TicketPlanView.findViewById(R.id.plan_guide_pay)).setText(CommonUtils.formatDecimal(ticket.guidePayMoney));
		((TextView) TicketPlanView.findViewById(R.id.plan_comment)).setText(CommonUtils.nullToEmpty(ticket.remark));
		
		// The same remark-hiding check as in the other add methods, with its own printed tag.
		try {
			if (TextUtils.isEmpty(CommonUtils.nullToEmpty(ticket.remark).trim())){
				TicketPlanView.findViewById(R.id.planCommentLinear).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			System.out.println("StatementActivity - Exception - 367");
		}
		
		planStatementButton = (LinearLayout) TicketPlanView.findViewById(R.id.plan_statement_bt);
		// The same trip state test as in every add method decides whether the plan button is
		// offered.
		if (app.getTrip().isFinished == 1 || app.getTrip().billStatus == 1 || app.getTrip().billStatus == 2 || app.getTrip().billStatus == 0) {
			planStatementButton.setVisibility(View.GONE);
		}else {
			planStatementButton.setVisibility(View.VISIBLE);
			planStatementButton.setOnClickListener(editClickListener);
		}
		
		View editView = inflater.inflate(R.layout.schedule_arrange_statement_edit_item, statementContainer, false);
		statementContainer.addView(editView);
		// editTimeText is captured but left unset here; bindEditView writes the formatted bill
		// time.
		editTimeText = (TextView) editView.findViewById(R.id.edit_time);
		((TextView) editView.findViewById(R.id.edit_name)).setText(CommonUtils.nullToEmpty(ticketTypeName));
		editView.findViewById(R.id.edit_tag_new).setVisibility(View.VISIBLE);
		((TextView) editView.findViewById(R.id.edit_tag_new)).setText("("+ticket.startingCity+"-"+ticket.arriveCity+")");
		// The ticket statement needs both its own wrapper and the shared ticket info block inside
		// it made visible.
		editView.findViewById(R.id.edit_ticket_info).setVisibility(View.VISIBLE);
		editView.findViewById(R.id.plan_ticket_info).setVisibility(View.VISIBLE);
		((TextView) editView.findViewById(R.id.plan_ticket_info_date)).setText("出发时间\t"+CommonUtils.nullToEmpty(ticket.dateTime));
		((TextView) editView.findViewById(R.id.plan_ticket_info_num)).setText("班次\t"+CommonUtils.nullToEmpty(ticket.shift));
		((TextView) editView.findViewById(R.id.plan_ticket_info_seat)).setText("座位\t"+CommonUtils.nullToEmpty(ticket.seatLevel));
		
		((TextView) editView.findViewById(R.id.edit_discount)).setText("优惠" + CommonUtils.formatDecimal(ticket.reduceMoney) + "元");
		String editPayText = "已付" + CommonUtils.formatDecimal(ticket.payedMoney) + "元（" + ImageCompressor.payTypeName(ticket.payType) + "）";
		((TextView) editView.findViewById(R.id.edit_already_pay)).setText(editPayText);
		tipsLayout = editView.findViewById(R.id.tips_layout);
		statementsLayout = editView.findViewById(R.id.edit_statements_layout);
		tipsText = (TextView) editView.findViewById(R.id.edit_tips);
		// Same swap as on the plan card: the summary row is hidden and the price, count and total
		// row shown.
		editView.findViewById(R.id.edit_should_pay).setVisibility(View.GONE);
		editView.findViewById(R.id.edit_should_pay_details).setVisibility(View.VISIBLE);
		priceIconText = (TextView) editView.findViewById(R.id.edit_should_pay_priceIcon);
		priceText = (TextView) editView.findViewById(R.id.edit_should_pay_price);
		numText = (TextView) editView.findViewById(R.id.edit_should_pay_num);
		totalText = (TextView) editView.findViewById(R.id.edit_should_pay_total);
		guidePayText = (TextView) editView.findViewById(R.id.edit_guide_pay);
		
		editButton = (ViewGroup) editView.findViewById(R.id.edit_bt);
		// The edit button is wired unconditionally here; bindEditView may detach it again
		// depending on the trip state.
		editButton.setOnClickListener(editClickListener);
		
		statementGrid = (ExpandableHeightGridView)editView.findViewById(R.id.edit_statements);
		statementGrid.setExpanded(true);
		statementGrid.setOnItemClickListener(this);
		
		// Same gate as the other kinds: a bind runs only with a bill time on an unfinished trip.
		if (TextUtils.isEmpty(ticket.billUpdateTime) || app.getTrip().isFinished==1) {
			statementContainer.setVisibility(View.GONE);
		}
		else {
			bindEditView();
		}
		
	}
	
	private void addScenicPlan(NewScenicArrangeMapList scenic) {
		View scenicView = inflater.inflate(R.layout.schedule_arrange_statement_plan_item, planContainer, false);
		planContainer.addView(scenicView);
		((TextView) scenicView.findViewById(R.id.plan_name)).setText(CommonUtils.nullToEmpty(scenic.scenicName));
		scenicView.findViewById(R.id.plan_scenic_info).setVisibility(View.VISIBLE);
		((TextView) scenicView.findViewById(R.id.plan_scenic_info_time)).setText(scenic.tourTime + "\t浏览时长" + scenic.tourDuration + "分钟" );
		((TextView) scenicView.findViewById(R.id.plan_scenic_info_charge_name)).setText("收费项：" + CommonUtils.nullToEmpty(scenic.scenicItemName));
		((TextView) scenicView.findViewById(R.id.plan_discount)).setText("优惠" + CommonUtils.formatDecimal(scenic.reduceMoney) + "元");
		scenicView.findViewById(R.id.plan_should_pay).setVisibility(View.GONE);
		scenicView.findViewById(R.id.plan_should_pay_details).setVisibility(View.VISIBLE);
		((TextView) scenicView.findViewById(R.id.plan_should_pay_priceIcon)).setText("单价");
		((TextView) scenicView.findViewById(R.id.plan_should_pay_price)).setText(CommonUtils.formatDecimal(scenic.price));
		((TextView) scenicView.findViewById(R.id.plan_should_pay_num)).setText(ImageCompressor.formatNumber(scenic.memberCount));
		((TextView) scenicView.findViewById(R.id.plan_should_pay_total)).setText(CommonUtils.formatDecimal(scenic.price * scenic.memberCount));
		String planPayText = "已付" + CommonUtils.formatDecimal(scenic.payedMoney) + "元（" + ImageCompressor.payTypeName(scenic.payType) + "）";
		((TextView) scenicView.findViewById(R.id.plan_already_pay)).setText(planPayText);
		((TextView) scenicView.findViewById(R.id.plan_guide_pay)).setText(CommonUtils.formatDecimal(scenic.guidePayMoney));
		
		// Only the scenic kind shows the order number row, on both cards.
		scenicView.findViewById(R.id.plan_order_layout).setVisibility(View.VISIBLE);
		((TextView) scenicView.findViewById(R.id.plan_order_no)).setText(CommonUtils.nullToEmpty(scenic.orderNumber));
		
		((TextView) scenicView.findViewById(R.id.plan_comment)).setText(CommonUtils.nullToEmpty(scenic.remark));
		
		try {
			if (TextUtils.isEmpty(CommonUtils.nullToEmpty(scenic.remark).trim())){
				scenicView.findViewById(R.id.planCommentLinear).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Prints a tag and leaves the remark row visible on failure.
			System.out.println("StatementActivity - Exception - 778");
		}
		
		planStatementButton = (LinearLayout) scenicView.findViewById(R.id.plan_statement_bt);
		// The plan button follows the same trip state rule as the other kinds.
		if (app.getTrip().isFinished == 1 || app.getTrip().billStatus == 1 || app.getTrip().billStatus == 2 || app.getTrip().billStatus == 0) {
			planStatementButton.setVisibility(View.GONE);
		}else {
			planStatementButton.setVisibility(View.VISIBLE);
			planStatementButton.setOnClickListener(editClickListener);
		}
		
		View editView = inflater.inflate(R.layout.schedule_arrange_statement_edit_item, statementContainer, false);
		statementContainer.addView(editView);
		editTimeText = (TextView) editView.findViewById(R.id.edit_time);
		((TextView) editView.findViewById(R.id.edit_name)).setText(CommonUtils.nullToEmpty(scenic.scenicName));
		editView.findViewById(R.id.edit_scenic_info).setVisibility(View.VISIBLE);
		// As with tickets, both the statement wrapper and the shared scenic block inside the card
		// must be shown.
		editView.findViewById(R.id.plan_scenic_info).setVisibility(View.VISIBLE);
		((TextView) editView.findViewById(R.id.plan_scenic_info_time)).setText(scenic.tourTime + "\t浏览时长" + scenic.tourDuration + "分钟" );
		((TextView) editView.findViewById(R.id.plan_scenic_info_charge_name)).setText("收费项：" + CommonUtils.nullToEmpty(scenic.scenicItemName));
		((TextView) editView.findViewById(R.id.edit_discount)).setText("优惠" + CommonUtils.formatDecimal(scenic.reduceMoney) + "元");
		String editPayText = "已付" + CommonUtils.formatDecimal(scenic.payedMoney) + "元（" + ImageCompressor.payTypeName(scenic.payType) + "）";
		((TextView) editView.findViewById(R.id.edit_already_pay)).setText(editPayText);
		tipsText = (TextView) editView.findViewById(R.id.edit_tips);
		tipsLayout = editView.findViewById(R.id.tips_layout);
		statementsLayout = editView.findViewById(R.id.edit_statements_layout);
		editView.findViewById(R.id.edit_should_pay).setVisibility(View.GONE);
		editView.findViewById(R.id.edit_should_pay_details).setVisibility(View.VISIBLE);
		priceIconText = (TextView) editView.findViewById(R.id.edit_should_pay_priceIcon);
		priceText = (TextView) editView.findViewById(R.id.edit_should_pay_price);
		numText = (TextView) editView.findViewById(R.id.edit_should_pay_num);
		totalText = (TextView) editView.findViewById(R.id.edit_should_pay_total);
		guidePayText = (TextView) editView.findViewById(R.id.edit_guide_pay);
		
		// The order number is copied to the statement card too, where bindEditView never changes
		// it.
		editView.findViewById(R.id.plan_order_layout).setVisibility(View.VISIBLE);
		((TextView) editView.findViewById(R.id.plan_order_no)).setText(CommonUtils.nullToEmpty(scenic.orderNumber));
		
		editButton = (ViewGroup) editView.findViewById(R.id.edit_bt);
		editButton.setOnClickListener(editClickListener);
		
		statementGrid = (ExpandableHeightGridView)editView.findViewById(R.id.edit_statements);
		statementGrid.setExpanded(true);
		statementGrid.setOnItemClickListener(this);
		
		// The scenic statement is bound only with a bill time on an unfinished trip.
		if (TextUtils.isEmpty(scenic.billUpdateTime) || app.getTrip().isFinished==1) {
			statementContainer.setVisibility(View.GONE);
		}
		else {
			bindEditView();
		}
	}
	
	private void addSelfPayPlan(NewSelfPayArrangeMapList selfPay) {
		
		View selfPayView = inflater.inflate(R.layout.schedule_arrange_statement_plan_item, planContainer, false);
		planContainer.addView(selfPayView);
		
		((TextView) selfPayView.findViewById(R.id.plan_name)).setText(CommonUtils.nullToEmpty(selfPay.selfPayItemName));
		selfPayView.findViewById(R.id.plan_selfPaying_info).setVisibility(View.VISIBLE);
		((TextView) selfPayView.findViewById(R.id.plan_selfPaying_info_address)).setText(CommonUtils.nullToEmpty(selfPay.address));
		((TextView) selfPayView.findViewById(R.id.plan_selfPaying_info_tel)).setText(CommonUtils.nullToEmpty(selfPay.selfPayMobile));
		((TextView) selfPayView.findViewById(R.id.plan_selfPaying_info_price)).setText("单价" + CommonUtils.formatDecimal(selfPay.marketPrice) + "元");
		((TextView) selfPayView.findViewById(R.id.plan_discount)).setText("优惠" + CommonUtils.formatDecimal(selfPay.reduceMoney) + "元");
		selfPayView.findViewById(R.id.plan_should_pay).setVisibility(View.GONE);
		selfPayView.findViewById(R.id.plan_should_pay_details).setVisibility(View.VISIBLE);
		((TextView) selfPayView.findViewById(R.id.plan_should_pay_priceIcon)).setText("底价");
		((TextView) selfPayView.findViewById(R.id.plan_should_pay_price)).setText(CommonUtils.formatDecimal(selfPay.price));
		((TextView) selfPayView.findViewById(R.id.plan_should_pay_num)).setText(ImageCompressor.formatNumber(selfPay.memberCount));
		((TextView) selfPayView.findViewById(R.id.plan_should_pay_total)).setText(CommonUtils.formatDecimal(selfPay.price * selfPay.memberCount));
		String planPayText = "已付" + CommonUtils.formatDecimal(selfPay.payedMoney) + "元（" + ImageCompressor.payTypeName(selfPay.payType) + "）";
		((TextView) selfPayView.findViewById(R.id.plan_already_pay)).setText(planPayText);
		((TextView) selfPayView.findViewById(R.id.plan_guide_pay)).setText(CommonUtils.formatDecimal(selfPay.guidePayMoney));
		
		((TextView) selfPayView.findViewById(R.id.plan_comment)).setText(CommonUtils.nullToEmpty(selfPay.remark));
		
		try {
			if (TextUtils.isEmpty(CommonUtils.nullToEmpty(selfPay.remark).trim())){
				selfPayView.findViewById(R.id.planCommentLinear).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			System.out.println("StatementActivity - Exception - 367");
		}
		
		
		planStatementButton = (LinearLayout) selfPayView.findViewById(R.id.plan_statement_bt);
		if (app.getTrip().isFinished == 1 || app.getTrip().billStatus == 1 || app.getTrip().billStatus == 2 || app.getTrip().billStatus == 0) {
			planStatementButton.setVisibility(View.GONE);
		}else {
			planStatementButton.setVisibility(View.VISIBLE);
			planStatementButton.setOnClickListener(editClickListener);
		}
		// Dialing uses the self-pay phone text set on this view above.
		selfPayView.findViewById(R.id.plan_selfPaying_info_tel).setOnClickListener(callClickListener);
		
		View editView = inflater.inflate(R.layout.schedule_arrange_statement_edit_item, statementContainer, false);
		statementContainer.addView(editView);
		
		editTimeText = (TextView) editView.findViewById(R.id.edit_time);
		// Self-pay captures the tip and photo layouts before filling text; the order has no effect
		// because each lookup is independent.
		tipsLayout = editView.findViewById(R.id.tips_layout);
		statementsLayout = editView.findViewById(R.id.edit_statements_layout);
		((TextView) editView.findViewById(R.id.edit_name)).setText(CommonUtils.nullToEmpty(selfPay.selfPayItemName));
		editView.findViewById(R.id.edit_selfPaying_info).setVisibility(View.VISIBLE);
		editView.findViewById(R.id.plan_selfPaying_info).setVisibility(View.VISIBLE);
		((TextView) editView.findViewById(R.id.plan_selfPaying_info_address)).setText(CommonUtils.nullToEmpty(selfPay.address));
		((TextView) editView.findViewById(R.id.plan_selfPaying_info_tel)).setText(CommonUtils.nullToEmpty(selfPay.selfPayMobile));
		
		// The self-pay price row is left empty here; bindEditView case 3 writes market price and
		// collected amount together.
		selfPayPriceText = (TextView) editView.findViewById(R.id.plan_selfPaying_info_price);
		
		((TextView) editView.findViewById(R.id.edit_discount)).setText("优惠" + CommonUtils.formatDecimal(selfPay.reduceMoney) + "元");
		
		String editPayText = "已付" + CommonUtils.formatDecimal(selfPay.payedMoney) + "元（" + ImageCompressor.payTypeName(selfPay.payType) + "）";
		((TextView) editView.findViewById(R.id.edit_already_pay)).setText(editPayText);
		tipsText = (TextView) editView.findViewById(R.id.edit_tips);
		editView.findViewById(R.id.edit_should_pay).setVisibility(View.GONE);
		editView.findViewById(R.id.edit_should_pay_details).setVisibility(View.VISIBLE);
		priceIconText = (TextView) editView.findViewById(R.id.edit_should_pay_priceIcon);
		priceText = (TextView) editView.findViewById(R.id.edit_should_pay_price);
		numText = (TextView) editView.findViewById(R.id.edit_should_pay_num);
		totalText = (TextView) editView.findViewById(R.id.edit_should_pay_total);
		guidePayText = (TextView) editView.findViewById(R.id.edit_guide_pay);
		
		editButton = (ViewGroup) editView.findViewById(R.id.edit_bt);
		editButton.setOnClickListener(editClickListener);
		
		statementGrid = (ExpandableHeightGridView)editView.findViewById(R.id.edit_statements);
		statementGrid.setExpanded(true);
		statementGrid.setOnItemClickListener(this);
		
		// Same bind gate as the other kinds.
		if (TextUtils.isEmpty(selfPay.billUpdateTime) || app.getTrip().isFinished==1) {
			statementContainer.setVisibility(View.GONE);
		}
		else {
			bindEditView();
		}
	}
	
	private void addRestaurantPlan(NewRestaurantArrangeMapList restaurant) {
		
		View restaurantView = inflater.inflate(R.layout.schedule_arrange_statement_plan_item, planContainer, false);
		planContainer.addView(restaurantView);
		TextView planName = (TextView) restaurantView.findViewById(R.id.plan_name);
		planName.setText(CommonUtils.nullToEmpty(restaurant.restaurantName));
		
		restaurantView.findViewById(R.id.plan_restaurant_info).setVisibility(View.VISIBLE);
		TextView plan_addr = (TextView) restaurantView.findViewById(R.id.plan_restaurant_info_address);
		plan_addr.setText(CommonUtils.nullToEmpty(restaurant.address));
		
		TextView plan_tel = (TextView) restaurantView.findViewById(R.id.plan_restaurant_info_tel);
		// The field name restanrantMobile is used exactly as the bean declares it.
		plan_tel.setText(CommonUtils.nullToEmpty(restaurant.restanrantMobile));
		
		// A non-empty restaurantMapList turns the plan card into a generic entry, replacing name,
		// address and phone with fixed texts.
		if (restaurant.restaurantMapList != null && !restaurant.restaurantMapList.isEmpty()) {
			planName.setText("自选");
			plan_addr.setText("--");
			plan_tel.setText("--");
		}
		
		((TextView) restaurantView.findViewById(R.id.plan_restaurant_info_type)).setText(CommonUtils.nullToEmpty(restaurant.restaurantStandardType));
		((TextView) restaurantView.findViewById(R.id.plan_discount)).setText("优惠" + CommonUtils.formatDecimal(restaurant.reduceMoney) + "元");
		restaurantView.findViewById(R.id.plan_should_pay).setVisibility(View.GONE);
		restaurantView.findViewById(R.id.plan_should_pay_details).setVisibility(View.VISIBLE);
		((TextView) restaurantView.findViewById(R.id.plan_should_pay_priceIcon)).setText("单价");
		((TextView) restaurantView.findViewById(R.id.plan_should_pay_price)).setText(CommonUtils.formatDecimal(restaurant.price));
		((TextView) restaurantView.findViewById(R.id.plan_should_pay_num)).setText(ImageCompressor.formatNumber(restaurant.memberCount));
		((TextView) restaurantView.findViewById(R.id.plan_should_pay_total)).setText(CommonUtils.formatDecimal(restaurant.price * restaurant.memberCount));
		String planPayText = "已付" + CommonUtils.formatDecimal(restaurant.payedMoney) + "元（" + ImageCompressor.payTypeName(restaurant.payType) + "）";
		((TextView) restaurantView.findViewById(R.id.plan_already_pay)).setText(planPayText);
		((TextView) restaurantView.findViewById(R.id.plan_guide_pay)).setText(CommonUtils.formatDecimal(restaurant.guidePayMoney));
		((TextView) restaurantView.findViewById(R.id.plan_comment)).setText(CommonUtils.nullToEmpty(restaurant.remark));
		
		try {
			if (TextUtils.isEmpty(CommonUtils.nullToEmpty(restaurant.remark).trim())){
				restaurantView.findViewById(R.id.planCommentLinear).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			System.out.println("StatementActivity - Exception - 267");
		}
		
		planStatementButton = (LinearLayout) restaurantView.findViewById(R.id.plan_statement_bt);
		if (app.getTrip().isFinished == 1 || app.getTrip().billStatus == 1 || app.getTrip().billStatus == 2 || app.getTrip().billStatus == 0) {
			planStatementButton.setVisibility(View.GONE);
		}else {
			planStatementButton.setVisibility(View.VISIBLE);
			planStatementButton.setOnClickListener(editClickListener);
		}
		// The call listener is attached after the phone text is settled, including the replaced
		// text when restaurantMapList is non-empty.
		restaurantView.findViewById(R.id.plan_restaurant_info_tel).setOnClickListener(callClickListener);
		
		View editView = inflater.inflate(R.layout.schedule_arrange_statement_edit_item, statementContainer, false);
		statementContainer.addView(editView);
		editTimeText = (TextView) editView.findViewById(R.id.edit_time);
		// The statement card keeps the cache's real name, address and phone; bindEditView case 1
		// rewrites all three on every bind.
		nameText = (TextView) editView.findViewById(R.id.edit_name);
		nameText.setText(CommonUtils.nullToEmpty(restaurant.restaurantName));
		editView.findViewById(R.id.plan_restaurant_info).setVisibility(View.VISIBLE);
		addressText = (TextView) editView.findViewById(R.id.plan_restaurant_info_address);
		// Address and phone views are captured blank here and filled by bindEditView from
		// ArrangeCache.restaurant.
		telText = (TextView) editView.findViewById(R.id.plan_restaurant_info_tel);
		((TextView) editView.findViewById(R.id.plan_restaurant_info_type)).setText(CommonUtils.nullToEmpty(restaurant.restaurantStandardType));
		((TextView) editView.findViewById(R.id.edit_discount)).setText("优惠" + CommonUtils.formatDecimal(restaurant.reduceMoney) + "元");
		String editPayText = "已付" + CommonUtils.formatDecimal(restaurant.payedMoney) + "元（" + ImageCompressor.payTypeName(restaurant.payType) + "）";
		((TextView) editView.findViewById(R.id.edit_already_pay)).setText(editPayText);
		tipsLayout = editView.findViewById(R.id.tips_layout);
		statementsLayout = editView.findViewById(R.id.edit_statements_layout);
		tipsText = (TextView) editView.findViewById(R.id.edit_tips);
		editView.findViewById(R.id.edit_should_pay).setVisibility(View.GONE);
		editView.findViewById(R.id.edit_should_pay_details).setVisibility(View.VISIBLE);
		priceIconText = (TextView) editView.findViewById(R.id.edit_should_pay_priceIcon);
		priceText = (TextView) editView.findViewById(R.id.edit_should_pay_price);
		numText = (TextView) editView.findViewById(R.id.edit_should_pay_num);
		totalText = (TextView) editView.findViewById(R.id.edit_should_pay_total);
		guidePayText = (TextView) editView.findViewById(R.id.edit_guide_pay);
		
		editButton = (ViewGroup) editView.findViewById(R.id.edit_bt);
		editButton.setOnClickListener(editClickListener);
		
		statementGrid = (ExpandableHeightGridView)editView.findViewById(R.id.edit_statements);
		statementGrid.setExpanded(true);
		statementGrid.setOnItemClickListener(this);
		
		// Same bind gate; a hidden card still has all fields captured for a later bind.
		if (TextUtils.isEmpty(restaurant.billUpdateTime) || app.getTrip().isFinished==1) {
			statementContainer.setVisibility(View.GONE);
		}
		else {
			bindEditView();
		}
	}
	
	private void addShopPlan(NewShopArrangeMapList shop) {
		
		View shopView = inflater.inflate(R.layout.schedule_arrange_statement_plan_item, planContainer, false);
		planContainer.addView(shopView);
		((TextView) shopView.findViewById(R.id.plan_name)).setText(CommonUtils.nullToEmpty(shop.shopName));
		// Shopping shows its own info block with address, phone and policy name, and no price
		// detail row at all.
		shopView.findViewById(R.id.plan_shopping_info).setVisibility(View.VISIBLE);
		((TextView) shopView.findViewById(R.id.plan_shopping_info_address)).setText(CommonUtils.nullToEmpty(shop.address));
		((TextView) shopView.findViewById(R.id.plan_shopping_info_tel)).setText(CommonUtils.nullToEmpty(shop.shopMobile));
		((TextView) shopView.findViewById(R.id.plan_shopping_info_type)).setText(CommonUtils.nullToEmpty(shop.shopPolicyName));
		// The discount and the paid or guide-paid rows do not apply to shopping and are hidden.
		shopView.findViewById(R.id.plan_discount_layout).setVisibility(View.GONE);
		shopView.findViewById(R.id.plan_already_guide_pay_layout).setVisibility(View.GONE);
		((TextView) shopView.findViewById(R.id.plan_comment)).setText(CommonUtils.nullToEmpty(shop.remark));
		try {
			if (TextUtils.isEmpty(CommonUtils.nullToEmpty(shop.remark).trim())){
				shopView.findViewById(R.id.planCommentLinear).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			System.out.println("StatementActivity - Exception - 367");
		}
		
		planStatementButton = (LinearLayout) shopView.findViewById(R.id.plan_statement_bt);
		// The plan button follows the same trip state rule as the other kinds.
		if (app.getTrip().isFinished == 1 || app.getTrip().billStatus == 1 || app.getTrip().billStatus == 2 || app.getTrip().billStatus == 0) {
			planStatementButton.setVisibility(View.GONE);
		}
		else {
			planStatementButton.setVisibility(View.VISIBLE);
			planStatementButton.setOnClickListener(editClickListener);
		}
		// Dialing reads the shop phone text set above.
		shopView.findViewById(R.id.plan_shopping_info_tel).setOnClickListener(callClickListener);
		
		View editView = inflater.inflate(R.layout.schedule_arrange_statement_edit_item, statementContainer, false);
		statementContainer.addView(editView);
		editTimeText = (TextView) editView.findViewById(R.id.edit_time);
		tipsLayout = editView.findViewById(R.id.tips_layout);
		statementsLayout = editView.findViewById(R.id.edit_statements_layout);
		editView.findViewById(R.id.plan_shopping_info).setVisibility(View.VISIBLE);
		((TextView) editView.findViewById(R.id.plan_shopping_info_address)).setText(CommonUtils.nullToEmpty(shop.address));
		((TextView) editView.findViewById(R.id.plan_shopping_info_tel)).setText(CommonUtils.nullToEmpty(shop.shopMobile));
		((TextView) editView.findViewById(R.id.edit_name)).setText(CommonUtils.nullToEmpty(shop.shopName));
		((TextView) editView.findViewById(R.id.plan_shopping_info_type)).setText(CommonUtils.nullToEmpty(shop.shopPolicyName));
		// The shopping separator lines appear only on the shop statement card.
		editView.findViewById(R.id.shopingLines).setVisibility(View.VISIBLE);
		
		findViewById(R.id.edit_guide_pay_layout).setVisibility(View.GONE);
		// The discount and guide-pay rows are hidden on the statement card, and edit_ is shown
		// instead.
		editView.findViewById(R.id.edit_discount_layout).setVisibility(View.GONE);
		editView.findViewById(R.id.edit_guide_pay_name).setVisibility(View.GONE);
		editView.findViewById(R.id.edit_guide_pay).setVisibility(View.GONE);
		editView.findViewById(R.id.edit_discount).setVisibility(View.GONE);
		editView.findViewById(R.id.edit_dot).setVisibility(View.GONE);
		editView.findViewById(R.id.edit_).setVisibility(View.VISIBLE);
		tipsText = (TextView) editView.findViewById(R.id.edit_tips);
		
		// guidePayText is pointed at the paid row here, so bindEditView case 2 puts the consumed
		// amount where other kinds show the paid text.
		guidePayText = (TextView) editView.findViewById(R.id.edit_already_pay);
		editButton = (ViewGroup) editView.findViewById(R.id.edit_bt);
		editButton.setOnClickListener(editClickListener);
		
		statementGrid = (ExpandableHeightGridView)editView.findViewById(R.id.edit_statements);
		statementGrid.setExpanded(true);
		statementGrid.setOnItemClickListener(this);
		
		// Same bind gate as the other kinds.
		if (TextUtils.isEmpty(shop.billUpdateTime) || app.getTrip().isFinished==1) {
			statementContainer.setVisibility(View.GONE);
		}
		else {
			bindEditView();
		}
	}
	
	private void addOtherPlan(NewOtherArrangeMapList other){
		View planView = inflater.inflate(R.layout.schedule_arrange_statement_plan_item, planContainer, false);
		planContainer.addView(planView);
		((TextView) planView.findViewById(R.id.plan_name)).setText(CommonUtils.nullToEmpty(other.otherName));
		planView.findViewById(R.id.plan_other_info).setVisibility(View.VISIBLE);
		((TextView) planView.findViewById(R.id.plan_other_info_contactor)).setText("联系人：" + CommonUtils.nullToEmpty(other.contactName));
		((TextView) planView.findViewById(R.id.plan_other_info_tel)).setText("电话：" + CommonUtils.nullToEmpty(other.otherMobile));
		((TextView) planView.findViewById(R.id.plan_discount)).setText("优惠" + CommonUtils.formatDecimal(other.reduceMoney) + "元");
		planView.findViewById(R.id.plan_should_pay).setVisibility(View.GONE);
		planView.findViewById(R.id.plan_should_pay_details).setVisibility(View.VISIBLE);
		((TextView) planView.findViewById(R.id.plan_should_pay_priceIcon)).setText("单价");
		((TextView) planView.findViewById(R.id.plan_should_pay_price)).setText(CommonUtils.formatDecimal(other.price));
		((TextView) planView.findViewById(R.id.plan_should_pay_num)).setText(ImageCompressor.formatNumber(other.memberCount));
		((TextView) planView.findViewById(R.id.plan_should_pay_total)).setText(CommonUtils.formatDecimal(other.price * other.memberCount));
		String planPayText = "已付" + CommonUtils.formatDecimal(other.payedMoney) + "元（" + ImageCompressor.payTypeName(other.payType) + "）";
		((TextView) planView.findViewById(R.id.plan_already_pay)).setText(planPayText);
		((TextView) planView.findViewById(R.id.plan_guide_pay)).setText(CommonUtils.formatDecimal(other.guidePayMoney)+"");
		((TextView) planView.findViewById(R.id.plan_comment)).setText(CommonUtils.nullToEmpty(other.remark));
		
		try {
			if (TextUtils.isEmpty(CommonUtils.nullToEmpty(other.remark).trim())){
				planView.findViewById(R.id.planCommentLinear).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			System.out.println("StatementActivity - Exception - 678");
		}
		
		planStatementButton = (LinearLayout) planView.findViewById(R.id.plan_statement_bt);
		if (app.getTrip().isFinished == 1 || app.getTrip().billStatus == 1 || app.getTrip().billStatus == 2 || app.getTrip().billStatus == 0) {
			planStatementButton.setVisibility(View.GONE);
		}
		else {
			planStatementButton.setVisibility(View.VISIBLE);
			planStatementButton.setOnClickListener(editClickListener);
		}
		// The tap target is the labelled phone text, which is why callClickListener removes the
		// label.
		planView.findViewById(R.id.plan_other_info_tel).setOnClickListener(callClickListener);
		
		View editView = inflater.inflate(R.layout.schedule_arrange_statement_edit_item, statementContainer, false);
		statementContainer.addView(editView);
		editTimeText = (TextView) editView.findViewById(R.id.edit_time);
		((TextView) editView.findViewById(R.id.edit_name)).setText(CommonUtils.nullToEmpty(other.otherName));
		editView.findViewById(R.id.plan_other_info).setVisibility(View.VISIBLE);
		((TextView) editView.findViewById(R.id.plan_other_info_contactor)).setText("联系人：" + CommonUtils.nullToEmpty(other.contactName));
		((TextView) editView.findViewById(R.id.plan_other_info_tel)).setText("电话：" + CommonUtils.nullToEmpty(other.otherMobile));
		((TextView) editView.findViewById(R.id.edit_discount)).setText("优惠" + CommonUtils.formatDecimal(other.reduceMoney) + "元");
		String editPayText = "已付" + CommonUtils.formatDecimal(other.payedMoney) + "元（" + ImageCompressor.payTypeName(other.payType) + "）";
		((TextView) editView.findViewById(R.id.edit_already_pay)).setText(editPayText);
		tipsText = (TextView) editView.findViewById(R.id.edit_tips);
		tipsLayout = editView.findViewById(R.id.tips_layout);
		statementsLayout = editView.findViewById(R.id.edit_statements_layout);
		editView.findViewById(R.id.edit_should_pay).setVisibility(View.GONE);
		editView.findViewById(R.id.edit_should_pay_details).setVisibility(View.VISIBLE);
		priceIconText = (TextView) editView.findViewById(R.id.edit_should_pay_priceIcon);
		priceText = (TextView) editView.findViewById(R.id.edit_should_pay_price);
		numText = (TextView) editView.findViewById(R.id.edit_should_pay_num);
		totalText = (TextView) editView.findViewById(R.id.edit_should_pay_total);
		guidePayText = (TextView) editView.findViewById(R.id.edit_guide_pay);
		editButton = (ViewGroup) editView.findViewById(R.id.edit_bt);
		editButton.setOnClickListener(editClickListener);
		
		statementGrid = (ExpandableHeightGridView)editView.findViewById(R.id.edit_statements);
		statementGrid.setExpanded(true);
		statementGrid.setOnItemClickListener(this);
		
		// Same bind gate as the other kinds.
		if (TextUtils.isEmpty(other.billUpdateTime) || app.getTrip().isFinished==1) {
			statementContainer.setVisibility(View.GONE);
		}
		else {
			bindEditView();
		}
	}
	
	private View.OnClickListener editClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// Both the plan button and the statement edit button share this listener, so either
			// opens the same editor for the current kind.
			Intent intent = new Intent(StatementActivity.this,ScheduleArrangeEditActivity.class);
			// The editor receives the same "what" value this screen was opened with, so both
			// screens handle the same ArrangeCache entry.
			intent.putExtra("what",arrangeType);
			// Request code 1 is the only one onActivityResult acts on.
			startActivityForResult(intent, 1);
		}
	};
	
	/**
	 * The clicked view must be a TextView, and its displayed text without any "电话：" label is
	 * what gets dialled. An empty number shows a toast instead.
	 */
	private View.OnClickListener callClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// Only the exact label is removed, e.g. 电话：12345 becomes 12345, and an other-kind row
			// with no number becomes empty and shows the toast.
			String tel = ((TextView)v).getText().toString().replace("电话：", "");
			if (TextUtils.isEmpty(tel)) {
				CommonUtils.showToast(StatementActivity.this, "暂无该电话号码", 0, true);
			}
			else
				ImageCompressor.call(StatementActivity.this, tel);
		}
	};
	
	/**
	 * Fills the statement card from the ArrangeCache entry selected by arrangeType. Precondition:
	 * the add method for the same arrangeType has already run, because each case writes to view
	 * fields that only that method assigns. These are typeText for hotel, nameText, addressText
	 * and telText for restaurant, selfPayPriceText for self-pay, and the price, number and total
	 * fields, which the shop method never sets. It runs while the cards are built only when
	 * billUpdateTime is set and the schedule is unfinished, and again after each successful edit.
	 */
	private void bindEditView(){
		// realNum and price start at 0 and keep that for the shop kind, which shows no price
		// detail.
		double realNum = 0,price = 0;
		String imageStr = null;
		switch (arrangeType) {
		case 0:
			// The hotel keeps realCount as a double, while the kinds below pass it through an int
			// cast, so a realCount of 2.5 with price 100 totals 250 here but 200 for them.
			realNum = (double) ArrangeCache.hotel.realCount;
			// Rewrites the hotel type text with the current realCount, so a count changed in the
			// editor shows after returning.
			typeText.setText(CommonUtils.nullToEmpty(ArrangeCache.hotel.roomType)+ String.format("/%.1f间",(double) ArrangeCache.hotel.realCount));
			price = ArrangeCache.hotel.price;
			priceIconText.setText("单价");
			priceText.setText(CommonUtils.formatDecimal(price));
			numText.setText(ImageCompressor.formatNumber(realNum));
			totalText.setText(CommonUtils.formatDecimal(price * realNum));
			// Guide pay on the statement card comes from realGuidePayMoney, not from the plan's
			// guidePayMoney.
			guidePayText.setText(CommonUtils.formatDecimal(ArrangeCache.hotel.realGuidePayMoney)+"");
			tipsText.setText(CommonUtils.nullToEmpty(ArrangeCache.hotel.billRemark));
			imageStr = ArrangeCache.hotel.billImage;
			// Bill time decides which of the two views shows: without it the plan button returns
			// and the statement card hides, with it the reverse.
			if (TextUtils.isEmpty(ArrangeCache.hotel.billUpdateTime)) {
				planStatementButton.setVisibility(View.VISIBLE);
				statementContainer.setVisibility(View.GONE);
			}
			else {
				planStatementButton.setVisibility(View.GONE);
				statementContainer.setVisibility(View.VISIBLE);
				editTimeText.setText(DateUtils.formatDateTime(ArrangeCache.hotel.billUpdateTime));
			}
			
			// A remark equal to the placeholder text 添加备注 is treated as empty and hides the tips
			// row.
			if (TextUtils.isEmpty(ArrangeCache.hotel.billRemark) || "添加备注".equals(ArrangeCache.hotel.billRemark)) {
				tipsLayout.setVisibility(View.GONE);
			}
			else {
				tipsLayout.setVisibility(View.VISIBLE);
			}
			
			break;
		case 1:
			nameText.setText(CommonUtils.nullToEmpty(ArrangeCache.restaurant.restaurantName));
			// The int cast drops any fraction of realCount before it becomes a double again.
			realNum = (int) ArrangeCache.restaurant.realCount;
			price = ArrangeCache.restaurant.price;
			priceIconText.setText("单价");
			priceText.setText(CommonUtils.formatDecimal(price));
			numText.setText(ImageCompressor.formatNumber(realNum));
			totalText.setText(CommonUtils.formatDecimal(price * realNum));
			guidePayText.setText(CommonUtils.formatDecimal(ArrangeCache.restaurant.realGuidePayMoney)+"");
			tipsText.setText(CommonUtils.nullToEmpty(ArrangeCache.restaurant.billRemark));
			imageStr = ArrangeCache.restaurant.billImage;
			if (TextUtils.isEmpty(ArrangeCache.restaurant.billUpdateTime)) {
				planStatementButton.setVisibility(View.VISIBLE);
				statementContainer.setVisibility(View.GONE);
			}
			else {
				planStatementButton.setVisibility(View.GONE);
				statementContainer.setVisibility(View.VISIBLE);
				editTimeText.setText(DateUtils.formatDateTime(ArrangeCache.restaurant.billUpdateTime));
			}
			
			if (TextUtils.isEmpty(ArrangeCache.restaurant.billRemark) || "添加备注".equals(ArrangeCache.restaurant.billRemark)) {
				tipsLayout.setVisibility(View.GONE);
			}
			else {
				tipsLayout.setVisibility(View.VISIBLE);
			}
			
			// Restaurant address and phone come from the cache on each bind, overriding nothing on
			// the plan card.
			addressText.setText(CommonUtils.nullToEmpty(ArrangeCache.restaurant.address));
			telText.setText(CommonUtils.nullToEmpty(ArrangeCache.restaurant.restanrantMobile));
			break;
		case 2:
			// The amount is wrapped in a coloured font tag and prefixed with the moneyString
			// resource; Html.fromHtml turns the markup into styled text.
			String html = "金额\t<font color=#EE8810>" +  getResources().getString(R.string.moneyString) + CommonUtils.formatDecimal(ArrangeCache.shop.consumeMoney) + "</font>";
			guidePayText.setText(Html.fromHtml(html));
			tipsText.setText(CommonUtils.nullToEmpty(ArrangeCache.shop.billRemark));
			imageStr = ArrangeCache.shop.billImage;
			if (TextUtils.isEmpty(ArrangeCache.shop.billUpdateTime)) {
				planStatementButton.setVisibility(View.VISIBLE);
				statementContainer.setVisibility(View.GONE);
			}
			else {
				planStatementButton.setVisibility(View.GONE);
				statementContainer.setVisibility(View.VISIBLE);
				editTimeText.setText(DateUtils.formatDateTime(ArrangeCache.shop.billUpdateTime));
			}
			
			if (TextUtils.isEmpty(ArrangeCache.shop.billRemark) || "添加备注".equals(ArrangeCache.shop.billRemark)) {
				tipsLayout.setVisibility(View.GONE);
			}
			else {
				tipsLayout.setVisibility(View.VISIBLE);
			}
			
			break;
		case 3:
			// Self-pay shows market price and the amount actually collected on one row, each
			// passed through formatDecimal.
			selfPayPriceText.setText("单价"+CommonUtils.formatDecimal(ArrangeCache.selfPay.marketPrice)+"元\t\t实收"+CommonUtils.formatDecimal(ArrangeCache.selfPay.realGetMoney)+"元");
			tipsText.setText(CommonUtils.nullToEmpty(ArrangeCache.selfPay.billRemark));
			
			// Self-pay uses its own locals, so realNum and price stay 0 for this case; e.g. price
			// 120 with realCount 3 totals 360 before formatting.
			double realNum_ = (int) ArrangeCache.selfPay.realCount;
			double price_ = ArrangeCache.selfPay.price;
			priceIconText.setText("底价");
			priceText.setText(CommonUtils.formatDecimal(price_));
			numText.setText(ImageCompressor.formatNumber(realNum_));
			totalText.setText(CommonUtils.formatDecimal(price_ * realNum_));
			guidePayText.setText(CommonUtils.formatDecimal(ArrangeCache.selfPay.realGuidePayMoney)+"");
			imageStr = ArrangeCache.selfPay.billImage;
			
			if (TextUtils.isEmpty(ArrangeCache.selfPay.billUpdateTime)) {
				planStatementButton.setVisibility(View.VISIBLE);
				statementContainer.setVisibility(View.GONE);
			}
			else {
				planStatementButton.setVisibility(View.GONE);
				statementContainer.setVisibility(View.VISIBLE);
				editTimeText.setText(DateUtils.formatDateTime(ArrangeCache.selfPay.billUpdateTime));
			}
			
			// The same placeholder rule hides the self-pay tips row.
			if(TextUtils.isEmpty(ArrangeCache.selfPay.billRemark) || "添加备注".equals(ArrangeCache.selfPay.billRemark)){
				tipsLayout.setVisibility(View.GONE);
			}else {
				tipsLayout.setVisibility(View.VISIBLE);
			}
			
			break;
		case 4:
			// Scenic count is truncated to a whole number, like the restaurant, ticket and other
			// kinds.
			realNum = (int) ArrangeCache.scenic.realCount;
			price = ArrangeCache.scenic.price;
			priceIconText.setText("单价");
			priceText.setText(CommonUtils.formatDecimal(price));
			numText.setText(ImageCompressor.formatNumber(realNum));
			totalText.setText(CommonUtils.formatDecimal(price * realNum));
			guidePayText.setText(CommonUtils.formatDecimal(ArrangeCache.scenic.realGuidePayMoney)+"");
			tipsText.setText(CommonUtils.nullToEmpty(ArrangeCache.scenic.billRemark));
			imageStr = ArrangeCache.scenic.billImage;
			
			// Same bill time switch between plan button and statement card.
			if (TextUtils.isEmpty(ArrangeCache.scenic.billUpdateTime)) {
				planStatementButton.setVisibility(View.VISIBLE);
				statementContainer.setVisibility(View.GONE);
			}
			else {
				planStatementButton.setVisibility(View.GONE);
				statementContainer.setVisibility(View.VISIBLE);
				editTimeText.setText(DateUtils.formatDateTime(ArrangeCache.scenic.billUpdateTime));
			}
			
			if (TextUtils.isEmpty(ArrangeCache.scenic.billRemark) || "添加备注".equals(ArrangeCache.scenic.billRemark)) {
				tipsLayout.setVisibility(View.GONE);
			}
			else {
				tipsLayout.setVisibility(View.VISIBLE);
			}
			
			break;
		case 5:
			// Ticket count is truncated the same way before the total is computed.
			realNum = (int) ArrangeCache.ticket.realCount;
			price = ArrangeCache.ticket.price;
			priceIconText.setText("单价");
			priceText.setText(CommonUtils.formatDecimal(price));
			numText.setText(ImageCompressor.formatNumber(realNum));
			totalText.setText(CommonUtils.formatDecimal(price * realNum));
			guidePayText.setText(CommonUtils.formatDecimal(ArrangeCache.ticket.realGuidePayMoney)+"");
			tipsText.setText(CommonUtils.nullToEmpty(ArrangeCache.ticket.billRemark));
			imageStr = ArrangeCache.ticket.billImage;
			
			if (TextUtils.isEmpty(ArrangeCache.ticket.billUpdateTime)) {
				planStatementButton.setVisibility(View.VISIBLE);
				statementContainer.setVisibility(View.GONE);
			}
			else {
				planStatementButton.setVisibility(View.GONE);
				statementContainer.setVisibility(View.VISIBLE);
				editTimeText.setText(DateUtils.formatDateTime(ArrangeCache.ticket.billUpdateTime));
			}
			
			if (TextUtils.isEmpty(ArrangeCache.ticket.billRemark) || "添加备注".equals(ArrangeCache.ticket.billRemark)) {
				tipsLayout.setVisibility(View.GONE);
			}
			else {
				tipsLayout.setVisibility(View.VISIBLE);
			}
			
			break;
		case 6:
			// Other count is truncated the same way; the default case touches no view.
			realNum = (int) ArrangeCache.other.realCount;
			price = ArrangeCache.other.price;
			priceIconText.setText("单价");
			priceText.setText(CommonUtils.formatDecimal(price));
			numText.setText(ImageCompressor.formatNumber(realNum));
			totalText.setText(CommonUtils.formatDecimal(price * realNum));
			guidePayText.setText(CommonUtils.formatDecimal(ArrangeCache.other.realGuidePayMoney)+"");
			tipsText.setText(CommonUtils.nullToEmpty(ArrangeCache.other.billRemark));
			imageStr = ArrangeCache.other.billImage;
			
			if (TextUtils.isEmpty(ArrangeCache.other.billUpdateTime)) {
				planStatementButton.setVisibility(View.VISIBLE);
				statementContainer.setVisibility(View.GONE);
			}
			else {
				planStatementButton.setVisibility(View.GONE);
				statementContainer.setVisibility(View.VISIBLE);
				editTimeText.setText(DateUtils.formatDateTime(ArrangeCache.other.billUpdateTime));
			}
			
			if (TextUtils.isEmpty(ArrangeCache.other.billRemark) || "添加备注".equals(ArrangeCache.other.billRemark)) {
				tipsLayout.setVisibility(View.GONE);
			}
			else {
				tipsLayout.setVisibility(View.VISIBLE);
			}
			
			break;
		default:
			break;
		}
		
		/* 行程已结束或账单状态为0、1、2时隐藏编辑图标 */
		if(app.getTrip().isFinished == 1 || app.getTrip().billStatus == 1 || app.getTrip().billStatus == 2 || app.getTrip().billStatus == 0){
			// If editButton or its edit child is missing, the exception is caught and printed, and
			// the edit button keeps its listener.
			try {
				editButton.findViewById(R.id.edit).setVisibility(View.GONE);
				// Detaching the listener stops the statement card from opening the editor, in
				// addition to hiding the icon.
				editButton.setOnClickListener(null);
			} catch (Exception e) {
				System.out.println("Exception = StatementActivity = 1057");
			}
		}
		
		// Cleared on every bind so a rebind after an edit replaces the photos instead of appending
		// to them.
		imageList.clear();
		if (!TextUtils.isEmpty(imageStr)) {
			// The stored names are comma separated, e.g. a.jpg,b.jpg gives two entries;
			// String.split drops trailing empty parts but keeps empty ones between commas.
			String[] imageNames = imageStr.split(",");
			for(String str: imageNames)
				imageList.add(str);
		}
		// A fresh adapter is set on each bind, over the same list object onItemClick later passes
		// on.
		bindImageGrid();
		
		// imageList is a field initialised at declaration, so only the empty check decides here;
		// one or more names shows the photo section.
		if (imageList == null || imageList.isEmpty()) {
			statementsLayout.setVisibility(View.GONE);
		}else {
			statementsLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Shared by the grid adapter and onItemClick, so positions in the grid match indexes into this
	 * list.
	 */
	ArrayList<String> imageList = new ArrayList<String>();
	
	private void bindImageGrid(){
		// A new ImageGridAdapter is built over imageList each time, replacing any earlier one on
		// the grid.
		statementGrid.setAdapter(new ImageGridAdapter(StatementActivity.this, imageList, false));
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The viewer gets the whole current list and the tapped index as "ID", with isView set to
		// true.
		Intent intent = new Intent(StatementActivity.this, PhotoActivity.class);
		intent.putStringArrayListExtra("images", imageList);
		intent.putExtra("ID", position);
		intent.putExtra("isView", true);
		startActivity(intent);
	}
	
	/**
	 * Set once in loadArrangeByType and read by bindEditView and editClickListener; -1 selects no
	 * case anywhere.
	 */
	int arrangeType;
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK return for request code 1, the code editClickListener uses, triggers a
		// rebind.
		if (resultCode == RESULT_OK && requestCode == 1) {
			// The card may have been hidden while building; it is shown first, and bindEditView
			// hides it again if the cache still has no bill time.
			if (statementContainer.getVisibility() != View.VISIBLE)
				statementContainer.setVisibility(View.VISIBLE);
			// Rebinding rereads ArrangeCache, so the statement card reflects whatever the cache
			// holds after the editor returns.
			bindEditView();
		}
	}
	
	/**
	 * Public with one View parameter, the shape Android needs for a handler named in a layout's
	 * onClick attribute; it only finishes the activity.
	 */
	public void clickBack(View v){
		this.finish();
	}

}
