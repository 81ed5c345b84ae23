/*
 * One priced need line, all strings, linked to its quote by offerId.
 */
package com.alrofen.playtrip2_guide.bean;

public class PriceNeedDetail {
	public String type;
	public String price;
	public String id;//客房id
	public String offerId;//报价ID
	public String createTime;
	public String creator;//创建者
	public String needRoomCount;//房间数

}
