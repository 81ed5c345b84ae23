/*
 * Works like the add form's click handler, but for arrangements already shown, taking context from
 * the tapped row's item tree instead of activity fields. The picker actions launch the same
 * activities with the same request codes. Deleting goods goes through DeleteGoodsConfirmListener
 * and order-date picking through OrderDatePickListener, and both read this listener's item and
 * activity.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.view.View;

import com.telbetra.hct_guide.bean.ResourceData;
import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.bean.arrange.BaseArrange;
import com.telbetra.hct_guide.bean.arrange.ShopArrange.Goods;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.DatePickerHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Click handler for rows of an existing arrangement in TripPlanArrangeActivity. actionType picks
 * the action and item is the clicked row. Before dispatching, it sets selectedItem, mainItem and
 * currentArrange on the activity.
 */
class ArrangeItemClickListener implements View.OnClickListener {

	int actionType = 0;
	ArrangeParamsItem item;
	final TripPlanArrangeActivity activity;

	public ArrangeItemClickListener(TripPlanArrangeActivity activity, int actionType,
			ArrangeParamsItem item) {
		super();
		this.activity = activity;
		this.actionType = actionType;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		activity.selectedItem = this.item;
		// Items with edit type 7 or 8 sit three levels below the item holding the BaseArrange, and
		// every other type one level, so each of those ancestors must exist.
		if(this.item.getEditType() == 7 || this.item.getEditType() == 8){
			activity.mainItem = activity.selectedItem.getParentItem().getParentItem().getParentItem();
		}else
			activity.mainItem = activity.selectedItem.getParentItem();
		
		activity.currentArrange = (BaseArrange) activity.mainItem.getValue();
		
		// The arrangement's chosen resource is kept as the extra of its resName item; rd stays
		// null when that item or its extra is missing, and then cases 6 and 7 only show a toast.
		ArrangeParamsItem temp = activity.findItem(activity.mainItem.getItemList(), "resName");
		ResourceData rd = null;
		if (temp != null) {
			rd = (ResourceData) temp.getExtra();
		}
		switch (this.actionType) {
		case 1:
			Intent intent = new Intent(activity.activity,
					SelectResourceActivity.class);
			intent.putExtra("type", activity.currentArrange.getArrangeType());
			activity.startActivityForResult(intent, 7);
			break;
		case 2:
			activity.openDictionary();
			break;
		case 3:
			ArrayList<String> eatTypes = new ArrayList<String>();
			eatTypes.add("早餐");
			eatTypes.add("午餐");
			eatTypes.add("晚餐");

			intent = new Intent(activity.activity, SysDictionaryActivity.class);
			intent.putExtra("title", "用餐类别");
			intent.putExtra("data", eatTypes);
			activity.startActivityForResult(intent, 6);
			break;
		case 4:
			ArrayList<String> payTypes = new ArrayList<String>();
			String payLabel = "";
			// Receipt or payment wording follows the saved arrangement's own type here; type 8
			// gets receipt wording.
			if (activity.currentArrange.getArrangeType() == 8) {
				payTypes.add("现收");
				payLabel = "收款方式";
			} else {
				payTypes.add("现付");
				payLabel = "付款方式";
			}
			payTypes.add("签单");

			intent = new Intent(activity.activity, SysDictionaryActivity.class);
			intent.putExtra("title", payLabel);
			intent.putExtra("data", payTypes);
			activity.startActivityForResult(intent, 6);
			break;
		case 5:
			activity.requestSheet();
			break;
		case 6:
			if (rd == null) {
				CommonUtils.showToast(activity.context, "请先选择车辆公司", 1);
			} else {
				intent = new Intent(activity.activity,
						SelectResourceActivity.class);
				intent.putExtra("type", 11);
				intent.putExtra("busCompanyId", rd.getId() + "");
				activity.startActivityForResult(intent, 7);
			}
			break;
		case 7:
			if (rd == null) {
				CommonUtils.showToast(activity.context, "请先选择车辆公司", 1);
			} else {
				intent = new Intent(activity.activity,
						SelectResourceActivity.class);
				intent.putExtra("type", 12);
				intent.putExtra("busCompanyId", rd.getId() + "");
				activity.startActivityForResult(intent, 7);
			}
			break;
		// Fetches orders through the activity instead of opening a selection screen.
		case 10:
			activity.requestCustomerOrders();
			break;
		// Remark and order date are read from the list of the tapped item's parent, its own group,
		// not from mainItem's list.
		case 11:
			intent = new Intent(activity.activity, BigTextEditActivity.class);
			intent.putExtra("title", "记账备注");
			intent.putExtra("text",
					activity.getItemText(item.getParentItem().getItemList(), "remark"));
			activity.startActivityForResult(intent, 10);
			break;
		case 13:
			DatePickerHelper.showDatePicker(activity.context, CommonUtils.nullToEmpty(activity.getItemText(
					item.getParentItem().getItemList(), "orderDate")), new OrderDatePickListener(this));
			break;
		case 14:
			intent = new Intent(activity.activity, SysDictionaryActivity.class);
			intent.putExtra("code", "shangpin_leixing");
			intent.putExtra("title", "商品类型");
			activity.startActivityForResult(intent, 6);
			break;
		case 15:
			CommonUtils.showConfirmDialog(activity.context, null, "确定删除这个商品记账？",
					new DeleteGoodsConfirmListener(this));
			break;
		case 16:
			// The goods value sits on the tapped item's parent, and the log screen opens only when
			// both exist. Its id and the method name go in a params map, and startActivity is used
			// because no result is read back.
			ArrangeParamsItem gItem = item.getParentItem();
			if (gItem != null) {
				Goods g = (Goods) gItem.getValue();
				if (g != null) {
					intent = new Intent(activity.activity,
							OperationLogActivity.class);
					intent.putExtra("title", "【" + g.getGoods() + "】日志");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("id", g.getId() + "");
					params.put("method", "findShopGoodsOrderLog");
					intent.putExtra("params", params);
					activity.startActivity(intent);
				}
			}
			break;
		}
	}
}
