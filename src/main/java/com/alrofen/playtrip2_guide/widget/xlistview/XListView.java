package com.alrofen.playtrip2_guide.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A list with a refresh row on top and a load-more row at the bottom. Tapping the top row refreshes; reaching the
 * bottom row (or tapping it) loads the next page while more pages remain.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private final TextView header;
	private final TextView footer;
	private XListViewListener listener;
	private boolean refreshing;
	private boolean loading;
	private boolean loadEnabled;
	private boolean hasMore = true;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context, "点击刷新");
		footer = row(context, "加载更多");
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!refreshing && listener != null) {
					refreshing = true;
					header.setText("正在刷新...");
					listener.onRefresh();
				}
			}
		});
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		setOnScrollListener(this);
	}

	private static TextView row(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 24, 0, 24);
		return view;
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		removeHeaderView(header);
		if (enable) {
			addHeaderView(header, null, false);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		removeFooterView(footer);
		if (enable) {
			addFooterView(footer, null, false);
		}
	}

	public void stopRefresh() {
		refreshing = false;
		header.setText("点击刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(hasMore ? "加载更多" : "没有了");
	}

	/**
	 * Ends a load: a full page (size rows, success 1) means more pages remain, anything else that there are none.
	 */
	public void setLoadResult(List<?> list, int size, int success) {
		stopRefresh();
		hasMore = success == 1 && list != null && list.size() >= size && size > 0;
		stopLoadMore();
	}

	private void loadMore() {
		if (loadEnabled && hasMore && !loading && !refreshing && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
