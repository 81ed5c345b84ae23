/*
 * Applies image-deletion broadcasts to the activity's current arrangement. A broadcast flagged
 * isView is ignored. With action 2, every path in SelectionState.deletedPaths is removed from
 * currentArrange's image list and the image list view is rebuilt through updateImageList.
 */
package com.telbetra.hct_guide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telbetra.hct_guide.widget.pic.SelectionState;

/**
 * 广播接收器
 * 1.接收图片删除广播
 */
class TripPlanArrangeActivity$1 extends BroadcastReceiver {
    final TripPlanArrangeActivity activity;

    TripPlanArrangeActivity$1(TripPlanArrangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //接收图片删除广播
        if (!intent.getBooleanExtra("isView", false)) {
            int action = intent.getIntExtra("action", 0);
            if (action == 2) {
                activity.currentArrange.getImageList().removeAll(SelectionState.deletedPaths);
                TripPlanArrangeActivity.updateImageList(activity, activity.currentArrange);
            }
        }
    }
}
