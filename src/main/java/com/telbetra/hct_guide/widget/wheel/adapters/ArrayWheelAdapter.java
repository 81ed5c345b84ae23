package com.telbetra.hct_guide.widget.wheel.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Shows the given items as the rows of a WheelView.
 */
public class ArrayWheelAdapter<T> extends ArrayAdapter<T> {

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, android.R.layout.simple_list_item_single_choice, items);
    }
}
