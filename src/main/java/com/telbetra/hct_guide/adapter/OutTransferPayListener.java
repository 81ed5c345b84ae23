/*
 * Receives the pay list's fee confirm clicks and title row button clicks.
 */
package com.telbetra.hct_guide.adapter;

import com.telbetra.hct_guide.bean.OutTransferPay;

public interface OutTransferPayListener {
	void onPayFeeClick(int position, OutTransferPay.PayFee item);
	void onPayConfirmClick(long outTransId);
}
