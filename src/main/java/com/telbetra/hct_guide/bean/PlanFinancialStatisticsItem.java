/*
 * Describes one line of a plan's financial statistics: a label, a numeric item type code, an
 * amount, and a next flag that starts out true. The type codes run from 0 to 24 with no gaps and
 * fall into three groups: income (0–3), cash paid out (4–16) and money received (17–24). Each code
 * is also the index of its display label in ITEM_TYPE_NAME.
 */
package com.telbetra.hct_guide.bean;

public class PlanFinancialStatisticsItem {
	public static final int ITEM_TYPE_INCOME_GUIDE_SERVICE_FEE = 0;// 导服费
	public static final int ITEM_TYPE_INCOME_SHOP_COMMISSION = 1;// 购物返佣
	public static final int ITEM_TYPE_INCOME_SELF_COMMISSION = 2;// 自费返佣
	public static final int ITEM_TYPE_INCOME_SCENIC_COMMISSION = 3;// 景区返佣

	/**
	 * Paid-out codes start right after the last income code, so the sequence has no gaps.
	 */
	public static final int ITEM_TYPE_PAY_BUS = 4;// 巴士现付
	public static final int ITEM_TYPE_PAY_HOTEL = 5;// 酒店现付
	public static final int ITEM_TYPE_PAY_RESTAURANT = 6;// 餐饮现付
	public static final int ITEM_TYPE_PAY_SELF = 7;// 自费现付
	public static final int ITEM_TYPE_PAY_SCENIC = 8;// 景区现付
	public static final int ITEM_TYPE_PAY_TRANSPORT = 9;// 交通现付
	public static final int ITEM_TYPE_PAY_INSURANCE = 10;// 保险现付
	public static final int ITEM_TYPE_PAY_OTHER = 11;// 其他现付
	public static final int ITEM_TYPE_PAY_OUTTRANSFER = 12;// 外转代付
	public static final int ITEM_TYPE_PAY_SCENIC_DRIVER_REBATE = 13;// 景区司机佣金现付
	public static final int ITEM_TYPE_PAY_SCENIC_ACCOMPANY_RATABE = 14;// 景区全陪佣金现付
	public static final int ITEM_TYPE_PAY_SHOP_DRIVER_REBATE = 15;// 购物司机佣金现付
	public static final int ITEM_TYPE_PAY_SHOP_ACCOMPANY_RATABE = 16;// 购物全陪佣金现付

	/**
	 * Receipt codes run from 17 up to 24, which is the last valid index into ITEM_TYPE_NAME.
	 */
	public static final int ITEM_TYPE_RECEIVE_BORROW = 17;// 导游借款
	public static final int ITEM_TYPE_RECEIVE_COLLECT = 18;// 团款代收
	public static final int ITEM_TYPE_RECEIVE_HANDBACK = 19;// 导游交回
	public static final int ITEM_TYPE_RECEIVE_SELF = 20;// 自费现收
	public static final int ITEM_TYPE_RECEIVE_SCENIC = 21;// 景区现收
	public static final int ITEM_TYPE_RECEIVE_SHOP_COMMISION_COLLECT = 22;// 购物返佣代收
	public static final int ITEM_TYPE_RECEIVE_OTHER = 23;// 其他收入
	public static final int ITEM_TYPE_RECEIVE_GUIDE_MANAGE_FEE = 24;// 导游管理费

	/**
	 * Holds 25 labels in code order, so ITEM_TYPE_NAME[ITEM_TYPE_PAY_HOTEL] is the label at index
	 * 5. A new code needs its label appended here at the same position. Using a code outside 0..24
	 * as an index throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] ITEM_TYPE_NAME = { "导服费", "购物返佣", "自费返佣",
			"景区返佣", "旅游车现付", "酒店现付", "餐饮现付", "自费现付", "景区现付", "交通现付", "保险现付",
			"其它现付", "外转代付", "景区司机佣金现付", "景区全陪佣金现付", "购物司机佣金现付", "购物全陪佣金现付", "导游借款",
			"团款代收", "导游交回", "自费现收", "景区现收", "购物返佣代收", "其它收入", "导游管理费" };

	private String name;
	/**
	 * Not checked against the constants above: setItemType stores any int.
	 */
	private int itemType;
	private double value;
	/**
	 * True unless setNext(false) is called; nothing in this class reads it.
	 */
	private boolean next = true;

	public int getItemType() {
		return itemType;
	}

	public String getName() {
		return name;
	}

	public double getValue() {
		return value;
	}

	public boolean isNext() {
		return next;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNext(boolean next) {
		this.next = next;
	}

	public void setValue(double value) {
		this.value = value;
	}

}
