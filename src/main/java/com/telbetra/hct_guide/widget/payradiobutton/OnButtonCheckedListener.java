/*
 * Callback that reports a PayRadioButton's new checked state.
 */
package com.telbetra.hct_guide.widget.payradiobutton;

public abstract interface OnButtonCheckedListener
{
  public abstract void onCheckedChanged(PayRadioButton button, boolean checked);
}
