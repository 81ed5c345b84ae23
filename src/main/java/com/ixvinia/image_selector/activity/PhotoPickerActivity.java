/*
 * Lets the user pick pictures from the device's image folders and returns their paths. The static
 * starter resets the shared ImageGridAdapter.selectedPaths, seeds it with earlier picks, and
 * starts this screen for a result. onCreate loads folders through AlbumHelper and shows the first
 * one in a grid. This activity is the grid's ItemListener: selection changes update the done
 * button count, and taps open a full-screen pager over the current folder's paths. The done button
 * returns a copy of the shared selection as "images".
 */
package com.ixvinia.image_selector.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvinia.image_selector.LayoutIds;
import com.ixvinia.image_selector.StringIds;
import com.ixvinia.image_selector.ViewIds;
import com.ixvinia.image_selector.adapter.ImageGridAdapter;
import com.ixvinia.image_selector.adapter.PreviewPagerAdapter;
import com.ixvinia.image_selector.callback.ItemListener;
import com.ixvinia.image_selector.callback.ToggleListener;
import com.telbetra.hct_guide.widget.pic.AlbumHelper;
import com.telbetra.hct_guide.widget.pic.ImageBucket;
import com.telbetra.hct_guide.widget.pic.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "max" pictures, one folder at a time; the picked paths come back as the string
 * list "images" with RESULT_OK.
 */
public class PhotoPickerActivity extends Activity implements ItemListener {
	/**
	 * Dialog position i in chooseFolder maps straight to folders.get(i), so both use the same
	 * order.
	 */
	private List<ImageBucket> folders;
	/**
	 * Full paths of the folder on screen, in grid order, so a grid position also picks the right
	 * page in the preview; each showFolder call replaces it.
	 */
	private List<String> folderPaths = new ArrayList<String>();
	private GridView grid;
	private TextView commitButton;
	private TextView dirButton;
	/**
	 * Passed to the grid adapter as the selection limit and shown in the done label.
	 */
	private int maxCount;

	/**
	 * Starts the picker for a result from the given activity; selected lists pictures already
	 * picked, or is null.
	 */
	public static void a(Context context, int requestCode, int maxCount, ArrayList<String> selected) {
		// selectedPaths is static and shared, so it is cleared first; otherwise picks from an
		// earlier session would carry over.
		ImageGridAdapter.selectedPaths.clear();
		if (selected != null)
			ImageGridAdapter.selectedPaths.addAll(selected);
		((Activity) context).startActivityForResult(new Intent(context, PhotoPickerActivity.class).putExtra("max", maxCount), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_photo_picker);
		// Defaults to 9 when the screen is started without a "max" extra.
		maxCount = getIntent().getIntExtra("max", 9);
		// init has to run before getImageBuckets; the application context keeps the helper from
		// holding this activity.
		AlbumHelper.getInstance().init(getApplicationContext());
		folders = AlbumHelper.getInstance().getImageBuckets(true);
		grid = (GridView) findViewById(ViewIds.gd_image);
		commitButton = (TextView) findViewById(ViewIds.btn_commit);
		dirButton = (TextView) findViewById(ViewIds.btn_choose_dir);
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns a new list, so later changes to the shared selectedPaths do not alter
				// the result.
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("images", new ArrayList<String>(ImageGridAdapter.selectedPaths)));
				finish();
			}
		});
		dirButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseFolder();
			}
		});
		findViewById(ViewIds.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// showFolder reads index 0, so it is skipped when there are no folders and the grid stays
		// empty.
		if (!folders.isEmpty())
			showFolder(0);
		// Called with null only to set the done label; two pre-selected paths with max 9 show the
		// count as "(2/9)".
		onPathSelected(null);
	}

	private void chooseFolder() {
		// Each label is the folder name plus its count, so a folder of 12 pictures ends in "
		// (12)".
		String[] names = new String[folders.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = folders.get(i).bucketName + " (" + folders.get(i).imageCount + ")";
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showFolder(which);
			}
		}).show();
	}

	private void showFolder(int index) {
		ImageBucket folder = folders.get(index);
		List<String> names = new ArrayList<String>();
		folderPaths = new ArrayList<String>();
		for (ImageItem item : folder.imageList) {
			// The adapter gets bare file names plus one directory, while folderPaths keeps full
			// paths for the preview.
			names.add(new File(item.imagePath).getName());
			folderPaths.add(item.imagePath);
		}
		// The directory comes from the first picture, so imageList must not be empty, and that
		// directory stands for the whole folder.
		ImageGridAdapter adapter = new ImageGridAdapter(this, names, LayoutIds.grid_item_image,
				new File(folder.imageList.get(0).imagePath).getParent(), maxCount);
		// Selection changes and taps in the grid come back to onPathSelected and onItemClick.
		adapter.setSelectionListener(this);
		grid.setAdapter(adapter);
		dirButton.setText(folder.bucketName);
	}

	@Override
	public void onPathSelected(String path) {
		// The path argument is ignored; the count is read from the shared list each time.
		commitButton.setText(getString(StringIds.action_done) + "(" + ImageGridAdapter.selectedPaths.size() + "/" + maxCount + ")");
	}

	/**
	 * Shows the folder's pictures full screen from the tapped one; a tap closes the preview.
	 */
	@Override
	public void onItemClick(View view, int position) {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ViewPager pager = new ViewPager(this);
		PreviewPagerAdapter adapter = new PreviewPagerAdapter(this, folderPaths);
		adapter.setListener(new ToggleListener() {
			@Override
			public void toggle() {
				dialog.dismiss();
			}
		});
		pager.setAdapter(adapter);
		// position indexes folderPaths in the same order as the grid, so the pager opens on the
		// tapped picture.
		pager.setCurrentItem(position);
		dialog.setContentView(pager);
		dialog.show();
	}
}
