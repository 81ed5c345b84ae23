/*
 * Layout params for PayRadioGroup children, the same as LinearLayout's except that a missing
 * layout_width or layout_height defaults to wrap content instead of making inflation fail.
 */
package com.telbetra.hct_guide.widget.payradiobutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RadioLayoutParams extends LinearLayout.LayoutParams {

    public RadioLayoutParams(int width, int height) {
        super(width, height);
    }

    public RadioLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    @Override
    protected void setBaseAttributes(TypedArray array, int widthAttribute, int heightAttribute) {

        // Each dimension is checked on its own, so one can be given while the other takes the
        // default.
        if (array.hasValue(widthAttribute)) {
            width = array.getLayoutDimension(widthAttribute, "layout_width");
        } else {
            width = WRAP_CONTENT;
        }

        if (array.hasValue(heightAttribute)) {
            height = array.getLayoutDimension(heightAttribute, "layout_height");
        } else {
            height = WRAP_CONTENT;
        }
    }
}
