/*
 * Receives the group's newly checked id, passed on by setCheckedId.
 */
package com.telbetra.hct_guide.widget.payradiobutton;

public interface OnRadioCheckedListener {
    public void onCheckedChanged(PayRadioGroup group, int checkedId);
}
