/*
 * Shows a swipeable, zoomable pager of images whose relative paths arrive in the "images" extra;
 * each image is fetched from ApiConstants.BASE_URL plus "/files/". In edit mode the user can
 * delete pages, and each removed path is recorded in SelectionState.deletedPaths. In view mode
 * ("isView") the user can save the current image as a PNG instead. imagePaths and pageViews are
 * kept index-aligned, and currentIndex, updated by the page listener, picks the entry that delete
 * and save act on. Exiting goes through notifyAndFinish, which broadcasts "update_image_adapter"
 * so listening screens can react.
 */
package com.telbetra.hct_guide.widget.pic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.FileCacheManager;
import com.telbetra.hct_guide.widget.imagezoom.ImageViewTouch;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alrofen.playtrip2_guide.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看选择的本地图片，或点数添加图片网络显示的详情界面
 * 
 *
 */
public class PicViewerActivity extends Activity {

	/**
	 * adapter
	 */
	PicPagerAdapter adapter;
	/**
	 * 当前选择的图片
	 */
	int currentIndex;

	/**
	 * Filled by addPageView with one inflated page per entry of imagePaths, in the same order; it
	 * stays null if no path was passed.
	 */
	ArrayList<View> pageViews = null;
	public List<String> imagePaths = new ArrayList<String>();
	/**
	 * 标题布局
	 */
	RelativeLayout titleLayout;
	/**
	 * 底部控制布局
	 */
	RelativeLayout photoLayout;
	TextView titleText;
	ViewPager viewPager;
	/**
	 * True when the screen is opened only for viewing; it decides whether delete or save is
	 * offered and is echoed back in the broadcast.
	 */
	private boolean isView;

	/**
	 * 返回时通知前一个界面并退出
	 */
	final void notifyAndFinish() {
		// Receivers get action 2 plus the view flag; SelectPicActivity finishes when it receives
		// this same action string.
		Intent intent = new Intent("update_image_adapter");
		intent.putExtra("action", 2);
		intent.putExtra("isView", isView);
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		notifyAndFinish();
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_activity_photo_viewer);
		// Deletions are tracked per viewer session, so leftovers from an earlier session are
		// dropped before any page is built.
		SelectionState.deletedPaths.clear();

		imagePaths = getIntent().getStringArrayListExtra("images");
		int index = getIntent().getIntExtra("ID", 0);
		isView = getIntent().getBooleanExtra("isView", false);
		photoLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		// 0x70000000 is black with alpha 0x70, so both bars lie over the image translucently.
		photoLayout.setBackgroundColor(0x70000000);
		titleLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout_title);
		titleLayout.setBackgroundColor(0x70000000);
		titleText = (TextView) findViewById(R.id.photo_tv_title);
		((ImageView) findViewById(R.id.photo_bt_exit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyAndFinish();
			}
		});

		ImageView deleteImage = (ImageView) findViewById(R.id.photo_bt_del_new);
		deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With only one page left, the path is recorded but the page is not removed; the
				// screen closes instead, so the pager never becomes empty.
				if (pageViews.size() == 1) {
					SelectionState.deletedPaths.add(imagePaths.get(currentIndex));
					notifyAndFinish();
				} else {
					SelectionState.deletedPaths.add(imagePaths.get(currentIndex));
					// Both lists drop the same index so later positions stay aligned; for example,
					// deleting page 2 of 3 leaves two pages, the next image slides into that slot,
					// and the title reads 2/2.
					imagePaths.remove(currentIndex);
					viewPager.removeAllViews();
					pageViews.remove(currentIndex);
					adapter.setPageViews(pageViews);
					adapter.notifyDataSetChanged();
					titleText.setText(currentIndex + 1 + "/" + pageViews.size());
				}
			}
		});

		ImageView saveImage = (ImageView) findViewById(R.id.photo_bt_save_new);
		saveImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCurrentImage();
			}
		});
		if (isView) {
			deleteImage.setVisibility(View.GONE);
			saveImage.setVisibility(View.VISIBLE);
		} else {
			deleteImage.setVisibility(View.VISIBLE);
			saveImage.setVisibility(View.GONE);
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// init page views
		for (int i = 0; i < imagePaths.size(); i++) {
			addPageView(imagePaths.get(i));
		}
		adapter = new PicPagerAdapter(this, pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index);
		// The title counts from 1, so index 0 with 4 pages shows 1/4.
		titleText.setText(index + 1 + "/" + pageViews.size());
	}

	private void addPageView(String imagePath) {
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.picture_pager_item, null);
		ImageViewTouch image = (ImageViewTouch) view.findViewById(R.id.image);
		image.setPhoto_relativeLayout(photoLayout);
		image.setPhoto_relativeLayout_title(titleLayout);
		image.setMaxScale(6);
		image.setMinScale(1);
		image.setBackgroundColor(Color.BLACK);
		// Loading is asynchronous: the page exists at once and the image fills in when the loader
		// delivers it.
		ImageLoader.getInstance().displayImage(ApiConstants.BASE_URL + "/files/" + imagePath, image);
		pageViews.add(view);
	}

	/**
	 * 保存当前screen上的图片
	 */
	final void saveCurrentImage() {
		// This toast appears before the download starts, so it shows even when saving later fails.
		CommonUtils.showToast(this, "照片已保存：", 0);
		String imagePath = ApiConstants.BASE_URL + "/files/" + imagePaths.get(currentIndex);
		ImageLoader.getInstance().loadImage(imagePath, new ImageLoadingListener() {
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				if (bitmap != null) {
					// The file name is the current time in milliseconds with a png extension, so
					// repeated saves get distinct names unless two land in the same millisecond.
					String filePath = FileCacheManager.getInstance().buildPath(String.valueOf(System.currentTimeMillis()), "png");
					try {
						CommonUtils.saveBitmapAsPng(filePath, bitmap);
						CommonUtils.showToast(PicViewerActivity.this, "照片已保存到：" + filePath, 1, true);
					} catch (IOException e) {
						e.printStackTrace();
						CommonUtils.showToast(PicViewerActivity.this, "" + e.getMessage(), 0);// 照片保存失败
					}
				} else {
					CommonUtils.showToast(PicViewerActivity.this, "", 0);// 照片保存失败
				}
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				CommonUtils.showToast(PicViewerActivity.this, "", 0);// 照片保存失败
			}

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}
		});
	}

	/**
	 * Keeps currentIndex in step with the visible page, since the delete and save handlers read
	 * it.
	 */
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// 页面选择响应函数
			currentIndex = position;
			titleText.setText(currentIndex + 1 + "/" + pageViews.size());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// 滑动中。。。
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// 页面状态响应函数
		}
	};

	// 控制"图片控制"层面
	boolean chromeHidden = false;

	// photo的事件
	View.OnClickListener toggleListener = new View.OnClickListener() {
		// Each click flips both overlay bars between visible and invisible, and chromeHidden
		// remembers which state is showing.
		public void onClick(View arg0) {
			Log.d("photoActivity----", "");
			if (chromeHidden) {
				photoLayout.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.VISIBLE);
				chromeHidden = false;
			} else {
				photoLayout.setVisibility(View.INVISIBLE);
				titleLayout.setVisibility(View.INVISIBLE);
				chromeHidden = true;
			}
		}
	};

}
