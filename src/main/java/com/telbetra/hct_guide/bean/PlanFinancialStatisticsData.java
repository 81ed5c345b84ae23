/*
 * Groups a trip plan's money figures into three detail objects for income, payments and receipts,
 * beside a single travel-agency payable amount. Each detail object holds per-category doubles and
 * works out its own total by adding all of them again on every call, so a total always reflects
 * the latest setters and nothing is cached. Income, Pay and Receive are inner, non-static classes,
 * so each instance must be created from an outer instance, e.g. data.new Pay(), and keeps a
 * reference to it. No method links the three totals or the agency amount to one another.
 */
package com.telbetra.hct_guide.bean;

/**
 * 行程单财务统计
 */
public class PlanFinancialStatisticsData {
	/**
	 * All three detail fields start null and are only filled by their setters; calling a total
	 * through a getter before that throws a NullPointerException.
	 */
	private Income guideIncomeDetail;
	//总旅行社应付款
	private double mTotalTravelAgencyPay;
	private Pay guidePayDetail;
	private Receive guideReceiveDetail;

	public Income getGuideIncomeDetail() {
		return guideIncomeDetail;
	}

	public Pay getGuidePayDetail() {
		return guidePayDetail;
	}

	public Receive getGuideReceiveDetail() {
		return guideReceiveDetail;
	}

	/**
	 * Stands apart from the detail objects: no method here adds it to or subtracts it from any of
	 * their totals.
	 */
	public double getmTotalTravelAgencyPay() {
		return mTotalTravelAgencyPay;
	}

	/**
	 * Stores the given reference as is, so later changes to that Income object show up here, and
	 * passing null clears it.
	 */
	public void setGuideIncomeDetail(Income guideIncomeDetail) {
		this.guideIncomeDetail = guideIncomeDetail;
	}

	public void setGuidePayDetail(Pay guidePayDetail) {
		this.guidePayDetail = guidePayDetail;
	}

	public void setGuideReceiveDetail(Receive guideReceiveDetail) {
		this.guideReceiveDetail = guideReceiveDetail;
	}

	public void setmTotalTravelAgencyPay(double mTotalTravelAgencyPay) {
		this.mTotalTravelAgencyPay = mTotalTravelAgencyPay;
	}

	/**
	 * Four commission and service-fee income figures; each defaults to 0.0, so an unset category
	 * adds nothing to the total.
	 */
	public class Income {
		//总购物佣金收入
		private double mTotalShopCommissionGuideIncome;
		//总服务费收入
		private double mTotalServiceFeeGuideIncome;
		//总自费佣金收入
		private double mTotalSelfCommissionGuideIncome;
		//总景区佣金收入
		private double mTotalScenicCommissionGuideIncome;

		/**
		 * Adds all four income fields again on each call; e.g. shop 100, service fee 50, self 30
		 * and scenic 20 give 200.0. Setting a field afterwards changes the next result.
		 */
		public double getIncomeTotal() {
			return mTotalShopCommissionGuideIncome
					+ mTotalServiceFeeGuideIncome
					+ mTotalSelfCommissionGuideIncome
					+ mTotalScenicCommissionGuideIncome
					;
		}

		public double getmTotalScenicCommissionGuideIncome() {
			return mTotalScenicCommissionGuideIncome;
		}

		public double getmTotalSelfCommissionGuideIncome() {
			return mTotalSelfCommissionGuideIncome;
		}

		public double getmTotalServiceFeeGuideIncome() {
			return mTotalServiceFeeGuideIncome;
		}

		public double getmTotalShopCommissionGuideIncome() {
			return mTotalShopCommissionGuideIncome;
		}

		public void setmTotalScenicCommissionGuideIncome(
				double mTotalScenicCommissionGuideIncome) {
			this.mTotalScenicCommissionGuideIncome = mTotalScenicCommissionGuideIncome;
		}

		public void setmTotalSelfCommissionGuideIncome(
				double mTotalSelfCommissionGuideIncome) {
			this.mTotalSelfCommissionGuideIncome = mTotalSelfCommissionGuideIncome;
		}

		public void setmTotalServiceFeeGuideIncome(
				double mTotalServiceFeeGuideIncome) {
			this.mTotalServiceFeeGuideIncome = mTotalServiceFeeGuideIncome;
		}

		public void setmTotalShopCommissionGuideIncome(
				double mTotalShopCommissionGuideIncome) {
			this.mTotalShopCommissionGuideIncome = mTotalShopCommissionGuideIncome;
		}

	}

