/*
 * Receives clicks from CollectAdapter: a group's log button and a fee's confirm button.
 */
package com.telbetra.hct_guide.adapter;

import com.telbetra.hct_guide.bean.CustomerOrderCollect.CollectFee;

public interface CollectActionListener{

	void onCollectClick(long tripPlanId);

	void onFeeClick(int position, CollectFee fee);
}
