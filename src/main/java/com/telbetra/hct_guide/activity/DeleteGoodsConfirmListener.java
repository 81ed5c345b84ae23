package com.telbetra.hct_guide.activity;

import android.content.DialogInterface;

import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.bean.arrange.ShopArrange.Goods;

/**
 * Confirmation handler for deleting a goods row. Only the positive button acts.
 */
class DeleteGoodsConfirmListener implements DialogInterface.OnClickListener {
	final ArrangeItemClickListener outer ;
	
	
	DeleteGoodsConfirmListener(ArrangeItemClickListener outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			ArrangeParamsItem gItem = outer.item.getParentItem();
			Goods g = (Goods) gItem.getValue();
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Unsaved goods are just dropped from their parent's list and the group is
				// redrawn. Saved goods go through the activity's deleteShopGoods.
				if (g.isNew()) {
					gItem.getParentItem().getItemList()
							.remove(gItem);
					outer.activity.addShopGoodsViews(outer.activity.mainItem);
				} else
					outer.activity.deleteShopGoods(gItem);
			}
		}
	}

}
