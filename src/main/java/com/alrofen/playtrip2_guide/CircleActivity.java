/*
 * Hosts the circle post screen: a ViewPager with a tab strip whose two pages, last reply and new,
 * are each loaded through a CirclePostListing. A title drop-down (postLoadLayout) picks the mode,
 * local, new or last, which is kept in listingType and reloads both listings from page 0. Two taps
 * on either return-top button within 500 ms send the visible page's listing back to its start. The
 * edit button opens PublishPostActivity with request code 0, and a RESULT_OK jumps to the first
 * page and reloads it in local mode.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.parser.PostListingState;
import com.alrofen.playtrip2_guide.utils.PagerSlidingTabStrip;

public class CircleActivity extends FragmentActivity implements View.OnClickListener {
	private Activity activity;
	App app;

	private ViewPager pager;
	private PagerSlidingTabStrip tabStrip;
	private CirclePagerAdapter pagerAdapter;

	private ImageView backButton; // 返回
	private ImageView loadButton;
	private TextView titleView; // 中间按钮
	private ImageView editButton; // 编辑按钮
	private View returnTopButton1; // 返回顶部1
	private View returnTopButton2; // 返回顶部2

	private LinearLayout postLoadLayout; // 帖子级别视图
	private TextView lastPostTab; // 最后回复
	private TextView newPostTab; // 最新发表
	private TextView localPostTab; // 本地内容
	private View emptyView; // 空白视图

	// 一些常量
	private final int TAB_LOCAL = 1;
	private final int TAB_NEW = 2;
	private final int TAB_LAST = 3;
	private final int LISTING_NONE = 0; // 未列表
	// 当前正在显示的帖子列表类型
	int listingType = TAB_LOCAL;

	// 两个页面的帖子列表模块
	CirclePostListing lastListing;
	CirclePostListing newListing;

	/**
	 * Refers to whichever listing was last loaded or refreshed; after loadListing it is always
	 * newListing.
	 */
	PostListingState currentListing; // 当前显示的列表模块

	// 刷新时机判断
	long lastClickTime = 0L; // 上一次点击时间

	// 转换尺寸
	public static int dpToPx(Context ctx, float dp) {
		// Multiplies by screen density and rounds to nearest: 11 dp at density 1.5 gives
		// (int)(16.5 + 0.5) = 17 px.
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Reloads both listings with the same page and mode. The last-reply listing always gets the
	 * logged-in user's accountId; the new listing gets the argument, which each caller here passes
	 * as -1.
	 */
	private void loadListing(long accountId, int page, int type) {
		currentListing = lastListing;
		currentListing.postInfo(app.user.accountId, page, type);

		currentListing = newListing;
		currentListing.postInfo(accountId, page, type);
	}

	private void initViews() {
		// 初始化布局控件
		backButton = (ImageView) findViewById(R.id.circleBack);
		backButton.setOnClickListener(this);

		loadButton = (ImageView) findViewById(R.id.circleShowLoad);
		loadButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.circleTitle);
		titleView.setOnClickListener(this);

		returnTopButton1 = findViewById(R.id.returnTop1);
		returnTopButton1.setOnClickListener(this);

		returnTopButton2 = findViewById(R.id.returnTop2);
		returnTopButton2.setOnClickListener(this);

		editButton = (ImageView) findViewById(R.id.circle_edit);

		postLoadLayout = (LinearLayout) findViewById(R.id.circlePostLoad);
		lastPostTab = (TextView) findViewById(R.id.lastPost);
		newPostTab = (TextView) findViewById(R.id.newPost);
		localPostTab = (TextView) findViewById(R.id.localPost);
		emptyView = findViewById(R.id.circleEmpty);

		// 监听
		editButton.setOnClickListener(this);
		lastPostTab.setOnClickListener(this);
		newPostTab.setOnClickListener(this);
		localPostTab.setOnClickListener(this);
		emptyView.setOnClickListener(this);

		// Tab控件
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.circle_tabs);
		// The strip's text size is given in pixels, so 16 dp is converted first.
		tabStrip.setTextSize(dpToPx(activity, 16));
		// 页面控件
		pager = (ViewPager) findViewById(R.id.circle_pager);
		pagerAdapter = new CirclePagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		// 页面间距
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// 设置当前项
		pager.setCurrentItem(0);
		// 绑定两个控件
		tabStrip.setViewPager(pager);
		// 监听页改变状态
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				// Each page switch reloads that page from page 0 in the current mode; the first
				// page passes the user's accountId, the second passes 0.
				if (position == 0) { // 最后回复
					currentListing = lastListing;
					currentListing.postInfo(app.user.accountId, 0,
							listingType);

				} else if (position == 1) { // 最新列表
					currentListing = newListing;
					currentListing.postInfo(0L, 0, listingType);
				}
			}
		});
	}

	/**
	 * Only a tap that does not refresh records its time. Taps at T, T+300 and T+600 ms: the second
	 * refreshes (300 < 500), the third is 600 ms after T, so it records a new start instead.
	 */
	private void onReturnTopClick() {
		// 判断刷新时机
		long currTime = System.currentTimeMillis();
		if (currTime - lastClickTime < 500) { // 连续点击
			refreshCurrentListing();
		} else { // 单击
			lastClickTime = currTime;
		}
	}

	/**
	 * Only the listing of the page on screen is reset; the other page keeps its position.
	 */
	private void refreshCurrentListing() {

		if (pager.getCurrentItem() == 0) { // 最后回复
			currentListing = lastListing;
			currentListing.ListingToStart(0);

		} else if (pager.getCurrentItem() == 1) { // 主界面
			currentListing = newListing;
			newListing.ListingToStart(0);

		}
	}

	/**
	 * Request code 0 is the publish screen started from circle_edit. On success it always reloads
	 * lastListing in local mode, without changing listingType or the title.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 发表东西
		case 0: {
			if (resultCode == RESULT_OK) {
				// 自动定位第一个列表
				if (pager.getCurrentItem() != 0) {
					pager.setCurrentItem(0);
				}
				// 重新从网上加载
				currentListing = lastListing;
				currentListing.postInfo(app.user.accountId, 0, TAB_LOCAL);
			}
		}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circleBack: { // 退出
			finish();
		}
			break;
		case R.id.returnTop1: { // 返回顶部
			onReturnTopClick();
		}
			break;
		// The title and the load icon both toggle the same drop-down.
		case R.id.circleTitle: {
			if (postLoadLayout.getVisibility() == View.GONE) {
				postLoadLayout.setVisibility(View.VISIBLE);
			} else {
				postLoadLayout.setVisibility(View.GONE);
			}

		}
			break;
		case R.id.circleShowLoad: { // 加载列表
			if (postLoadLayout.getVisibility() == View.GONE) {
				postLoadLayout.setVisibility(View.VISIBLE);
			} else {
				postLoadLayout.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.returnTop2: { // 返回顶部
			onReturnTopClick();
		}
			break;
		case R.id.circle_edit: {
			// 跳到发帖界面
			Intent intent = new Intent(this, PublishPostActivity.class);
			startActivityForResult(intent, 0);
		}
			break;
		// Each mode entry sets the title to its own text and stores the mode so later page
		// switches reuse it. It then reloads both listings and toggles the drop-down.
		case R.id.lastPost: { // 最后回复
			// 更改标题
			titleView.setText(lastPostTab.getText().toString());
			// 更改模式
			listingType = TAB_LAST;
			// 加载
			loadListing(-1L, 0, TAB_LAST);
			// 加载列表
			if (postLoadLayout.getVisibility() == View.GONE) {
				postLoadLayout.setVisibility(View.VISIBLE);
			} else {
				postLoadLayout.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.newPost: { // 最新发表
			// 更改标题
			titleView.setText(newPostTab.getText().toString());
			// 更改模式
			listingType = TAB_NEW;
			// 加载
			loadListing(-1L, 0, TAB_NEW);
			// 加载列表
			if (postLoadLayout.getVisibility() == View.GONE) {
				postLoadLayout.setVisibility(View.VISIBLE);
			} else {
				postLoadLayout.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.localPost: { // 本地内容
			// 更改标题
			titleView.setText(localPostTab.getText().toString());
			// 更改模式
			listingType = TAB_LOCAL;
			// 加载
			loadListing(-1L, 0, TAB_LOCAL);
			// 加载列表
			if (postLoadLayout.getVisibility() == View.GONE) {
				postLoadLayout.setVisibility(View.VISIBLE);
			} else {
				postLoadLayout.setVisibility(View.GONE);
			}
		}
			break;
		// The blank area only closes the drop-down, never opens it.
		case R.id.circleEmpty: { // 空白处
			if (postLoadLayout.getVisibility() == View.VISIBLE) {
				postLoadLayout.setVisibility(View.GONE);
			}
		}
			break;
		}
	}

	/**
	 * app and activity are set before initViews, which uses activity in dpToPx and app when a page
	 * is selected.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getApplicationContext();
		activity = this;

		setContentView(R.layout.activity_circle);

		// 获取控件
		initViews();
	}

}
