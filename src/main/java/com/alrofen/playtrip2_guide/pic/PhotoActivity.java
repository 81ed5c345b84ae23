/*
 * Full-screen pager over a list of image paths received as the "images" extra, opening at the "ID"
 * index. In edit mode the delete button removes the current image from imagePaths and pageViews
 * together and records its path in SelectionState.deletedPaths. In view mode ("isView" true) the
 * save button instead downloads the current image and writes it as a PNG. currentIndex indexes
 * both lists, so they must keep the same length and order. Leaving, or deleting the last image,
 * broadcasts "update_image_adapter" with action 2 and finishes.
 */
package com.alrofen.playtrip2_guide.pic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.FileCacheManager;

import com.telbetra.hct_guide.widget.imagezoom.ImageViewTouch;
import com.telbetra.hct_guide.widget.pic.PicPagerAdapter;
import com.telbetra.hct_guide.widget.pic.SelectionState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：浏览图片
 */
public class PhotoActivity extends Activity {

	ViewPager viewPager;
	PicPagerAdapter pagerAdapter;
	RelativeLayout photoLayout,titleLayout;
	TextView pageIndicator;
	ArrayList<View> pageViews = null;
	/**
	 * Position of the visible page, set in onPageSelected; delete and save use it to index
	 * imagePaths.
	 */
	int currentIndex;
	private boolean isView;
	/**
	 * onCreate replaces this with the intent extra, so the initial empty list is not kept.
	 */
	public List<String> imagePaths = new ArrayList<String>();
	
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			currentIndex = position;
			// The indicator counts from one: position 2 of 5 pages reads "3/5".
			pageIndicator.setText((currentIndex + 1) + "/"+ pageViews.size());
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		
		// Cleared on open, so deletedPaths holds only the deletions made in this viewing session.
		SelectionState.deletedPaths.clear();
		imagePaths = getIntent().getStringArrayListExtra("images");
		int id = getIntent().getIntExtra("ID", 0);
		isView = getIntent().getBooleanExtra("isView",false);
		photoLayout = (RelativeLayout)findViewById(R.id.photo_relativeLayout);
		// Both overlay bars get a translucent black background so the image shows through them.
		photoLayout.setBackgroundColor(0x70000000);
		titleLayout = (RelativeLayout)findViewById(R.id.photo_relativeLayout_title);
		titleLayout.setBackgroundColor(0x70000000);
		pageIndicator = (TextView)findViewById(R.id.photo_tv_title);
		ImageView btn_exit = (ImageView)findViewById(R.id.photo_bt_exit);
		btn_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				notifyAndFinish();
			}
		});
		final ImageView btn_del = (ImageView)findViewById(R.id.photo_bt_del_new);
		btn_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//如果只剩下一张图片就通知调用activity
				if(pageViews.size()==1){
					// On the last remaining image, the deletion is recorded and the screen closes.
					SelectionState.deletedPaths.add(imagePaths.get(currentIndex));
					notifyAndFinish();
				}else{
					// The path is recorded before removal, because removal shifts the later
					// entries down.
					SelectionState.deletedPaths.add(imagePaths.get(currentIndex));
					imagePaths.remove(currentIndex);
					// The pager's children are dropped and the adapter gets the shortened list, so
					// the pages are rebuilt from pageViews; with 3 images and index 1 deleted,
					// both lists shrink to 2.
					viewPager.removeAllViews();
					pageViews.remove(currentIndex);
					pagerAdapter.setPageViews(pageViews);
					pagerAdapter.notifyDataSetChanged();
					// currentIndex is left unchanged: in that example index 1 now holds the former
					// third image and the indicator reads "2/2".
					pageIndicator.setText((currentIndex + 1) + "/"+ pageViews.size());
				}
			}
		});
		
		ImageView btn_save = (ImageView)findViewById(R.id.photo_bt_save_new);
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				savePhoto();
			}
		});
		
		//判断isview查看图片,显示不同的按钮：删除和保存
		if(isView){//如果是查看图片：显示保存按钮，不显示删除按钮
			btn_del.setVisibility(View.GONE);
			btn_save.setVisibility(View.VISIBLE);
		}else {
			btn_del.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.GONE);
		}
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageListener);
		
		// Pages are built in path order, so page i shows imagePaths entry i.
		for(int i=0;i< imagePaths.size();i++){
			addPage(imagePaths.get(i));
		}
		
		// The adapter holds the same pageViews list that delete later edits.
		pagerAdapter = new PicPagerAdapter(this, pageViews);
		viewPager.setAdapter(pagerAdapter);
		// Opens on the "ID" index, which is 0 when the extra is absent, and sets the indicator
		// from it; for example, ID 0 with 4 images shows "1/4".
		viewPager.setCurrentItem(id);
		pageIndicator.setText((id + 1) + "/"+ pageViews.size());
	}
	
	/**
	 * Action 2 marks a return from this viewer; ImageGridActivity sends action 1 on the same
	 * action string, and SelectPicActivity's receiver closes on either one.
	 */
	final void notifyAndFinish() {
		Intent intent = new Intent("update_image_adapter");
		intent.putExtra("action", 2);
		sendBroadcast(intent);
		finish();
	}
	
	/**
	 * 新建一个子pager视图并添加到集合中
	 */
	private void addPage(String path) {
		// pageViews is created on the first call.
		if(pageViews == null)
			pageViews = new ArrayList<View>();
		View pagerItem = LayoutInflater.from(this).inflate(R.layout.picture_pager_item, null);
		ImageViewTouch imageView= (ImageViewTouch) pagerItem.findViewById(R.id.image);
		// Each page gets both overlay bars and a zoom range from 1x to 6x.
		imageView.setPhoto_relativeLayout(photoLayout);
		imageView.setPhoto_relativeLayout_title(titleLayout);
		imageView.setMaxScale(6.0f);
		imageView.setMinScale(1.0f);
		imageView.setBackgroundColor(0xFF000000);
		// Paths are relative; the full URL is FILE_BASE_URL followed by the path.
		ImageLoader.getInstance().displayImage(ApiUrls.FILE_BASE_URL + path, imageView);
		pageViews.add(pagerItem);
	}
	
	/**
	 * 保存图片 
	 */
	final void savePhoto() {
		CommonUtils.showToast(this, "照片已保存：", 0);
		String url = ApiUrls.FILE_BASE_URL + imagePaths.get(currentIndex);
		// Loading runs asynchronously and the outcome appears only in these callbacks: a load
		// failure, a null bitmap or a write error each shows a failure toast, and cancellation
		// shows nothing.
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,	FailReason failReason) {
				CommonUtils.showToast(PhotoActivity.this, "照片保存失败", 0);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if(loadedImage != null){
					// The file name is the current time in milliseconds with a .png extension.
					String filePath = FileCacheManager.getInstance().buildPath(String.valueOf(System.currentTimeMillis()), "png");
					try {
						CommonUtils.saveBitmapAsPng(filePath, loadedImage);
						CommonUtils.showToast(PhotoActivity.this, "照片已保存到：" + filePath, 1, true);
					} catch (IOException e) {
						e.printStackTrace();
						CommonUtils.showToast(PhotoActivity.this, "照片保存失败:" + e.getMessage(), 0);
					}
				}else{
					CommonUtils.showToast(PhotoActivity.this, "照片保存失败", 0);
				}
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
	/**
	 * Records whether the overlay bars are hidden, so toggleListener can flip them on each click.
	 */
	boolean controlsHidden = false;
	
	/**
	 * Switches both bars between VISIBLE and INVISIBLE; INVISIBLE keeps their layout space.
	 */
	View.OnClickListener toggleListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("photoActivity----", "点击了----");
			if(controlsHidden){
				photoLayout.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.VISIBLE);
				controlsHidden = false;
			}else{
				photoLayout.setVisibility(View.INVISIBLE);
				titleLayout.setVisibility(View.INVISIBLE);
				controlsHidden = true;
			}
		}
	};
}
