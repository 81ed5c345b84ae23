/*
 * On click, inspects the adapter's arranges entry just after the clicked position and reports
 * through the adapter's listener, always using position plus one. A created-guide id of 0 together
 * with arrange type 1 routes to onArrangeAdded; any other combination routes to onArrangeChanged.
 * Nothing happens without a listener.
 */
package com.telbetra.hct_guide.adapter;

import android.view.View;

import com.telbetra.hct_guide.bean.arrange.BaseArrange;

class ArrangeItemClickListener implements View.OnClickListener {
    final ArrangeAdapter activity;
    private final BaseArrange arrange;
    private final int position;

    ArrangeItemClickListener(ArrangeAdapter arrangeAdapter, int i, BaseArrange baseArrange) {
        this.activity = arrangeAdapter;
        this.position = i;
        this.arrange = baseArrange;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.listener != null) {
            // Reads the entry at position + 1, so an entry must exist after the clicked one.
            if (this.activity.arranges.get(this.position + 1)
                    .getCreateGuideId() == 0
                    && this.activity.arranges.get(this.position + 1)
                    .getArrangeType() == 1) {
                // The return keeps this click from also reaching onArrangeChanged.
                this.activity.listener.onArrangeAdded(this.position + 1, this.arrange);
                return;
            }
            this.activity.listener.onArrangeChanged(this.position + 1,
                    this.arrange);
        }
    }
}
