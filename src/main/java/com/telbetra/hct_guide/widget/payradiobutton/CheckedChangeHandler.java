/*
 * Keeps one selection in a PayRadioGroup. When a child reports a change, the previously checked
 * child is unchecked while ignoreChange is raised, so any callback that uncheck triggers is
 * dropped. The new id is then recorded and reported.
 */
package com.telbetra.hct_guide.widget.payradiobutton;

class CheckedChangeHandler
    implements OnPurifiedCheckedListener {
    final PayRadioGroup group;

    CheckedChangeHandler(final PayRadioGroup group) {
        this.group = group;
    }

    @Override
    public void onPurifiedChecked(PayRadioPurified radio, boolean checked) {
        if (!group.ignoreChange) {
            group.ignoreChange = true;
            if (group.checkedId != -1)
                group.updateCheckedState(group.checkedId, false);
            group.ignoreChange = false;
            int id = radio.getId();
            group.setCheckedId(id);
        }
    }
}
