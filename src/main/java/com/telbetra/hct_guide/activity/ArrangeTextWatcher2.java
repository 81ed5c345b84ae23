/*
 * Reacts to edits in the add form's text fields: each watcher recomputes whatever depends on its
 * field, chosen by actionType, and then stores the new text as its item's value. beforeTextChanged
 * saves the old text, so afterTextChanged returns early when the text did not change, which also
 * skips storing it.
 */
package com.telbetra.hct_guide.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;

class ArrangeTextWatcher2 implements TextWatcher {

	int actionType = 0;
	String lastText = "";
	ArrangeParamsItem item;
	final TripPlanArrangeAddActivity activity;

	public ArrangeTextWatcher2(TripPlanArrangeAddActivity activity, int actionType,
			ArrangeParamsItem item) {
		super();
		this.activity = activity;
		this.actionType = actionType;
		this.item = item;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (lastText.equals(s.toString())) {
			return;
		}

		ArrangeParamsItem temp;
		switch (this.actionType) {
		case 1:
			activity.requestResourceCount();
			activity.requestReimbRecords();
			// With arrangeType 3 the rate is checked for each row under the "shop" item, which
			// must then exist; other types check once with null.
			if (activity.arrangeType == 3) {
				temp = activity.findResourceItem("shop");
				for (ArrangeParamsItem gItem : temp.getItemList()) {
					activity.checkContractRate(gItem);
				}
			} else{
				activity.checkContractRate(null);
			}
			activity.requestSignedResource();
			break;
		case 2:
			activity.requestResourceCount();
			activity.requestReimbRecords();
			activity.checkContractRate(null);
			break;
		case 3:
			activity.requestResourceCount();
			activity.calculatePayMoney(item.getParentItem());
			break;
		case 4:
			activity.calculatePayMoney(item.getParentItem());
			break;
		// Cases 5 to 7 recompute every group in currentItems, while cases 3, 4 and 8 recompute
		// only the edited item's own group.
		case 5:
			for(ArrangeParamsItem iItem : activity.currentItems){
				activity.calculatePayMoney(iItem);
			}
			break;
		case 6:
			for(ArrangeParamsItem iItem : activity.currentItems){
				activity.calculatePayMoney(iItem);
				activity.calculateRebates(iItem);
			}
			break;
		case 7:
			for(ArrangeParamsItem iItem : activity.currentItems){
				activity.calculateReceiveTotal(iItem);
			}
			break;
		case 8:
			activity.calculateReceiveTotal(item.getParentItem());
			activity.calculateRebates(item.getParentItem());
			break;
		// The text is the chosen payment mode and renames the payMoney title. When it is sign-bill
		// and arrangeType is neither 8 nor 9, the signNumber row is shown and signed resources are
		// requested. With the hide-price setting at 1 and type 1, 2, 4, 5 or 10, payMoney is set
		// to GONE (8) for sign-bill and to VISIBLE (0) otherwise.
		case 9:
			temp = activity.findResourceItem("signNumber");
			activity.setItemTitle(null, "payMoney", s.toString() + "金额");
			if ("签单".equals(s.toString())
					&& activity.arrangeType != 8 && activity.arrangeType != 9) {
				if (temp != null)
					temp.getItemView().setVisibility(View.VISIBLE);
				activity.requestSignedResource();
				if (activity.app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1
						&& (activity.arrangeType == 1
								|| activity.arrangeType == 2
								|| activity.arrangeType == 4
								|| activity.arrangeType == 5 || activity.arrangeType == 10)) {
					activity.setItemVisibility(null,
							"payMoney", 8);
				}
			} else {
				if (temp != null)
					temp.getItemView().setVisibility(View.GONE);
				if (activity.app.travelAgencyConfig.getGuideAppHidePriceInfo() == 1
						&& (activity.arrangeType == 1
								|| activity.arrangeType == 2
								|| activity.arrangeType == 4
								|| activity.arrangeType == 5 || activity.arrangeType == 10)) {
					activity.setItemVisibility(null,
							"payMoney", 0);
				}
			}
			break;
		case 12:
			activity.requestSignedResource();
			break;
		case 13:
			activity.calculateRebates(item.getParentItem());
			break;
		case 14:
			activity.checkContractRate(item.getParentItem());
			break;
		case 15:
			activity.calculateRebates(item.getParentItem());
			break;
		}
		
		// Runs for every changed text, including action types with no case.
		item.setValue(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		lastText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
