/*
 * Wires PayRadioPurified children added to the group to its checked-change listener, giving them
 * an id first if they lack one, and unwires them on removal. Every event, for any parent or child,
 * is then passed on to delegate, which is where the group's setOnHierarchyChangeListener stores an
 * outside listener instead of replacing this one.
 */
package com.telbetra.hct_guide.widget.payradiobutton;

import android.view.View;
import android.view.ViewGroup;

class HierarchyChangeHandler
    implements ViewGroup.OnHierarchyChangeListener {

    final PayRadioGroup group;

    ViewGroup.OnHierarchyChangeListener delegate;

    HierarchyChangeHandler(final PayRadioGroup group) {
        this.group = group;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {

        // Only direct children of this group are wired; radios nested deeper are not.
        if ((parent == this.group) && ((child instanceof PayRadioPurified))) {
            int id = child.getId();
            // children without an id get one so the group can find them again
            if (id == -1) {
                id = child.hashCode();
                child.setId(id);
            }
            ((PayRadioPurified) child).setOnCheckedChangeWidgetListener(group.checkedChangeListener);
        }
        if (this.delegate != null)
            this.delegate.onChildViewAdded(parent, child);

    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if ((parent == this.group) && ((child instanceof PayRadioPurified))) {
            ((PayRadioPurified) child).setOnCheckedChangeWidgetListener(null);
        }
        if (this.delegate != null)
            this.delegate.onChildViewRemoved(parent, child);

    }
}
