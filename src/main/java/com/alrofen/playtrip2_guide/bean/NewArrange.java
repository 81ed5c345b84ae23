/*
 * Collects everything arranged for one trip: start and end times, day count, one list per kind of
 * arrangement (self-pay, tickets, shops, other, restaurants, buses, hotels, scenic spots), guide
 * money totals, income sum, and financial income and payment entries. It is Serializable, so every
 * element type held in these lists must be Serializable too.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewArrange implements Serializable {
private static final long serialVersionUID = 1L;
public String startTime;
public String endTime;
public int days;
/**
 * Each list starts empty rather than null, so code can iterate it even when nothing of that kind
 * is filled in.
 */
public List<NewSelfPayArrangeMapList> selfPayArrangeMapList = new ArrayList<NewSelfPayArrangeMapList>();
public List<NewTicketArrangeMapList> ticketArrangeMapList = new ArrayList<NewTicketArrangeMapList>();
public List<NewShopArrangeMapList> shopArrangeMapList = new ArrayList<NewShopArrangeMapList>();
public List<NewOtherArrangeMapList> otherArrangeMapList = new ArrayList<NewOtherArrangeMapList>();
public List<NewRestaurantArrangeMapList> restaurantArrangeMapList = new ArrayList<NewRestaurantArrangeMapList>();
public List<NewBusCompanyArrangeMapList> busCompanyArrangeMapList = new ArrayList<NewBusCompanyArrangeMapList>();
public List<NewHotelArrangeMapList> hotelArrangeMapList = new ArrayList<NewHotelArrangeMapList>();
public List<NewScenicArrangeMapList> scenicArrangeMapList = new ArrayList<NewScenicArrangeMapList>();
public double guideAllNowMoney;
public double guideAllPreMoney;
public double incomeSum;
public List<NewFinancialIncomePaymentList> financialIncomePaymentMapList = new ArrayList<NewFinancialIncomePaymentList>();//导游所得
public double currentSpotReceipt;//导游现收
}
