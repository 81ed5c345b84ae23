/*
 * Builds a horizontal row in code from styled attributes: a logo, a weighted column with title
 * over description, and a radio mark on the right. The state lives in the row's checked flag; the
 * radio only mirrors it. A tap on the row only ever checks, and the listener hears each real
 * change. setChangeImg sets only the mark from an id and leaves checked and the listener
 * untouched.
 */
package com.telbetra.hct_guide.widget.payradiobutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.StyleableAttrs;

/**
 * Checkable pay choice row: logo, title over description, and a radio mark. A tap checks it.
 */
public class PayRadioPurified extends LinearLayout {
    private boolean checked;
    private RadioButton radio;
    private OnPurifiedCheckedListener checkedListener;

    public PayRadioPurified(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.PayRidioButton);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ImageView logo = new ImageView(context);
        logo.setImageDrawable(a.getDrawable(StyleableAttrs.PayRidioButton_logo));
        addView(logo);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(16, 0, 16, 0);
        TextView title = new TextView(context);
        title.setText(a.getText(StyleableAttrs.PayRidioButton_title));
        texts.addView(title);
        TextView desc = new TextView(context);
        desc.setText(a.getText(StyleableAttrs.PayRidioButton_desc));
        texts.addView(desc);
        // Width 0 with weight 1 lets the text column take all the space the logo and mark leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        radio = new RadioButton(context);
        Drawable mark = a.getDrawable(StyleableAttrs.PayRidioButton_radio);
        if (mark != null)
            radio.setButtonDrawable(mark);
        // Not clickable or focusable, so taps reach the row and the radio's own toggling cannot
        // drift away from checked.
        radio.setClickable(false);
        radio.setFocusable(false);
        addView(radio);
        // The XML value is applied with no listener call, since no listener can be set yet.
        checked = a.getBoolean(StyleableAttrs.PayRidioButton_checked, false);
        radio.setChecked(checked);
        a.recycle();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(true);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again is ignored, so the listener hears only real changes.
        if (this.checked != checked) {
            this.checked = checked;
            radio.setChecked(checked);
            if (checkedListener != null)
                checkedListener.onPurifiedChecked(this, checked);
        }
    }

    public void setOnCheckedChangeWidgetListener(OnPurifiedCheckedListener listener) {
        checkedListener = listener;
    }

    /**
     * Shows the radio mark as checked only on the row whose id is checkedId.
     */
    public void setChangeImg(int checkedId) {
        radio.setChecked(checkedId == getId());
    }
}
