/*
 * On click, passes the stored position unchanged, with the arrange, to the adapter's listener
 * through onArrangeAdded; unlike the delete, edit and item listeners, it adds no offset, and it
 * does nothing without a listener.
 */
package com.telbetra.hct_guide.adapter;

import android.view.View;

import com.telbetra.hct_guide.bean.arrange.BaseArrange;

class ArrangeDetailClickListener implements View.OnClickListener {
    final ArrangeAdapter activity;
    private final BaseArrange arrange;
    private final int position;

    ArrangeDetailClickListener(ArrangeAdapter arrangeAdapter, int i, BaseArrange baseArrange) {
        this.activity = arrangeAdapter;
        this.position = i;
        this.arrange = baseArrange;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.listener != null) {
            this.activity.listener.onArrangeAdded(this.position, this.arrange);
        }
    }
}
