package com.telbetra.hct_guide.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * SwipeRefreshLayout whose ListView child asks for the next page when the user scrolls to its end.
 * A footer line shows the loading state or, once a page came back empty, the no-more text.
 */
public class FooterSwipeRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private ActionCallback loadListener;
    private ListView list;
    private TextView footer;
    private boolean loading;
    private boolean noMore;
    private String noMoreText;
    private int scrollState = SCROLL_STATE_IDLE;

    public FooterSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(ActionCallback listener) {
        loadListener = listener;
        if (list == null)
            findList(this);
    }

    /**
     * The first ListView below this layout that has an adapter gets the footer; lists without one are hidden.
     */
    private void findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup && !(child instanceof ListView)) {
                findList((ViewGroup) child);
            } else if (child instanceof ListView && ((ListView) child).getAdapter() == null) {
                child.setVisibility(GONE);
            } else if (child instanceof ListView && list == null) {
                list = (ListView) child;
                FrameLayout holder = new FrameLayout(getContext());
                footer = new TextView(getContext());
                footer.setGravity(Gravity.CENTER);
                footer.setPadding(0, 24, 0, 24);
                holder.addView(footer, new FrameLayout.LayoutParams(-1, -2));
                list.addFooterView(holder, null, false);
                list.setOnScrollListener(this);
                showFooter();
            }
        }
    }

    @Override
    public boolean canChildScrollUp() {
        return list != null ? list.canScrollVertically(-1) : super.canChildScrollUp();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        showFooter();
    }

    /**
     * An empty or missing page means there is nothing more to load until a later page has data.
     */
    public void onDataLoaded(List<?> data, String noMoreText) {
        this.noMore = data == null || data.isEmpty();
        this.noMoreText = noMoreText;
        showFooter();
    }

    private void showFooter() {
        if (footer == null)
            return;
        footer.setText(loading ? "加载中..." : noMoreText);
        footer.setVisibility(loading || noMore ? VISIBLE : GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount
                && !loading && !noMore && !isRefreshing() && loadListener != null) {
            setLoading(true);
            loadListener.onAction();
        }
    }
}
