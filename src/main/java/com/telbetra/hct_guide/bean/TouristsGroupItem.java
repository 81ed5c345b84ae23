/*
 * Holds one row of a grouped tourist list, either a title row or an item row told apart by type,
 * with a group label, head counts, companion info, a remark, customer trip and order numbers and a
 * TouristsGroup.Tourists reference; it has no logic beyond getters and setters.
 */
package com.telbetra.hct_guide.bean;

public class TouristsGroupItem {
	
	/**
	 * 标题的view type
	 */
	public static final int TYPE_TITLE = 0;
	
	/**
	 * 条目的view type
	 */
	public static final int TYPE_ITEM = 1;
	
	/**
	 * Thirty ordinal group labels read by index. Index 0 is the first group's label and index 29
	 * the thirtieth, so an index of 30 or more throws ArrayIndexOutOfBoundsException. The trailing
	 * comma adds no extra element.
	 */
	public static final String[] GROUP_NAMES = {"第一组","第二组","第三组","第四组","第五组","第六组","第七组","第八组","第九组","第十组","第十一组","第十二组","第十三组",
		"第十四组","第十五组","第十六组","第十七组","第十八组","第十九组","第二十组","第二十一组","第二十二组","第二十三组","第二十四组","第二十五组","第二十六组","第二十七组",
		"第二十八组","第二十九组","第三十组",};

	/**
	 * Meant to hold TYPE_TITLE or TYPE_ITEM, but setType accepts any int. A new instance starts at
	 * 0, which equals TYPE_TITLE until the type is set.
	 */
	private int type;
	private String groupName;
	private int adultCount;
	private int childCount;
	private String accompanyInfo;
	private String remark;
	private String customerTripNumber;
	private String customerOrderNumber;
	
	/**
	 * Null until setTourists runs; nothing ties it to the counts above.
	 */
	private TouristsGroup.Tourists tourists;

	public String getAccompanyInfo() {
		return accompanyInfo;
	}

	public int getAdultCount() {
		return adultCount;
	}

	public int getChildCount() {
		return childCount;
	}

	public String getCustomerOrderNumber() {
		return customerOrderNumber;
	}

	public String getCustomerTripNumber() {
		return customerTripNumber;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getRemark() {
		return remark;
	}

	public TouristsGroup.Tourists getTourists() {
		return tourists;
	}

	public int getType() {
		return type;
	}

	public void setAccompanyInfo(String accompanyInfo) {
		this.accompanyInfo = accompanyInfo;
	}

	public void setAdultCount(int adultCount) {
		this.adultCount = adultCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public void setCustomerOrderNumber(String customerOrderNumber) {
		this.customerOrderNumber = customerOrderNumber;
	}

	public void setCustomerTripNumber(String customerTripNumber) {
		this.customerTripNumber = customerTripNumber;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTourists(TouristsGroup.Tourists tourists) {
		this.tourists = tourists;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
}
