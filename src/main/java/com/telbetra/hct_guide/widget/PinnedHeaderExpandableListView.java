/*
 * Draws a header for the group of the first visible row over an ExpandableListView.
 * setOnHeaderUpdateListener takes the header view from the listener once. Each pass measures that
 * view and lays it out at the top-left, and each layout and scroll refills it for the current
 * group. dispatchDraw draws it after the list's rows, so it sits on top.
 */
package com.telbetra.hct_guide.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that draws a header for the group of its first visible row on top of the
 * list; the OnHeaderUpdateListener supplies the header view and fills it for that group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private OnHeaderUpdateListener headerUpdateListener;
    private View header;
    /**
     * Stays -1 while no group is found; while it is negative the header is neither filled nor
     * drawn.
     */
    private int headerGroup = -1;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling so the header follows the first visible group.
        setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        header = listener.getContentView();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null)
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (header != null) {
            // Laid out by hand at the list's top edge, at its measured size, rather than as a
            // normal list row.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            updateHeader();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header != null && headerGroup >= 0)
            drawChild(canvas, header, getDrawingTime());
    }

    private void updateHeader() {
        // getPackedPositionGroup gives -1 when the first visible position is neither a group nor a
        // child row.
        headerGroup = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        if (headerGroup >= 0)
            headerUpdateListener.onItemClick(header, headerGroup);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (header != null) {
            updateHeader();
            invalidate();
        }
    }
}
