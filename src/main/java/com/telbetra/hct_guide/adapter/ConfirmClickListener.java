/*
 * Forwards a click on a pay title row to the adapter's listener as the bound item's id.
 */
package com.telbetra.hct_guide.adapter;

import android.view.View;

import com.telbetra.hct_guide.bean.OutTransferPayItem;

class ConfirmClickListener implements View.OnClickListener {
	private final OutTransferPayItem item;
	final OutTransferPayAdapter adapter;

	ConfirmClickListener(OutTransferPayAdapter adapter, OutTransferPayItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The listener is read at click time, so a listener set after binding still gets the call.
		if (adapter.listener != null) {
			adapter.listener.onPayConfirmClick(item.getId());
		}
	}
}
