/*
 * Renders a trip statement from a mixed list of rows: header maps, grouped maps and single bean
 * items. title and detail both branch on the row's type. A header map shows its text with a blank
 * detail, a grouped map joins its items' names and sums their amounts, and any other object shows
 * its own name and amount. name and money hold the per-type field choice that both paths share.
 */
package com.alrofen.playtrip2_guide.adapter;

import android.app.Activity;

import com.alrofen.playtrip2_guide.bean.NewBusCompanyArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewFinancialIncomePaymentList;
import com.alrofen.playtrip2_guide.bean.NewHotelArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewOtherArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewRestaurantArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewScenicArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewSelfPayArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewShopArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewTicketArrangeMapList;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The statement of a trip: section titles, day dates and "no data" rows (maps with the keys title, time,
 * noData), the grouped hotel, restaurant, shop and scenic items of a day (maps holding a list), and the other
 * items one per row.
 */
public class StatementsAdapter extends TextRowAdapter {
	private List<Object> data;

	public StatementsAdapter(Activity activity, List<Object> data) {
		super(activity);
		this.data = data;
	}

	public void setData(ArrayList<Object> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	String title(int position) {
		Object row = data.get(position);
		// A map is a header when it has one of the three keys; they are tried in the order title,
		// time, noData, and the first one present gives the text.
		if (row instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) row;
			for (String key : new String[] { "title", "time", "noData" }) {
				if (map.containsKey(key)) {
					return String.valueOf(map.get(key));
				}
			}
			// Otherwise the map's first value must be a List, and an empty map or a non-list value
			// throws. Names are joined with 、 and no leading separator, so hotels A and B give
			// A、B.
			StringBuilder sb = new StringBuilder();
			for (Object item : (List<?>) map.values().iterator().next()) {
				sb.append(sb.length() == 0 ? "" : "、").append(name(item));
			}
			return sb.toString();
		}
		return name(row);
	}

	@Override
	String detail(int position) {
		Object row = data.get(position);
		if (row instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) row;
			if (map.containsKey("title") || map.containsKey("time") || map.containsKey("noData")) {
				return "";
			}
			// Sums the amounts of the grouped items: for example, two restaurants paid 100 and
			// 50.5 give 150.5 before formatting.
			double sum = 0;
			for (Object item : (List<?>) map.values().iterator().next()) {
				sum += money(item);
			}
			return CommonUtils.formatDecimal(sum);
		}
		return CommonUtils.formatDecimal(money(row));
	}

	/**
	 * Picks the display-name field of each known bean type; any other object, including null,
	 * yields an empty string.
	 */
	public static String name(Object item) {
		if (item instanceof NewHotelArrangeMapList) return ((NewHotelArrangeMapList) item).hotelName;
		if (item instanceof NewRestaurantArrangeMapList) return ((NewRestaurantArrangeMapList) item).restaurantName;
		if (item instanceof NewShopArrangeMapList) return ((NewShopArrangeMapList) item).shopName;
		if (item instanceof NewScenicArrangeMapList) return ((NewScenicArrangeMapList) item).scenicName;
		if (item instanceof NewSelfPayArrangeMapList) return ((NewSelfPayArrangeMapList) item).selfPayItemName;
		if (item instanceof NewTicketArrangeMapList) return ((NewTicketArrangeMapList) item).ticketName;
		if (item instanceof NewOtherArrangeMapList) return ((NewOtherArrangeMapList) item).otherName;
		if (item instanceof NewBusCompanyArrangeMapList) return ((NewBusCompanyArrangeMapList) item).busCompanyName;
		if (item instanceof NewFinancialIncomePaymentList) return ((NewFinancialIncomePaymentList) item).title;
		return "";
	}

	/**
	 * Picks the amount field for each bean type: the guide's real payment for most, consumeMoney
	 * for shops, realGetMoney for self-pay items, and price times count for financial entries
	 * (price 20 and count 3 give 60). Unknown objects count as 0.
	 */
	private static double money(Object item) {
		if (item instanceof NewHotelArrangeMapList) return ((NewHotelArrangeMapList) item).realGuidePayMoney;
		if (item instanceof NewRestaurantArrangeMapList) return ((NewRestaurantArrangeMapList) item).realGuidePayMoney;
		if (item instanceof NewShopArrangeMapList) return ((NewShopArrangeMapList) item).consumeMoney;
		if (item instanceof NewScenicArrangeMapList) return ((NewScenicArrangeMapList) item).realGuidePayMoney;
		if (item instanceof NewSelfPayArrangeMapList) return ((NewSelfPayArrangeMapList) item).realGetMoney;
		if (item instanceof NewTicketArrangeMapList) return ((NewTicketArrangeMapList) item).realGuidePayMoney;
		if (item instanceof NewOtherArrangeMapList) return ((NewOtherArrangeMapList) item).realGuidePayMoney;
		if (item instanceof NewBusCompanyArrangeMapList) return ((NewBusCompanyArrangeMapList) item).realGuidePayMoney;
		if (item instanceof NewFinancialIncomePaymentList) return ((NewFinancialIncomePaymentList) item).price
				* ((NewFinancialIncomePaymentList) item).count;
		return 0;
	}
}
