/*
 * Links the trip schedule list to the per-arrangement screens through static fields. list()
 * flattens a NewArrange into parallel item and label lists. open() takes one of those items,
 * stores it in the static field for its type and starts the matching screen, which reads the field
 * back. Each open overwrites the field for its type, so a screen sees the arrangement from the
 * most recent open of that type.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;

import com.alrofen.playtrip2_guide.adapter.StatementsAdapter;
import com.alrofen.playtrip2_guide.bean.NewArrange;
import com.alrofen.playtrip2_guide.bean.NewBusCompanyArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewFinancialIncomePaymentList;
import com.alrofen.playtrip2_guide.bean.NewHotelArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewOtherArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewRestaurantArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewScenicArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewSelfPayArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewShopArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewTicketArrangeMapList;

import java.io.Serializable;
import java.util.List;

/**
 * The arrangement the statement and edit screens show, one per type; set by open() before they start.
 */
public class ArrangeCache {
	public static NewHotelArrangeMapList hotel;
	public static NewRestaurantArrangeMapList restaurant;
	public static NewShopArrangeMapList shop;
	public static NewSelfPayArrangeMapList selfPay;
	public static NewScenicArrangeMapList scenic;
	public static NewTicketArrangeMapList ticket;
	public static NewOtherArrangeMapList other;
	public static NewBusCompanyArrangeMapList busCompany;

	/**
	 * Kept in step with the lists array in list(): TITLES[i] labels every entry of lists[i], so
	 * both must keep the same nine-entry order.
	 */
	private static final String[] TITLES = { "住宿", "餐饮", "购物", "自费", "景点", "票务", "其他", "旅游车", "其它收入" };

	/** The rows of a trip's schedule: its arrangements ("what" 0..7), its other income, then adding income (1) or expense (2). */
	public static void list(NewArrange a, List<Object> items, List<String> labels) {
		items.clear();
		labels.clear();
		// Order fixes the row order: hotels first, then restaurants, and so on, with the financial
		// income entries last.
		List<?>[] lists = { a.hotelArrangeMapList, a.restaurantArrangeMapList, a.shopArrangeMapList, a.selfPayArrangeMapList,
				a.scenicArrangeMapList, a.ticketArrangeMapList, a.otherArrangeMapList, a.busCompanyArrangeMapList,
				a.financialIncomePaymentMapList };
		for (int i = 0; i < lists.length; i++) {
			// Each of the nine lists must be non-null for this loop.
			for (Object o : lists[i]) {
				items.add(o);
				labels.add(TITLES[i] + "  " + StatementsAdapter.name(o));
			}
		}
		// After the arrangements come the Integer markers 1 and 2 for the add-income and
		// add-expense rows, and open() passes them on as the type extra. Example: two hotels and
		// one bus give three arrangement rows and then 1 and 2, so items and labels each hold five
		// entries.
		items.add(1);
		labels.add("添加其它收入");
		items.add(2);
		labels.add("添加其它支出");
	}

	/**
	 * Keeps the row's arrangement here and opens its screen: the statement (the bus its own), or the other-income form for
	 * other income and for the expenses a guide recorded (recordFrom set).
	 */
	public static void open(Activity activity, NewArrange a, Object o) {
		// Defaults to the statement screen; the "what" extra (0..6) tells it which static field to
		// read.
		Intent intent = new Intent(activity, StatementActivity.class);
		if (o instanceof NewHotelArrangeMapList) {
			hotel = (NewHotelArrangeMapList) o;
			intent.putExtra("what", 0);
		} else if (o instanceof NewRestaurantArrangeMapList) {
			restaurant = (NewRestaurantArrangeMapList) o;
			intent.putExtra("what", 1);
		} else if (o instanceof NewShopArrangeMapList) {
			shop = (NewShopArrangeMapList) o;
			intent.putExtra("what", 2);
		} else if (o instanceof NewSelfPayArrangeMapList) {
			selfPay = (NewSelfPayArrangeMapList) o;
			intent.putExtra("what", 3);
		} else if (o instanceof NewScenicArrangeMapList) {
			scenic = (NewScenicArrangeMapList) o;
			intent.putExtra("what", 4);
		} else if (o instanceof NewTicketArrangeMapList) {
			ticket = (NewTicketArrangeMapList) o;
			intent.putExtra("what", 5);
		} else if (o instanceof NewOtherArrangeMapList && ((NewOtherArrangeMapList) o).recordFrom == 0) {
			other = (NewOtherArrangeMapList) o;
			intent.putExtra("what", 6);
		} else if (o instanceof NewBusCompanyArrangeMapList) {
			busCompany = (NewBusCompanyArrangeMapList) o;
			// Bus arrangements get their own screen and no "what" extra.
			intent.setClass(activity, ScheduleArrangeCarActivity.class);
		} else {
			// Income entries, guide-recorded other arrangements and both markers open the income
			// form with the trip's day and start time. The type is the marker itself (1 or 2), 2
			// for a NewOtherArrangeMapList, and 1 for any other object.
			intent.setClass(activity, OtherIncomeActivtiy.class).putExtra("day", a.days).putExtra("startTime", a.startTime)
					.putExtra("type", o instanceof Integer ? (Integer) o : o instanceof NewOtherArrangeMapList ? 2 : 1);
			// Markers carry no data; a real entry is passed as "data" and must be Serializable for
			// this cast.
			if (!(o instanceof Integer)) {
				intent.putExtra("data", (Serializable) o);
			}
		}
		activity.startActivity(intent);
	}
}
