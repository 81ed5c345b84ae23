/*
 * Callback that reports a PayRadioLayout's new checked state.
 */
package com.telbetra.hct_guide.widget.payradiobutton;

public abstract interface OnLayoutCheckedListener
{
  public abstract void onLayoutChecked(PayRadioLayout layout, boolean checked);
}
