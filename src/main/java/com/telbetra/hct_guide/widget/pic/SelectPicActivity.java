/*
 * Lists the image buckets from AlbumHelper in a grid and opens the chosen bucket's images in
 * ImageGridActivity. onCreate clears the shared selection, initializes the AlbumHelper singleton
 * with the application context, loads the buckets and then builds the grid, so the adapter
 * receives the loaded list. A receiver for "update_image_adapter" closes this screen when that
 * broadcast arrives; it is unregistered in onDestroy.
 */
package com.telbetra.hct_guide.widget.pic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.alrofen.playtrip2_guide.R;

import java.io.Serializable;
import java.util.List;

/**
 * 相册管理首页
 * 
 *
 */
public class SelectPicActivity extends Activity {

	/**
	 * 加载失败的时候显示的图片
	 */
	public static Bitmap failBitmap = null;

	List<ImageBucket> imageBuckets;
	AlbumHelper albumHelper;
	GridView gridView;
	ImageBucketAdapter bucketAdapter;
	private BroadcastReceiver refreshReceiver;
	private Button cancelButton;

	/**
	 * 加载相簿数据
	 */
	private void loadBuckets() {
		imageBuckets = albumHelper.getImageBuckets(false);
		// The fallback bitmap is static so ThumbnailActivity can use it when a thumbnail fails to
		// decode; it stays null until this screen loads it.
		failBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_fail);
	}

	private void initViews() {
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView = (GridView) findViewById(R.id.gridview);
		bucketAdapter = new ImageBucketAdapter(this, imageBuckets);
		gridView.setAdapter(bucketAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelectPicActivity.this, ImageGridActivity.class);
				// The list travels as an Intent extra, so it must be Serializable at runtime or
				// this cast throws ClassCastException.
				intent.putExtra("imagelist", (Serializable) imageBuckets.get(position).imageList);
				startActivity(intent);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_activity_image_bucket);

		// 清空之前选择的内容
		SelectionState.selectedPaths.clear();
		albumHelper = AlbumHelper.getInstance();
		albumHelper.init(getApplicationContext());
		loadBuckets();
		initViews();
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(refreshReceiver, new IntentFilter("update_image_adapter"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

}
