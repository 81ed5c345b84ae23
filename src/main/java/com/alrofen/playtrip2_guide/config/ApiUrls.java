/*
 * Holds the server endpoints as mutable static strings. baseUrl and erpAddress feed rebuildUrls,
 * which derives every url field from them. The static block runs it once when the class loads, so
 * the fields are set before first use. After changing baseUrl or erpAddress, a caller must call
 * rebuildUrls again, or the derived fields keep pointing at the old host.
 */
package com.alrofen.playtrip2_guide.config;

/**
 * Server addresses. The urls are built from baseUrl (and erpAddress) by rebuildUrls; chatServer:chatPort is the chat
 * socket. Unless useDefaultServer is set, App loads all of them from the "ip_and_port_config" prefs.
 */
public class ApiUrls {

	public static boolean useDefaultServer = false;
	public static String baseUrl = "http://203.0.113.10:8686";
	public static String chatServer = "203.0.113.10";
	public static int chatPort = 8899;
	public static String erpAddress = "http://erp.example";

	/**
	 * Fixed method names that are not derived from baseUrl, so rebuildUrls leaves them alone.
	 */
	public static final String CONTRACT_UNIT_METHOD = "findContractUnitList";
	public static final String PRICE_INQUIRY_METHOD = "findPriceInquiryList";

	/**
	 * Each of these is recomputed by rebuildUrls, so anything assigned to them elsewhere is
	 * overwritten by its next call.
	 */
	public static String FILE_BASE_URL, UPLOAD_URL, tripListUrl, guideIncomeUrl, userInfoUrl, unreadCountUrl,
			registerPushUrl, UNREGISTER_PUSH, TRIP_INFO, GROUP_LIST, TRAVEL_AGENCY_LIST, MY_TRIP_OR_ACCOUNT_BOOK,
			accountDetailUrl, GUIDE_COMMISSION_LIST, ARRANGE_URL, HOTEL_BILL, RESTAURANT_BILL, SHOP_BILL, SELF_PAY_BILL,
			SCENIC_BILL, TICKET_BILL, OTHER_BILL, BUS_BILL, SAVE_OTHER_INCOME, SEND_CODE, REGISTER, COMPLETE_INFO,
			RESET_PASSWORD, SEND_VERIFY_CODE, CHECK_MOBILE_CODE, UPDATE_MOBILE, UPDATE_MOBILE_URL, UPDATE_GUIDE_INFO,
			GET_ADDRESSES, GET_TRAVEL_LINES, UPDATE_AVATAR, UPLOAD_AVATAR, USER_PROFILE, UPDATE_DESC_URL,
			UPDATE_GROUP_COMMENT, CONFIRM_RECEIPT_URL, TASK_FEEDBACK_URL, publishUrl, SEND_RATE_URL, tripRateUrl,
			chatLogUrl, groupChatLogUrl, publishPostUrl, POST_LIST, MEMBER_LOCATIONS, POST_DETAIL, REPLY_LIST, ADD_REPLY, scheduleUrl,
			CONTRACT_UNIT_API, PRICE_INQUIRY_API, ADD_MEMBER_URL, UPDATE_CARD_URL, TASK_LIST_URL, APP_CONFIG;

	static {
		rebuildUrls();
	}

	public static void rebuildUrls() {
		FILE_BASE_URL = baseUrl + "/files/";
		// Every api endpoint is this prefix plus a path: with baseUrl B, HOTEL_BILL becomes B +
		// /api/bill/hotel.
		String u = baseUrl + "/api/";
		UPLOAD_URL = u + "upload";
		APP_CONFIG = u + "appConfig";
		tripListUrl = u + "tripList";
		guideIncomeUrl = u + "guideIncome";
		userInfoUrl = u + "userInfo";
		unreadCountUrl = u + "unreadCount";
		registerPushUrl = u + "registerPush";
		UNREGISTER_PUSH = u + "unregisterPush";
		TRIP_INFO = u + "tripInfo";
		GROUP_LIST = u + "groupList";
		TRAVEL_AGENCY_LIST = u + "travelAgencyList";
		MY_TRIP_OR_ACCOUNT_BOOK = u + "myTripOrAccountBook";
		accountDetailUrl = u + "accountDetail";
		GUIDE_COMMISSION_LIST = u + "guideCommission";
		ARRANGE_URL = u + "arrange";
		HOTEL_BILL = u + "bill/hotel";
		RESTAURANT_BILL = u + "bill/restaurant";
		SHOP_BILL = u + "bill/shop";
		SELF_PAY_BILL = u + "bill/selfPay";
		SCENIC_BILL = u + "bill/scenic";
		TICKET_BILL = u + "bill/ticket";
		OTHER_BILL = u + "bill/other";
		BUS_BILL = u + "bill/busCompany";
		SAVE_OTHER_INCOME = u + "saveOtherIncome";
		SEND_CODE = u + "sendCode";
		REGISTER = u + "register";
		COMPLETE_INFO = u + "completeInfo";
		RESET_PASSWORD = u + "resetPassword";
		SEND_VERIFY_CODE = u + "sendVerifyCode";
		CHECK_MOBILE_CODE = u + "checkMobileCode";
		UPDATE_MOBILE = u + "updateMobile";
		UPDATE_MOBILE_URL = u + "updateMemberMobile";
		UPDATE_GUIDE_INFO = u + "updateGuideInfo";
		GET_ADDRESSES = u + "addresses";
		GET_TRAVEL_LINES = u + "travelLines";
		UPDATE_AVATAR = u + "updateAvatar";
		UPLOAD_AVATAR = u + "uploadAvatar";
		// The #userId# token stays in the string as written because rebuildUrls does not fill it;
		// the same holds for #taskId#, #chatroomId#, #lineProductId# and #token# below.
		USER_PROFILE = u + "profile/#userId#";
		UPDATE_DESC_URL = u + "memberDesc/#userId#";
		ADD_MEMBER_URL = u + "addMember";
		UPDATE_CARD_URL = u + "memberCard";
		TASK_LIST_URL = u + "taskList";
		UPDATE_GROUP_COMMENT = u + "groupComment";
		CONFIRM_RECEIPT_URL = u + "confirmReceipt";
		TASK_FEEDBACK_URL = u + "taskFeedback/#taskId#";
		publishUrl = u + "publishTask";
		SEND_RATE_URL = u + "sendRate";
		tripRateUrl = u + "tripRate";
		chatLogUrl = u + "chatLog/#userId#";
		groupChatLogUrl = u + "groupChatLog/#chatroomId#";
		publishPostUrl = u + "publishPost";
		POST_LIST = u + "postList";
		MEMBER_LOCATIONS = u + "memberLocations";
		POST_DETAIL = u + "postDetail";
		REPLY_LIST = u + "replyList";
		ADD_REPLY = u + "addReply";
		// Already contains a ? query part, so HttpRequest.request appends any further query
		// parameters to it with &.
		scheduleUrl = u + "schedule/#lineProductId#?token=#token#";
		// The ERP endpoints are built from erpAddress, not baseUrl, so they also need rebuildUrls
		// after erpAddress changes.
		CONTRACT_UNIT_API = erpAddress + "/erp/contractUnit";
		PRICE_INQUIRY_API = erpAddress + "/erp/priceInquiry";
	}
}
