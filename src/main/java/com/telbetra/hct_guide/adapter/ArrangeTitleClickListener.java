/*
 * On click, reports the title's type to the adapter's listener through onArrangeRemoved, and does
 * nothing when no listener is set; only the type is sent, not the ItemTitle itself.
 */
package com.telbetra.hct_guide.adapter;

import android.view.View;

import com.telbetra.hct_guide.bean.arrange.ItemTitle;

class ArrangeTitleClickListener implements View.OnClickListener {
    final ArrangeAdapter activity;
    private final ItemTitle title;

    ArrangeTitleClickListener(ArrangeAdapter arrangeAdapter, ItemTitle title) {
        this.activity = arrangeAdapter;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.listener != null) {
            this.activity.listener.onArrangeRemoved(this.title.getTitleType());
        }
    }
}