	/**
	 * Thirteen payment categories covering supplier costs and shop and scenic rebates, all doubles
	 * defaulting to 0.0.
	 */
	public class Pay {
		//总宾馆费用
		private double mTotalHotelReimb;
		//总餐馆费用
		private double mTotalRestaurantReimb;
		//其他付款
		private double mTotalOtherPayReimb;
		//总汽车公司费用
		private double mTotalBusCompanyReimb;
		//总景区费用
		private double mTotalScenicReimb;
		//代订付款
		private double mTotalOutTransferReimb;
		//总自费费用
		private double mTotalSelfCompanyReimb;
		/**
		 * Has no label like its neighbours, yet getPayTotal still adds it.
		 */
		private double mTotalTransportCompanyReimb;
		//总保险费用
		private double mTotalInsuranceReimb;
		//总购物返点返导游费用
		private double mTotalShopDriverRebateReimb;
		//总购物返点返陪同费用
		private double mTotalShopAccompanyRebateReimb;
		//总景区返点返导游费用
		private double mTotalScenicDriverRebateReimb;
		//总景区返点返陪同费用
		private double mTotalScenicAccompanyRebateReimb;

		/**
		 * Sums all thirteen fields each time, with the scenic rebates listed before the shop
		 * rebates; e.g. hotel 300, restaurant 120 and bus company 500, with every other field 0,
		 * give 920.0. A new field must be added here as well, or it drops out of the total.
		 */
		public double getPayTotal() {
			return mTotalHotelReimb
					+ mTotalRestaurantReimb
					+ mTotalOtherPayReimb
					+ mTotalBusCompanyReimb
					+ mTotalScenicReimb
					+ mTotalOutTransferReimb
					+ mTotalSelfCompanyReimb
					+ mTotalTransportCompanyReimb
					+ mTotalInsuranceReimb
					+ mTotalScenicDriverRebateReimb
					+ mTotalScenicAccompanyRebateReimb
					+ mTotalShopDriverRebateReimb
					+ mTotalShopAccompanyRebateReimb
					;

		}

		public double getmTotalBusCompanyReimb() {
			return mTotalBusCompanyReimb;
		}

		public double getmTotalHotelReimb() {
			return mTotalHotelReimb;
		}

		public double getmTotalInsuranceReimb() {
			return mTotalInsuranceReimb;
		}

		public double getmTotalOtherPayReimb() {
			return mTotalOtherPayReimb;
		}

		public double getmTotalOutTransferReimb() {
			return mTotalOutTransferReimb;
		}

		public double getmTotalRestaurantReimb() {
			return mTotalRestaurantReimb;
		}

		public double getmTotalScenicAccompanyRebateReimb() {
			return mTotalScenicAccompanyRebateReimb;
		}

		public double getmTotalScenicDriverRebateReimb() {
			return mTotalScenicDriverRebateReimb;
		}

		public double getmTotalScenicReimb() {
			return mTotalScenicReimb;
		}

		public double getmTotalSelfCompanyReimb() {
			return mTotalSelfCompanyReimb;
		}

		public double getmTotalShopAccompanyRebateReimb() {
			return mTotalShopAccompanyRebateReimb;
		}

		public double getmTotalShopDriverRebateReimb() {
			return mTotalShopDriverRebateReimb;
		}

		public double getmTotalTransportCompanyReimb() {
			return mTotalTransportCompanyReimb;
		}

		public void setmTotalBusCompanyReimb(double mTotalBusCompanyReimb) {
			this.mTotalBusCompanyReimb = mTotalBusCompanyReimb;
		}

		public void setmTotalHotelReimb(double mTotalHotelReimb) {
			this.mTotalHotelReimb = mTotalHotelReimb;
		}

		public void setmTotalInsuranceReimb(double mTotalInsuranceReimb) {
			this.mTotalInsuranceReimb = mTotalInsuranceReimb;
		}

		public void setmTotalOtherPayReimb(double mTotalOtherPayReimb) {
			this.mTotalOtherPayReimb = mTotalOtherPayReimb;
		}

		public void setmTotalOutTransferReimb(double mTotalOutTransferReimb) {
			this.mTotalOutTransferReimb = mTotalOutTransferReimb;
		}

		public void setmTotalRestaurantReimb(double mTotalRestaurantReimb) {
			this.mTotalRestaurantReimb = mTotalRestaurantReimb;
		}

		public void setmTotalScenicAccompanyRebateReimb(
				double mTotalScenicAccompanyRebateReimb) {
			this.mTotalScenicAccompanyRebateReimb = mTotalScenicAccompanyRebateReimb;
		}

