/*
 * Profile of a user account. It holds the id, city and province, mobile number, introduction, trip
 * counts, name, photo, company, level, publicLine, card number and rating score. toString lists
 * every one of these fields.
 */
package com.alrofen.playtrip2_guide.bean;

public class User {
	
	public long accountId;
	public City city;
	public Province province;
	public String mobileNumber;
	public String introduce;
	public long historyTripCount ;
	public long tripPlanYear ;
	public String name;
	public String photo;
	public String company;//公司
	public String guideLevel;//级别
	public String publicLine ;//公牌号
	
	public String guideCardNumber;//导游证号
	public int rateScore;//评分
	
	@Override
	public String toString() {

		return "User [accountId=" + accountId + ", city=" + city + ", province="
				+ province + ", mobileNumber=" + mobileNumber + ", introduce="
				+ introduce + ", historyTripCount=" + historyTripCount
				+ ", tripPlanYear=" + tripPlanYear + ", name=" + name
				+ ", photo=" + photo + ", company=" + company + ", guideLevel="
				+ guideLevel + ", publicLine=" + publicLine
				+ ", guideCardNumber=" + guideCardNumber + ", rateScore="
				+ rateScore + "]";
	}
}
