/*
 * Holds one page of message results: the total record and page counts, this page's number and
 * size, and the messages on it, each reached through a getter and a setter. toString prints the
 * whole msgs list, so its output grows with the page.
 */
package com.alrofen.playtrip2_guide.bean;

import java.util.List;

public class LactionMessageBean {
	private long totalRecord;
	private long totalPage;
	private long pageNo;
	private long size;
	/**
	 * Stays null until setMsgs is called, and getMsgs hands back the same list that was set.
	 */
	private List<LactionMessageDetailBean> msgs;

	public List<LactionMessageDetailBean> getMsgs() {
		return msgs;
	}

	public long getPageNo() {
		return pageNo;
	}

	public long getSize() {
		return size;
	}

	public long getTotalPage() {
		return totalPage;
	}

	public long getTotalRecord() {
		return totalRecord;
	}

	public void setMsgs(List<LactionMessageDetailBean> msgs) {
		this.msgs = msgs;
	}

	public void setPageNo(long pageNo) {
		this.pageNo = pageNo;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setTotalPage(long totalPage) {
		this.totalPage = totalPage;
	}

	public void setTotalRecord(long totalRecord) {
		this.totalRecord = totalRecord;
	}

	@Override
	public String toString() {
		return "LactionMessageBean [totalRecord=" + totalRecord
				+ ", totalPage=" + totalPage + ", pageNo=" + pageNo + ", size="
				+ size + ", msgs=" + msgs + "]";
	}

}
