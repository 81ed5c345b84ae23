/*
 * Price inquiry with every value kept as a string, from arrival time and countdown to the quoting
 * agency's contact, plus its needed-price details.
 */
package com.alrofen.playtrip2_guide.bean;

import java.util.ArrayList;

public class PriceInquiry {
	
	public String arriveTime;
	public String isContractPrice;
	public String travelAgencyName;//报价单位
	public String offerId;//报价ID

	public String remark;
	public String mobileNumber;//电话号码
	public String userName;//联系人
	public String lineProductName;
	public String countDown;
	public String travelAgencyId;//报价社ID
	public ArrayList<PriceNeedDetail> needDetail;
	
	
	
}
