/*
 * Holds every server endpoint as a mutable static string, each one being the base address plus
 * "/guide/" plus a fixed path. setServerAddress rewrites all of them at once. The static block
 * calls it at class load, so the fields are never null once the class is used.
 */
package com.telbetra.hct_guide.flags;

/**
 * Server urls. All of them are built from BASE_URL ("scheme://host[:port]") and are rebuilt by setServerAddress.
 */
public class ApiConstants {

	/**
	 * This initializer runs before the static block below, so the block reads this value.
	 */
	public static String BASE_URL = "https://erp.guideapp.example";

	public static String loginUrl, registerUrl, SEND_CODE_URL, RESET_PASSWORD, CHANGE_PASSWORD_URL, LOGOUT, USER_INFO,
			UPDATE_USER_INFO, UPLOAD_URL, CHECK_VERSION_URL, GUIDE_ACCOUNT_FEE, GET_SIGN_INFO, GET_PAY_ORDER_INFO,
			PLAN_LIST, HOME_STATICS, ACCOUNT_BOOK_STATISTICS, ACCOUNT_BOOK_LIST, TRAVEL_AGENCY_LIST, CONFIRM_ORDER,
			SUBMIT_REIMB, PLAN_INFO, PLAN_INFO_SUM, TRAVEL_AGENCY_CONFIG, UPDATE_PLAN_DATE, GUIDE_PLAN_TABLE,
			PLAN_GUIDE_LIST, TOURISTS_LIST, TRIP_BUS_LIST, CUSTOMER_ORDERS, SYS_DICTIONARY_URL, operationLogUrl,
			PLAN_FINANCIAL_STATISTICS, apiUrl, OUT_TRANSFER_PAY_LIST, PAY_OUT_TRANSFER_FEE, COLLECT_LIST_URL,
			CONFIRM_RECEIPT_URL, planSchedule, ADD_TRIP_DAY_PLAN, batchDeleteUrl, ARRANGE_LIST, URL_BUS_ARRANGE_LIST,
			LOAD_OTHER_INCOME, REIMB_LIST_URL, ADD_REIMB, ORDER_REIMB, DELETE_ARRANGE, BATCH_DELETE_ARRANGE,
			CONTRACT_RATE, RESOURCE_PRICE, RESOURCE_AVAILABILITY, SIGN_SHEET_LIST, RESOURCE_DETAIL, RESOURCE_LIST;

	static {
		// Without this call every url field would stay null until setServerAddress was called
		// explicitly.
		setServerAddress(BASE_URL);
	}

	public static void setServerAddress(String address) {
		BASE_URL = address;
		String u = address + "/guide/";
		loginUrl = u + "login";
		registerUrl = u + "register";
		SEND_CODE_URL = u + "sendCode";
		RESET_PASSWORD = u + "resetPassword";
		CHANGE_PASSWORD_URL = u + "changePassword";
		LOGOUT = u + "logout";
		USER_INFO = u + "userInfo";
		UPDATE_USER_INFO = u + "updateUserInfo";
		UPLOAD_URL = u + "upload";
		CHECK_VERSION_URL = u + "checkVersion";
		GUIDE_ACCOUNT_FEE = u + "accountFee";
		GET_SIGN_INFO = u + "signInfo";
		GET_PAY_ORDER_INFO = u + "payOrder";
		PLAN_LIST = u + "planList";
		HOME_STATICS = u + "homeStatics";
		ACCOUNT_BOOK_STATISTICS = u + "planStatics";
		ACCOUNT_BOOK_LIST = u + "accountBookList";
		TRAVEL_AGENCY_LIST = u + "travelAgencyList";
		CONFIRM_ORDER = u + "confirmOrder";
		SUBMIT_REIMB = u + "submitReimb";
		PLAN_INFO = u + "planInfo";
		PLAN_INFO_SUM = u + "planInfoSum";
		TRAVEL_AGENCY_CONFIG = u + "travelAgencyConfig";
		UPDATE_PLAN_DATE = u + "updatePlanDate";
		GUIDE_PLAN_TABLE = u + "planTable";
		PLAN_GUIDE_LIST = u + "planGuideList";
		TOURISTS_LIST = u + "touristsList";
		TRIP_BUS_LIST = u + "tripBusList";
		CUSTOMER_ORDERS = u + "customerOrders";
		SYS_DICTIONARY_URL = u + "dictionary";
		operationLogUrl = u + "operationLog";
		PLAN_FINANCIAL_STATISTICS = u + "financialStatistics";
		// This endpoint is stored under the field name apiUrl.
		apiUrl = u + "statisticsDetail";
		OUT_TRANSFER_PAY_LIST = u + "outTransferPayList";
		PAY_OUT_TRANSFER_FEE = u + "payOutTransferFee";
		COLLECT_LIST_URL = u + "collectList";
		CONFIRM_RECEIPT_URL = u + "confirmReceipt";
		planSchedule = u + "planSchedule";
		ADD_TRIP_DAY_PLAN = u + "addTripDay";
		batchDeleteUrl = u + "deleteTripDays";
		ARRANGE_LIST = u + "arrangeList";
		URL_BUS_ARRANGE_LIST = u + "busArrangeList";
		LOAD_OTHER_INCOME = u + "otherIncomeList";
		REIMB_LIST_URL = u + "otherPayList";
		ADD_REIMB = u + "addReimb";
		ORDER_REIMB = u + "orderReimb";
		DELETE_ARRANGE = u + "deleteReimb";
		BATCH_DELETE_ARRANGE = u + "batchDeleteReimb";
		CONTRACT_RATE = u + "contractRate";
		RESOURCE_PRICE = u + "resourcePrice";
		RESOURCE_AVAILABILITY = u + "resourceAvailability";
		SIGN_SHEET_LIST = u + "signSheetList";
		RESOURCE_DETAIL = u + "resourceDetail";
		RESOURCE_LIST = u + "resourceList";
	}
}
