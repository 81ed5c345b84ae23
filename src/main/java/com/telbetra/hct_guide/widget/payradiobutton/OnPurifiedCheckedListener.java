/*
 * Callback through which PayRadioPurified children report checks to their group.
 */
package com.telbetra.hct_guide.widget.payradiobutton;

public abstract interface OnPurifiedCheckedListener
{
  public abstract void onPurifiedChecked(PayRadioPurified radio, boolean checked);
}
