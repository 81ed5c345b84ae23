/*
 * After the positive button of the add form's delete dialog, removes the tapped item's parent from
 * the "shop" item's list and redraws the goods rows; other buttons do nothing.
 */
package com.telbetra.hct_guide.activity;

import android.content.DialogInterface;

class DeleteShopConfirmListener implements DialogInterface.OnClickListener {
	
	final ArrangeAddClickListener outer ;
	
	DeleteShopConfirmListener(ArrangeAddClickListener outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			outer.activity.findResourceItem("shop").getItemList().remove(outer.activity.currentItem.getParentItem());
			outer.activity.renderShopGoods();
		}
	}
}
