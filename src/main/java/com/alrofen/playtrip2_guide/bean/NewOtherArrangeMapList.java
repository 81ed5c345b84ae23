package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

/**
 * Other arrangement for one trip day. It repeats the payment fields of the hotel and ticket beans
 * and adds recordFrom plus contact details.
 */
public class NewOtherArrangeMapList implements Serializable {

	/**
	 * Fixed at 1; changing a field's type breaks objects serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 其他安排编号
	 */
	public long arrangeId;
	/**
	 * 第几天
	 */
	public int whichDay;
	/**
	 * 其他安排内容备注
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
	 * 资源单记录来源。
	 */
	public int recordFrom;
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
	 * 游客数量
	 */
	public double memberCount;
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
	/**
	 * 其他安排名称
	 */
	public String otherName;
	/**
	 * 其他安排联系人
	 */
	public String contactName;
	/**
	 * 其他安排联系人电话
	 */
	public String otherMobile;
	
}
