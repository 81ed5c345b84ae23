package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

/**
 * 住宿
 * 
 */
public class NewHotelArrangeMapList implements Serializable {

	/**
	 * Fixed at 1, so objects serialized earlier still read back after fields are added. Removing a
	 * field or changing its type can still break reading them. Counts here are doubles, not ints.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 住宿编号
	 */
	public long arrangeId;
	/**
	 * 第几天
	 */
	public int whichDay;
	/**
	 * 住宿内容备注
	 */
	public String remark;
	/**
	 * 状态
	 */
	public int billStatus;
	/**
	 * 需要支付 的款额，应付款额
	 */
	public double needPayMoney;
	/**
	 * 已支付的款额
	 */
	public double payedMoney;
	
	/**
	 * 真实结算数量
	 */
	public double realCount;
	/**
	 * 1转账， 2现金
	 */
	public int payType;
	/**
	 * 产品编号
	 */
	public long resourceId;
	/**
	 * 真实导游支付款额
	 */
	public double realGuidePayMoney;
	/**
	 * 导游负责支付款额
	 */
	public double guidePayMoney;
	/**
	 * 原始导游结算款额
	 */
	public double orignalRealGuidePayMoney;
	/**
	 * 旅游日期
	 */
	public String dateTime;
	/**
	 * 返利支付备注， 针对整条线路
	 */
	public String billRemark;
	/**
	 * 单据图片
	 */
	public String billImage;
	/**
	 * 酒店名称
	 */
	public String hotelName;
	/**
	 * 酒店地址
	 */
	public String address;
	/**
	 * 酒店电话
	 */
	public String hotelMobile;
	/**
	 * 游客人数
	 */
	public double memberCount;
	/**
	 * 房型
	 */
	public String roomType;
	/**
	 * 需要房间数量
	 */
	public double needRoomCount;
	/**
	 * 合同编号
	 */
	public String contractNumber;
	/**
	 * 单价，最新传值
	 */
	public double price;

	/**
	 * 优惠支付出的款额
	 */
	public double reduceMoney;
	/**
	 * 支付款额最后修改时间
	 */
	public String billUpdateTime;

}
