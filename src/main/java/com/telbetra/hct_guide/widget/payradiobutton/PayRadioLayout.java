package com.telbetra.hct_guide.widget.payradiobutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Layout form of a pay choice, as reported by OnLayoutCheckedListener.
 */
public class PayRadioLayout extends LinearLayout {

    public PayRadioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