		public void setmTotalScenicDriverRebateReimb(
				double mTotalScenicDriverRebateReimb) {
			this.mTotalScenicDriverRebateReimb = mTotalScenicDriverRebateReimb;
		}

		public void setmTotalScenicReimb(double mTotalScenicReimb) {
			this.mTotalScenicReimb = mTotalScenicReimb;
		}

		public void setmTotalSelfCompanyReimb(double mTotalSelfCompanyReimb) {
			this.mTotalSelfCompanyReimb = mTotalSelfCompanyReimb;
		}

		public void setmTotalShopAccompanyRebateReimb(
				double mTotalShopAccompanyRebateReimb) {
			this.mTotalShopAccompanyRebateReimb = mTotalShopAccompanyRebateReimb;
		}

		public void setmTotalShopDriverRebateReimb(
				double mTotalShopDriverRebateReimb) {
			this.mTotalShopDriverRebateReimb = mTotalShopDriverRebateReimb;
		}

		public void setmTotalTransportCompanyReimb(
				double mTotalTransportCompanyReimb) {
			this.mTotalTransportCompanyReimb = mTotalTransportCompanyReimb;
		}

	}

	/**
	 * Eight receipt categories, from guide management fees and borrowing to refunds and other
	 * income.
	 */
	public class Receive {
		//总导游管理费收款
		private double mTotalGuideManageFeeReceive;
		//总借款收款
		private double mTotalBorrowReceive;
		//总代订款收款
		private double mTotalCollectReceive;
		//总景区佣金收款
		private double mTotalScenicReceive;
		//总自费佣金收款
		private double mTotalSelfReceive;
		//总退款收款
		private double mTotalHandbackReceive;
		//购物佣金代订款收款
		private double mTotalShopCommisionCollectReceive;
		//总其他收款
		private double mTotalOtherIncomeReceive;

		/**
		 * Adds the eight fields in the reverse of their declared order; with doubles the order of
		 * addition can shift the last digits, so compare totals within a tolerance. E.g. borrow
		 * 1000 and collect 250.5, with the others 0, give 1250.5.
		 */
		public double getReceiveTotal() {
			return mTotalOtherIncomeReceive
					+ mTotalShopCommisionCollectReceive
					+ mTotalHandbackReceive
					+ mTotalSelfReceive
					+ mTotalScenicReceive
					+ mTotalCollectReceive
					+ mTotalBorrowReceive
					+ mTotalGuideManageFeeReceive
					;
		}

		public double getmTotalBorrowReceive() {
			return mTotalBorrowReceive;
		}

		public double getmTotalCollectReceive() {
			return mTotalCollectReceive;
		}

		public double getmTotalGuideManageFeeReceive() {
			return mTotalGuideManageFeeReceive;
		}

		public double getmTotalHandbackReceive() {
			return mTotalHandbackReceive;
		}

		public double getmTotalOtherIncomeReceive() {
			return mTotalOtherIncomeReceive;
		}

		public double getmTotalScenicReceive() {
			return mTotalScenicReceive;
		}

		public double getmTotalSelfReceive() {
			return mTotalSelfReceive;
		}

		public double getmTotalShopCommisionCollectReceive() {
			return mTotalShopCommisionCollectReceive;
		}

		public void setmTotalBorrowReceive(double mTotalBorrowReceive) {
			this.mTotalBorrowReceive = mTotalBorrowReceive;
		}

		public void setmTotalCollectReceive(double mTotalCollectReceive) {
			this.mTotalCollectReceive = mTotalCollectReceive;
		}

		public void setmTotalGuideManageFeeReceive(
				double mTotalGuideManageFeeReceive) {
			this.mTotalGuideManageFeeReceive = mTotalGuideManageFeeReceive;
		}

		public void setmTotalHandbackReceive(double mTotalHandbackReceive) {
			this.mTotalHandbackReceive = mTotalHandbackReceive;
		}

		public void setmTotalOtherIncomeReceive(double mTotalOtherIncomeReceive) {
			this.mTotalOtherIncomeReceive = mTotalOtherIncomeReceive;
		}

		public void setmTotalScenicReceive(double mTotalScenicReceive) {
			this.mTotalScenicReceive = mTotalScenicReceive;
		}

		public void setmTotalSelfReceive(double mTotalSelfReceive) {
			this.mTotalSelfReceive = mTotalSelfReceive;
		}

		public void setmTotalShopCommisionCollectReceive(
				double mTotalShopCommisionCollectReceive) {
			this.mTotalShopCommisionCollectReceive = mTotalShopCommisionCollectReceive;
		}

	}
}
