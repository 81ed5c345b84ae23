/*
 * Push message decoded from JSON with Gson. The string constants below are values for msgType,
 * while sender, userName, content and ext carry the payload and tripId names the trip. Each call
 * to parse builds a fresh Gson and maps JSON keys onto the public fields by name.
 */
package com.alrofen.playtrip2_guide.bean;

import com.google.gson.GsonBuilder;

public class PushMsg {

    /* ======================
     * public数据结构
     * ======================
     */

	public String msgType;
	/**
	 * 发送者id
	 */
	public String sender;
	public String content;
	/**
	 * 接收者id
	 */
	public String userName;
	/**
	 * 额外信息
	 */
	public String ext;

	/**
	 * 有新消息
	 */
	public static final String NEW_MSG = "NEW_MSG";
	/**
	 * 有新的定位(外网形式)
	 */
	public static final String NEW_LOCATION_MESSAGE = "NEW_LOCATION_MESSAGE";
	/**
	 * 有新的组消息
	 */
	public static final String NEW_GROUP_MSG = "NEW_GROUP_MSG";
	/**
	 * 修改行程安排
	 */
	public static final String NEW_ARRANGEMENT = "NEW_ARRANGEMENT";
	/**
	 * 激活
	 */
	public static final String MEMBER_ACTIVE = "MEMBER_ACTIVE";
	/**
	 * 有新的闹钟
	 */
	public static final String NEW_ALARM_TASK = "NEW_ALARM_TASK";
	/**
	 * 行程取消
	 */
	public static final String TRIP_CANCEL = "TRIP_CANCEL";
	/**
	 * 新行程
	 */
	public static final String NEW_TRIP_CREATED = "NEW_TRIP_CREATED";
	/**
	 * 添加或删除游客
	 */
	public static final String ADD_OR_DELETE_TOURIST = "ADD_OR_DELETE_TOURIST";
	/**
	 * 新的任务
	 */
	public static final String NEW_TASK = "NEW_TASK";
	/**
	 * 新的反馈
	 */
	public static final String NEW_FEEDBACK = "NEW_FEEDBACK";
	/**
	 * 添加或删除某个分组的所有游客
	 */
	public static final String ADD_OR_DELETE_TOURIST_GROUP = "ADD_OR_DELETE_TOURIST_GROUP";
	/**
	 * 分组信息更新
	 */
	public static final String UPDATE_GROUO_INFO = "UPDATE_GROUO_INFO";
	/**
	 * 行程信息更新
	 */
	public static final String UPDATE_TRIP_INFO = "UPDATE_TRIP_INFO";
	/**
	 * 有新结算款额信息
	 */
	public static final String ERP_FINANCIAL_MSG = "ERP_FINANCIAL_MSG";
	/**
	 * 支付发生改变
	 */
	public static final String UPDATE_BILL_CHECK_STATUS = "UPDATE_BILL_CHECK_STATUS";
	/**
	 * 被踢,有人在其他地方登陆
	 */
	public static final String MEMBER_DEACTIVE = "MEMBER_DEACTIVE";

    /**
     * Gson skips static fields such as the constants. Keys missing from the JSON leave fields at
     * null or 0, so an absent tripId reads as 0.
     */
    public static PushMsg parse(String json) {
        return new GsonBuilder().create()
                .fromJson(json, PushMsg.class);
    }

	@Override
	public String toString() {
		return "PushMsg [msgType=" + msgType + ", sender=" + sender
				+ ", content=" + content + ", userName=" + userName + ", ext="
				+ ext + "]";
	}
	
    /**
     * Declared after the methods but still a plain instance field, filled by parse like the
     * others.
     */
    public long tripId;
}
