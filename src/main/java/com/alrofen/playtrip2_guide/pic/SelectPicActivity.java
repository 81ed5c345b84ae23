/*
 * First step of picking images: lists image folders (ImageBucket) from AlbumHelper in a grid and
 * opens ImageGridActivity with the tapped folder's images. On creation it clears
 * SelectionState.selectedPaths so the picks start empty. It then registers a receiver for
 * "update_image_adapter" that closes this screen when a pick or the viewer broadcasts, and
 * onDestroy unregisters that receiver.
 */
package com.alrofen.playtrip2_guide.pic;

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
import android.widget.Button;
import android.widget.GridView;

import com.alrofen.playtrip2_guide.R;
import com.telbetra.hct_guide.widget.pic.AlbumHelper;
import com.telbetra.hct_guide.widget.pic.ImageBucket;
import com.telbetra.hct_guide.widget.pic.ImageBucketAdapter;
import com.telbetra.hct_guide.widget.pic.SelectionState;

import java.io.Serializable;
import java.util.List;

public class SelectPicActivity extends Activity {

	List<ImageBucket> folders;
	ImageBucketAdapter adapter;
	AlbumHelper imageManager;
	/**
	 * Public and static, so the decoded pic_fail image can be reached without an instance; each
	 * call to loadFolders replaces it.
	 */
	public static Bitmap failBitmap;
	private BroadcastReceiver updateReceiver;
	private Button cancelButton;
	GridView gridView;

	private void loadFolders() {
		folders = imageManager.getImageBuckets(false);
		failBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.pic_fail);
	}

	private void setupViews() {
		cancelButton = (Button)findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		gridView = (GridView)findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(this, folders);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelectPicActivity.this, ImageGridActivity.class);
				// The folder's image list travels as a Serializable extra under the "imagelist"
				// key that ImageGridActivity reads; the cast fails at runtime if that list type is
				// not Serializable.
				intent.putExtra("imagelist", (Serializable) folders.get(position).imageList);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		// Cleared on open, so selections from an earlier pick do not carry over.
		SelectionState.selectedPaths.clear();

		imageManager = AlbumHelper.getInstance();
		imageManager.init(getApplicationContext());
		// AlbumHelper is initialized before loadFolders queries it, and loadFolders runs before
		// setupViews, which builds its adapter from folders.
		loadFolders();
		setupViews();
		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Finishes on any broadcast with this action, whatever its action extra holds.
				finish();
			}
		};
		IntentFilter intentFilter = new IntentFilter("update_image_adapter");
		registerReceiver(updateReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This matches the registerReceiver call in onCreate, so the receiver is released with the
		// activity.
		unregisterReceiver(updateReceiver);
	}
	
}
