/*
 * Carries the outcome of saving one form item: a status code, a message and the ArrangeParamsItem
 * the save concerned.
 */
package com.telbetra.hct_guide.bean.arrange;

public class ArrangeSaveResult {
	/**
	 * By convention status is STATUS_SUCCEE (1) or STATUS_FAIL (0), but the int is stored
	 * unchecked, so callers should compare against these constants.
	 */
	public static final int STATUS_SUCCEE = 1;
	public static final int STATUS_FAIL = 0;
	private int status;
	private String message;
	private ArrangeParamsItem arrangeItem;

	public ArrangeSaveResult(int status, String message, ArrangeParamsItem item) {
		super();
		this.status = status;
		this.message = message;
		this.arrangeItem = item;
	}

	public ArrangeParamsItem getArrangeItem() {
		return arrangeItem;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

	public void setArrangeItem(ArrangeParamsItem arrangeItem) {
		this.arrangeItem = arrangeItem;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "ArrangeSaveResult [status=" + status + ", message=" + message + ", arrangeItem=" + arrangeItem + "]";
	}

}
