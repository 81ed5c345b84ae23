/*
 * Click listener bound to one arrangement that forwards it to
 * TripPlanArrangeActivity.onArrangeItemClick. The arrangement is fixed when the listener is
 * created, so each view needs its own instance.
 */
package com.telbetra.hct_guide.activity;

import android.view.View;

import com.telbetra.hct_guide.bean.arrange.BaseArrange;

class TripPlanArrangeActivity$7 implements View.OnClickListener {
    final TripPlanArrangeActivity activity;
    private final BaseArrange arrange;

    TripPlanArrangeActivity$7(TripPlanArrangeActivity activity, BaseArrange arrange) {
        this.activity = activity;
        this.arrange = arrange;
    }

    @Override
    public void onClick(View view) {
        TripPlanArrangeActivity.onArrangeItemClick(this.activity, this.arrange);
    }
}
