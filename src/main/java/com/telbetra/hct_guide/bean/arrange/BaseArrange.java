/*
 * Holds the fields shared by every kind of arrangement record, together with the TYPE_* codes that
 * say which kind a record is. Subclasses add their own fields and inherit Serializable, so whole
 * records can be passed in serialized form. arrangeType lets code branch on the kind without
 * instanceof. Rows that are not bookings reuse the class through negative type codes, as ItemTitle
 * does with TYPE_TITLE.
 */
package com.telbetra.hct_guide.bean.arrange;

import java.io.Serializable;

public class BaseArrange implements Serializable {

	/**
	 * Fixed at 1. Changing it makes previously serialized instances of this class and its
	 * subclasses fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Negative codes mark rows that are not bookings, namely headings and a no-type marker. They
	 * therefore never clash with the booking kinds numbered 1 to 12.
	 */
	public static final int TYPE_BUSINESS_TITLE = -1;

	public static final int TYPE_TITLE = -2;

	public static final int TYPE_NONE = -3;

	public static final int TYPE_HOTEL = 1;

	public static final int TYPE_RESTAURANT = 2;

	public static final int TYPE_SHOP = 3;

	public static final int TYPE_SELFPAY = 4;

	public static final int TYPE_SCENIC = 5;

	public static final int TYPE_TRANSPORT = 6;

	public static final int TYPE_INSURANCE = 7;

	public static final int TYPE_OTHER_INCOME = 8;

	public static final int TYPE_OTHER_PAY = 9;

	public static final int TYPE_BUS = 10;

	public static final int TYPE_BUS_DRIVER = 11;

	public static final int TYPE_BUS_BUS = 12;

	/**
	 * The twelve titles follow the order of the positive TYPE_* codes, so code t maps to index t -
	 * 1; for example, TYPE_SHOP 3 maps to index 2. The negative codes and the default 0 have no
	 * entry and would index out of range.
	 */
	public static final String[] ARRANGE_TITLES = { "酒店", "餐饮", "购物", "自费", "景区", "交通", "保险", "其它收入", "其它支出", "旅游车", "司机", "车牌号" };

	private long customerOrderId;// 客人订单ID

	private String customerOrderNumber;// 订单号

	private int index;

	private long id;

	private long resourceId;// 资源ID

	private String name;// 酒店 菜品 商品 自费 景区 机票 保险 资源名称

	private String signNumber;// 签单号

	/**
	 * The money and quantity fields are doubles, so counts may be fractional and totals carry
	 * floating-point rounding; nothing here computes or checks them.
	 */
	private double price;

	private double subsidy;// 导游补贴

	private double count;

	private double freeCount;// 免费数量

	private int times;

	private String remark;

	private double guideRealReimbMoney;// 实报金额

	private String guideRealReimbTime;// 实报交款时间

	private String guideRealReimbRemark;// 实报备注

	private String guideRealReimbImage;// 实报凭证图片

	private long createGuideId;// 创建该项所属的导游ID

	private String cashType;

	/**
	 * Starts at 0, which matches none of the TYPE_* codes, so a record reads as untyped until
	 * setArrangeType runs.
	 */
	private int arrangeType;// 安排类型 见TYPE_*常量
	
	private String customerTripNumber;//客人行程单编号

	private String orderDate;// 游玩日期

	private boolean isSelected;// 是否选中

	/**
	 * mTotalSettlement, mNetPay and mCollect are stored figures only. This class never derives one
	 * from price, count or the others, so whoever sets them must keep them consistent.
	 */
	private double mTotalSettlement;// 合计

	private double mNetPay;

	private double mCollect;// 代收

	public int getArrangeType() {
		return arrangeType;
	}

	public String getCashType() {
		return cashType;
	}

	public double getCount() {
		return count;
	}

	public long getCreateGuideId() {
		return createGuideId;
	}

	public long getCustomerOrderId() {
		return customerOrderId;
	}

	public String getCustomerOrderNumber() {
		return customerOrderNumber;
	}

	public String getCustomerTripNumber() {
		return customerTripNumber;
	}

	public double getFreeCount() {
		return freeCount;
	}

	public String getGuideRealReimbImage() {
		return guideRealReimbImage;
	}

	public double getGuideRealReimbMoney() {
		return guideRealReimbMoney;
	}

	public String getGuideRealReimbRemark() {
		return guideRealReimbRemark;
	}

	public String getGuideRealReimbTime() {
		return guideRealReimbTime;
	}

	public long getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public double getPrice() {
		return price;
	}

	public String getRemark() {
		return remark;
	}

	public long getResourceId() {
		return resourceId;
	}

	public boolean getSelected() {
		return isSelected;
	}

	public String getSignNumber() {
		return signNumber;
	}

	public double getSubsidy() {
		return subsidy;
	}

	public int getTimes() {
		return times;
	}

	public double getmCollect() {
		return mCollect;
	}

	public double getmNetPay() {
		return mNetPay;
	}

	public double getmTotalSettlement() {
		return mTotalSettlement;
	}

	public void setArrangeType(int arrangeType) {
		this.arrangeType = arrangeType;
	}

	public void setCashType(String cashType) {
		this.cashType = cashType;
	}

	public void setCount(double count) {
		this.count = count;
	}

	public void setCreateGuideId(long createGuideId) {
		this.createGuideId = createGuideId;
	}

	public void setCustomerOrderId(long customerOrderId) {
		this.customerOrderId = customerOrderId;
	}

	public void setCustomerOrderNumber(String customerOrderNumber) {
		this.customerOrderNumber = customerOrderNumber;
	}

	public void setCustomerTripNumber(String customerTripNumber) {
		this.customerTripNumber = customerTripNumber;
	}

	public void setFreeCount(double freeCount) {
		this.freeCount = freeCount;
	}

	public void setGuideRealReimbImage(String guideRealReimbImage) {
		this.guideRealReimbImage = guideRealReimbImage;
	}

	public void setGuideRealReimbMoney(double guideRealReimbMoney) {
		this.guideRealReimbMoney = guideRealReimbMoney;
	}

	public void setGuideRealReimbRemark(String guideRealReimbRemark) {
		this.guideRealReimbRemark = guideRealReimbRemark;
	}

	public void setGuideRealReimbTime(String guideRealReimbTime) {
		this.guideRealReimbTime = guideRealReimbTime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setSignNumber(String signNumber) {
		this.signNumber = signNumber;
	}

	public void setSubsidy(double subsidy) {
		this.subsidy = subsidy;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setmCollect(double mCollect) {
		this.mCollect = mCollect;
	}

	public void setmNetPay(double mNetPay) {
		this.mNetPay = mNetPay;
	}

	public void setmTotalSettlement(double mTotalSettlement) {
		this.mTotalSettlement = mTotalSettlement;
	}

	@Override
	public String toString() {
		// Prints only some of the fields. Both order ids, index, resourceId, subsidy, orderDate,
		// the trip number, the selection flag and the three m-totals are left out, so log lines
		// never show them.
		return "BaseArrange [arrangeType=" + arrangeType + ", id=" + id + ", name=" + name + ", price=" + price + ", count=" + count + ", freeCount=" + freeCount + ", times=" + times + ", remark="
				+ remark + ", guideRealReimbMoney=" + guideRealReimbMoney + ", guideRealReimbTime=" + guideRealReimbTime + ", guideRealReimbRemark=" + guideRealReimbRemark + ", guideRealReimbImage="
				+ guideRealReimbImage + ", createGuideId=" + createGuideId + ", cashType=" + cashType + ", signNumber=" + signNumber + "]";
	}

}
