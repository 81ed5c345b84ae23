/*
 * Adds a blank goods entry to a shop arrangement when its add button is tapped. It points the
 * activity's mainItem and currentArrange at this item and creates a Goods through the item's
 * ShopArrange, so the value must be a ShopArrange. It stamps the entry with the current guide's id
 * and the new flag, appends it to the item's data, then rebuilds the goods views.
 */
package com.telbetra.hct_guide.activity;

import android.view.View;

import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;
import com.telbetra.hct_guide.bean.arrange.ShopArrange;

class ShopGoodsAddListener implements View.OnClickListener {
	final TripPlanArrangeActivity activity;
	 ArrangeParamsItem arrangeItem;
	public ShopGoodsAddListener(TripPlanArrangeActivity activity, ArrangeParamsItem arrangeItem) {
		this.activity = activity;
		this.arrangeItem = arrangeItem;
	}

	@Override
	public void onClick(View v) {
		activity.mainItem = arrangeItem;
		activity.currentArrange = (BaseArrange) activity.mainItem.getValue();
		ShopArrange.Goods goodsItemVO = ((ShopArrange) activity.currentArrange).new Goods(); // 商品
		goodsItemVO.setCreateGuideId(activity.app.user.getId());// 创建导游的id
		goodsItemVO.setNew(true); // 是否是新建的商品
		activity.addGoodsItem(activity.mainItem, goodsItemVO);
		activity.addShopGoodsViews(activity.mainItem);
	}

}
