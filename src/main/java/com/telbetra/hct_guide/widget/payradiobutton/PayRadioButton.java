package com.telbetra.hct_guide.widget.payradiobutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Radio button form of a pay choice, as reported by OnButtonCheckedListener.
 */
public class PayRadioButton extends RadioButton {

    public PayRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
