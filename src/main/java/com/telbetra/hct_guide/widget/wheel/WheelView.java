/*
 * A ListView in single choice mode whose current item is held in currentItem and shown as the
 * checked row. Taps and setCurrentItem take one path: it notifies each added listener on a real
 * change, then checks the row and scrolls to it. Measuring sets the height to the first row's
 * height times visibleItems, which assumes every row is as tall as the first.
 */
package com.telbetra.hct_guide.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telbetra.hct_guide.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of items, visibleItems rows tall. Tapping a row or setCurrentItem makes it
 * the current item; a change is reported to every changing listener.
 */
public class WheelView extends ListView {
    private int currentItem;
    private int visibleItems = 5;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCurrentItem(position);
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        setAdapter(adapter);
        // The adapter may arrive after setCurrentItem, so the stored index is checked again
        // against the new rows.
        setItemChecked(currentItem, true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners)
                listener.onWheelChanged(this, old, index);
        }
        // Runs even when nothing changed, so a repeated call brings the checked row and scroll
        // back in line.
        setItemChecked(index, true);
        setSelection(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            View row = getAdapter().getView(0, null, this);
            row.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Example: 40 px rows and 5 visible items give an exact height of 200 px. With no
            // adapter, or one with no rows, the parent's spec is used unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(row.getMeasuredHeight() * visibleItems, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
