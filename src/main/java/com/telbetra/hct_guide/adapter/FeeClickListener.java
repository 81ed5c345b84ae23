/*
 * Forwards a click on a fee row's confirm button to the adapter's listener, with the row position
 * and the fee captured at bind time.
 */
package com.telbetra.hct_guide.adapter;

import android.view.View;

import com.telbetra.hct_guide.bean.OutTransferPayItem;

class FeeClickListener implements View.OnClickListener {
	private final OutTransferPayItem item;
	private final int position;
	final OutTransferPayAdapter adapter;

	FeeClickListener(OutTransferPayAdapter adapter, int position, OutTransferPayItem item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onPayFeeClick(position, item.getFee());
		}
	}
}
