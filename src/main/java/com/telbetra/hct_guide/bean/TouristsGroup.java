/*
 * Groups the travellers on one customer order: order and trip numbers, a remark, accompanying
 * staff info, adult and child counts, and a member list of Tourists. Tourists is a non-static
 * inner class, so members are created as group.new Tourists(). The counts and the list are
 * independent fields, so adultCount plus childCount need not equal the list size.
 */
package com.telbetra.hct_guide.bean;

import java.util.List;

public class TouristsGroup {
	 private String customerOrderNumber;
     private String customerTripNumber;
     private String remark;
     private String accompanyInfo;//隨團翻譯/摄影等信息
     private int adultCount;
     private int childCount;
     /**
      * Null until setMemberList is called; the setter stores the caller's list reference itself,
      * so later changes to that list show up here.
      */
     private List<Tourists> memberList;
     
	public String getAccompanyInfo() {
		return accompanyInfo;
	}
	public int getAdultCount() {
		return adultCount;
	}
	public int getChildCount() {
		return childCount;
	}
	public String getCustomerOrderNumber() {
		return customerOrderNumber;
	}
	public String getCustomerTripNumber() {
		return customerTripNumber;
	}
	public List<Tourists> getMemberList() {
		return memberList;
	}
	public String getRemark() {
		return remark;
	}
	public void setAccompanyInfo(String accompanyInfo) {
		this.accompanyInfo = accompanyInfo;
	}
	public void setAdultCount(int adultCount) {
		this.adultCount = adultCount;
	}
	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}
	public void setCustomerOrderNumber(String customerOrderNumber) {
		this.customerOrderNumber = customerOrderNumber;
	}
	public void setCustomerTripNumber(String customerTripNumber) {
		this.customerTripNumber = customerTripNumber;
	}
	public void setMemberList(List<Tourists> memberList) {
		this.memberList = memberList;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
	public class Tourists{
		/**
		 * Kept exactly as set; this class doesn't sort memberList by it.
		 */
		private int seqNumber;
		private String name;
		private String mobileNumber;
		private String remark;
		/**
		 * Any int is accepted, and more than one member may be marked as the contact.
		 */
		private int isContact;//是否是联系人，1是，0否 
		
		public int getIsContact() {
			return isContact;
		}
		public String getMobileNumber() {
			return mobileNumber;
		}
		public String getName() {
			return name;
		}
		public String getRemark() {
			return remark;
		}
		public int getSeqNumber() {
			return seqNumber;
		}
		public void setIsContact(int isContact) {
			this.isContact = isContact;
		}
		public void setMobileNumber(String mobileNumber) {
			this.mobileNumber = mobileNumber;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public void setSeqNumber(int seqNumber) {
			this.seqNumber = seqNumber;
		}
		
		
	}
}
