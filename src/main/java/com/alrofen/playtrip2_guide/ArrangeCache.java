package com.alrofen.playtrip2_guide;

import com.alrofen.playtrip2_guide.bean.NewBusCompanyArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewHotelArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewOtherArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewRestaurantArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewScenicArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewSelfPayArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewShopArrangeMapList;
import com.alrofen.playtrip2_guide.bean.NewTicketArrangeMapList;

/**
 * The arrangement the statement and edit screens show, one per type; set before they start.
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
}
