/*
 * Holds a plan's schedule summary: a remark, five reimbursement counter objects and a list of
 * itinerary days, each day carrying its own counters. The counter objects cover customer
 * collections, bus, other income, other payments and out-transfer payments. Every counter type
 * pairs an outstanding count with a required count, both ints. The nested types are non-static
 * inner classes, so each instance must be created through an enclosing PlanScheduleData, as in
 * schedule.new BusData(). Every reference stays null until its setter is called.
 */
package com.telbetra.hct_guide.bean;

import java.util.List;

public class PlanScheduleData {
    private String remark;
    private CollectData customerOrderCollectOrderReimbData;//客人回款
    private BusData busCompanyOrderReimbCountData;//巴士
    private OtherIncomeData otherIncomeOrderReimbCountData;//其他收入
    private OtherPayData otherPayOrderReimbCountData;//其它现付
    private OutTransferPayData outTransferOrderGuidePayReimbData;//外转代付
    /**
     * Has no initializer, so getPlanItineraryList returns null rather than an empty list until
     * setPlanItineraryList is called; code that iterates it must check for null.
     */
    private List<PlanItinerary> planItineraryList;//行程日期
    
	public BusData getBusCompanyOrderReimbCountData() {
		return busCompanyOrderReimbCountData;
	}
	public CollectData getCustomerOrderCollectOrderReimbData() {
		return customerOrderCollectOrderReimbData;
	}
	public OtherIncomeData getOtherIncomeOrderReimbCountData() {
		return otherIncomeOrderReimbCountData;
	}
	public OtherPayData getOtherPayOrderReimbCountData() {
		return otherPayOrderReimbCountData;
	}
	public OutTransferPayData getOutTransferOrderGuidePayReimbData() {
		return outTransferOrderGuidePayReimbData;
	}
	public List<PlanItinerary> getPlanItineraryList() {
		return planItineraryList;
	}
	public String getRemark() {
		return remark;
	}
	public void setBusCompanyOrderReimbCountData(
			BusData busCompanyOrderReimbCountData) {
		this.busCompanyOrderReimbCountData = busCompanyOrderReimbCountData;
	}
	public void setCustomerOrderCollectOrderReimbData(
			CollectData customerOrderCollectOrderReimbData) {
		this.customerOrderCollectOrderReimbData = customerOrderCollectOrderReimbData;
	}
	public void setOtherIncomeOrderReimbCountData(
			OtherIncomeData otherIncomeOrderReimbCountData) {
		this.otherIncomeOrderReimbCountData = otherIncomeOrderReimbCountData;
	}
	public void setOtherPayOrderReimbCountData(OtherPayData otherPayOrderReimbCountData) {
		this.otherPayOrderReimbCountData = otherPayOrderReimbCountData;
	}
	public void setOutTransferOrderGuidePayReimbData(
			OutTransferPayData outTransferOrderGuidePayReimbData) {
		this.outTransferOrderGuidePayReimbData = outTransferOrderGuidePayReimbData;
	}
	public void setPlanItineraryList(List<PlanItinerary> planItineraryList) {
		this.planItineraryList = planItineraryList;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Prints the remark, four of the five counter objects through their own toString methods, and
	 * the itinerary list, whose elements print through PlanItinerary.toString.
	 */
	@Override
    public String toString() {
		return "PlanScheduleData [remark=" + remark
				+ ", customerOrderCollectOrderReimbData="
				+ customerOrderCollectOrderReimbData
				+ ", busCompanyOrderReimbCountData="
				+ busCompanyOrderReimbCountData
				+ ", otherIncomeOrderReimbCountData="
				+ otherIncomeOrderReimbCountData
				+ ", otherPayOrderReimbCountData="
				+ otherPayOrderReimbCountData + ", planItineraryList="
				+ planItineraryList + "]";
	}
	
	/**
	 * Needs an enclosing PlanScheduleData instance to be constructed. Both counts start at 0, and
	 * the setters accept any int, including negatives or an outstanding count larger than the
	 * required one.
	 */
	public class CollectData {
        private int sumUnReimbCount;//未回
        private int sumNeedReimbCount;//需回

		public int getSumNeedReimbCount() {
			return sumNeedReimbCount;
		}

		public int getSumUnReimbCount() {
			return sumUnReimbCount;
		}

		public void setSumNeedReimbCount(int sumNeedReimbCount) {
			this.sumNeedReimbCount = sumNeedReimbCount;
		}

		public void setSumUnReimbCount(int sumUnReimbCount) {
			this.sumUnReimbCount = sumUnReimbCount;
		}

		@Override
		public String toString() {
			return "CollectData [sumUnReimbCount=" + sumUnReimbCount
					+ ", sumNeedReimbCount=" + sumNeedReimbCount + "]";
		}
		
    }
	
	/**
	 * Same two-counter shape as CollectData, but a distinct type, so it can't be passed to another
	 * category's setter.
	 */
	public class BusData {
		private int sumUnReimbCount;//未回
		private int sumNeedReimbCount;//需回
		
		public int getSumNeedReimbCount() {
			return sumNeedReimbCount;
		}
		public int getSumUnReimbCount() {
			return sumUnReimbCount;
		}
		public void setSumNeedReimbCount(int sumNeedReimbCount) {
			this.sumNeedReimbCount = sumNeedReimbCount;
		}
		public void setSumUnReimbCount(int sumUnReimbCount) {
			this.sumUnReimbCount = sumUnReimbCount;
		}
		@Override
		public String toString() {
			return "BusData [sumUnReimbCount=" + sumUnReimbCount
					+ ", sumNeedReimbCount=" + sumNeedReimbCount + "]";
		}
		
	}
	
	/**
	 * Counters for other cash payments, with the same structure and defaults as the other counter
	 * types.
	 */
	public class OtherPayData {
		private int sumUnReimbCount;//未回
		private int sumNeedReimbCount;//需回
		
		public int getSumNeedReimbCount() {
			return sumNeedReimbCount;
		}
		public int getSumUnReimbCount() {
			return sumUnReimbCount;
		}
		public void setSumNeedReimbCount(int sumNeedReimbCount) {
			this.sumNeedReimbCount = sumNeedReimbCount;
		}
		public void setSumUnReimbCount(int sumUnReimbCount) {
			this.sumUnReimbCount = sumUnReimbCount;
		}
		@Override
		public String toString() {
			return "OtherPayData [sumUnReimbCount=" + sumUnReimbCount
					+ ", sumNeedReimbCount=" + sumNeedReimbCount + "]";
		}
		
	}
	/**
	 * Counters for out-transfer payments; they are attached through
	 * setOutTransferOrderGuidePayReimbData.
	 */
	public class OutTransferPayData {
		private int sumUnReimbCount;//未回
		private int sumNeedReimbCount;//需回
		
		public int getSumNeedReimbCount() {
			return sumNeedReimbCount;
		}
		public int getSumUnReimbCount() {
			return sumUnReimbCount;
		}
		public void setSumNeedReimbCount(int sumNeedReimbCount) {
			this.sumNeedReimbCount = sumNeedReimbCount;
		}
		public void setSumUnReimbCount(int sumUnReimbCount) {
			this.sumUnReimbCount = sumUnReimbCount;
		}
		@Override
		public String toString() {
			return "OtherPayData [sumUnReimbCount=" + sumUnReimbCount
					+ ", sumNeedReimbCount=" + sumNeedReimbCount + "]";
		}
		
	}
	/**
	 * Counters for other income, with the same structure and defaults as the other counter types.
	 */
	public class OtherIncomeData {
		private int sumUnReimbCount;//未回
		private int sumNeedReimbCount;//需回
		
		public int getSumNeedReimbCount() {
			return sumNeedReimbCount;
		}
		public int getSumUnReimbCount() {
			return sumUnReimbCount;
		}
		public void setSumNeedReimbCount(int sumNeedReimbCount) {
			this.sumNeedReimbCount = sumNeedReimbCount;
		}
		public void setSumUnReimbCount(int sumUnReimbCount) {
			this.sumUnReimbCount = sumUnReimbCount;
		}
		@Override
		public String toString() {
			return "OtherIncomeData [sumUnReimbCount=" + sumUnReimbCount
					+ ", sumNeedReimbCount=" + sumNeedReimbCount + "]";
		}
		
	}
	
	/**
	 * One itinerary day: a date held as an unparsed String, a title, a day number, a selection
	 * flag, and the same outstanding and required counters as the category types.
	 */
	public class PlanItinerary {
		private String itineraryDate;//行程的日期
		/**
		 * Starts false and is exposed as getSelected/setSelected rather than isSelected.
		 */
		private boolean isSelected;
		private int sumUnReimbCount;//未回
		private int sumNeedReimbCount;//需回
		private String title;
		/**
		 * Stored as given; nothing here ties it to itineraryDate or to the day's position in
		 * planItineraryList.
		 */
		private int whichDay;
		
		public String getItineraryDate() {
			return itineraryDate;
		}
		public boolean getSelected() {
			return isSelected;
		}
		public int getSumNeedReimbCount() {
			return sumNeedReimbCount;
		}
		public int getSumUnReimbCount() {
			return sumUnReimbCount;
		}
		public String getTitle() {
			return title;
		}
		public int getWhichDay() {
			return whichDay;
		}
		public void setItineraryDate(String itineraryDate) {
			this.itineraryDate = itineraryDate;
		}
		
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
		public void setSumNeedReimbCount(int sumNeedReimbCount) {
			this.sumNeedReimbCount = sumNeedReimbCount;
		}
		public void setSumUnReimbCount(int sumUnReimbCount) {
			this.sumUnReimbCount = sumUnReimbCount;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setWhichDay(int whichDay) {
			this.whichDay = whichDay;
		}
		
		/**
		 * Leaves out isSelected and whichDay, so two days that differ only in those fields print
		 * the same text.
		 */
		@Override
		public String toString() {
			return "PlanItinerary [itineraryDate=" + itineraryDate + ", title="
					+ title + ", sumUnReimbCount=" + sumUnReimbCount
					+ ", sumNeedReimbCount=" + sumNeedReimbCount + "]";
		}
		
	}
}
