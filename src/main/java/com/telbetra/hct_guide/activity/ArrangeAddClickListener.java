/*
 * Handles taps on the controls of TripPlanArrangeAddActivity's new-arrangement form, with one
 * listener per control and an actionType code that picks the action. Each tap first records its
 * item as the activity's currentItem, so result handling and the delete dialog know which row to
 * update. Most actions start a picker activity for a result: request code 7 for resources, 6 for
 * dictionary lists, 9 for customer orders and 10 for long text. The rest call back into the
 * activity, or open a date picker or a confirmation dialog.
 */
package com.telbetra.hct_guide.activity;

import android.content.Intent;
import android.view.View;

import com.telbetra.hct_guide.bean.CustomerOrder;
import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.DatePickerHelper;

import java.util.ArrayList;

class ArrangeAddClickListener implements View.OnClickListener {
	/**
	 * 0 matches no case, so a listener built with 0, or with any code that has no case (such as
	 * 13), only sets currentItem.
	 */
	int actionType = 0;
	ArrangeParamsItem item;
	final TripPlanArrangeAddActivity activity;

	public ArrangeAddClickListener(TripPlanArrangeAddActivity activity, int actionType,
			ArrangeParamsItem item) {
		super();
		this.activity = activity;
		this.actionType = actionType;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Set before the switch, so it changes even when the action only shows a toast;
		// DeleteShopConfirmListener later reads it to find the group to remove.
		activity.currentItem = item;
		ArrayList<String> eatTypes;
		Intent intent;
		String payLabel = "";
		ArrayList<String> payTypes;
		switch (this.actionType) {
		case 1:
			intent = new Intent(activity.activity, SelectResourceActivity.class);
			intent.putExtra("type", activity.arrangeType);
			activity.startActivityForResult(intent, 7);
			break;
		case 2:
			activity.openDictionary();
			break;
		case 3:
			eatTypes = new ArrayList<String>();
			eatTypes.add("早餐");
			eatTypes.add("午餐");
			eatTypes.add("晚餐");

			intent = new Intent(activity.activity, SysDictionaryActivity.class);
			intent.putExtra("title", "用餐类别");
			intent.putExtra("data", eatTypes);
			activity.startActivityForResult(intent, 6);
			break;
		case 4:
			payTypes = new ArrayList<String>();
			// arrangeType 8 gets receipt wording for the first option and the title, and every
			// other type gets payment wording; the sign-bill option is added second in both.
			if (activity.arrangeType == 8) {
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
		// Cases 6 and 7 send the selected resource's id as busCompanyId, so with nothing selected
		// they show a toast and launch nothing.
		case 6:
			if (activity.selectedResource == null) {
				CommonUtils.showToast(activity.context, "请先选择车辆公司", 1);
			} else {
				intent = new Intent(activity.activity,
						SelectResourceActivity.class);
				intent.putExtra("type", 11);
				intent.putExtra("busCompanyId", activity.selectedResource.getId() + "");
				activity.startActivityForResult(intent, 7);
			}
			break;
		case 7:
			if (activity.selectedResource == null) {
				CommonUtils.showToast(activity.context, "请先选择车辆公司", 1);
			} else {
				intent = new Intent(activity.activity,
						SelectResourceActivity.class);
				intent.putExtra("type", 12);
				intent.putExtra("busCompanyId", activity.selectedResource.getId() + "");
				activity.startActivityForResult(intent, 7);
			}
			break;
		// The picker opens at the current startDate text, or at an empty string when there is
		// none.
		case 8:
			DatePickerHelper.showDatePicker(activity.context, CommonUtils.nullToEmpty(activity.getItemText("startDate")), new StartDatePickListener(this));
			break;
		case 9:
			DatePickerHelper.showDatePicker(activity.context, CommonUtils.nullToEmpty(activity.getItemText("endDate")), new EndDatePickListener(this));
			break;
		case 10:
			// Collects the ids of customer orders already bound to groups, skipping values that
			// are null or not a CustomerOrder. For example, groups bound to orders 5 and 8 give
			// ["5","8"].
			ArrayList<String> selectIds = new ArrayList<String>();
			for(ArrangeParamsItem aItem : activity.currentItems){
				if(aItem.getValue() != null && (aItem.getValue() instanceof CustomerOrder)){
					CustomerOrder order = (CustomerOrder) aItem.getValue();
					selectIds.add(order.getCustomerOrderId() + "");
				}
			}
			
			intent = new Intent(activity.activity, SelectCustomerOrderActivity.class);
			intent.putStringArrayListExtra("selectIds", selectIds);
			activity.startActivityForResult(intent, 9);
			break;
		case 11:
			intent = new Intent(activity.activity, BigTextEditActivity.class);
			intent.putExtra("title", "记账备注");
			intent.putExtra("text",
					activity.getItemValue(activity.currentItem.getParentItem().getItemList(), "remark"));
			activity.startActivityForResult(intent, 10);
			break;
		case 12:
			// The tapped item's parent group is removed either way; the remaining groups are
			// redrawn, or, when it was the last one, bindCustomerOrders(null) runs instead.
			if(activity.currentItems.size() > 1){
				activity.currentItems.remove(activity.currentItem.getParentItem());
				activity.renderGroups(activity.groupItemContainer, activity.currentItems);
			}else{
				activity.currentItems.remove(activity.currentItem.getParentItem());
				activity.bindCustomerOrders(null);
			}
			break;
		case 14:
			intent = new Intent(activity.activity, SysDictionaryActivity.class);
			intent.putExtra("code", "shangpin_leixing");
			intent.putExtra("title", "商品类型");
			activity.startActivityForResult(intent, 6);
			break;
		// Removal waits for the dialog's positive button.
		case 15:
			CommonUtils.showConfirmDialog(activity.context, null, "确定删除这个商品记账？",
					new DeleteShopConfirmListener(this));
			break;
		}
	}
}
