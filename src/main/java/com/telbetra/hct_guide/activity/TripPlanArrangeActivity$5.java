/*
 * Positive-button handler that removes every successfully saved item from arrangeItems and removes
 * its view from itemContainer. Items that failed to save stay listed, and the activity finishes
 * only once no items remain.
 */
package com.telbetra.hct_guide.activity;

import android.content.DialogInterface;

import com.telbetra.hct_guide.bean.arrange.ArrangeParamsItem;

import java.util.Iterator;

class TripPlanArrangeActivity$5 implements DialogInterface.OnClickListener {
    final TripPlanArrangeActivity activity;

    TripPlanArrangeActivity$5(TripPlanArrangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button leaves the list untouched.
        if (which == -1) {
            Iterator iterator = this.activity.savedItems.iterator();
            while (iterator.hasNext()) {
                ArrangeParamsItem savedItem = (ArrangeParamsItem) iterator.next();
                this.activity.arrangeItems.remove(savedItem);
                this.activity.itemContainer.removeView(savedItem.getItemView());
            }
            if (this.activity.arrangeItems.size() == 0) {
                this.activity.finish();
            }
        }
    }
}
