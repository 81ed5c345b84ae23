/*
 * Confirms deletion of the goods entry captured at construction. Only the positive button (-1)
 * acts, and any other button leaves the list unchanged.
 */
package com.telbetra.hct_guide.activity;

import android.content.DialogInterface;

import com.telbetra.hct_guide.bean.arrange.ShopArrange;

class TripPlanArrangeDetailActivity$7 implements DialogInterface.OnClickListener {
	
	final TripPlanArrangeDetailActivity activity;
	
	private final ShopArrange.Goods goods;
	
	TripPlanArrangeDetailActivity$7(TripPlanArrangeDetailActivity outer, ShopArrange.Goods item) {
		activity = outer;
		goods = item;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == -1) {
			// Unsaved goods are only removed locally; saved ones are deleted on the server
			if (goods.isNew()) {
				activity.goodsAdapter.shopArrange.getShopGoodsOrderList().remove(goods);
				activity.goodsAdapter.notifyDataSetChanged();
			} else {
				activity.deleteGoods(goods);
			}
		}
	}
}
