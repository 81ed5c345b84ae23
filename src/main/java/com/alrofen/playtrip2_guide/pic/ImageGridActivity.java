/*
 * Lets the user pick images from one album folder shown as a grid, then hands the picks back
 * through shared state. The list arrives as the "imagelist" extra, and the adapter keeps the picks
 * in selectedMap and reports the count so the done button can show it. The handler turns messages
 * 0 and 1 into toasts. Done copies the picked paths into SelectionState.selectedPaths, up to
 * SelectionState.count, then broadcasts "update_image_adapter" with action 1 and closes; cancel
 * closes without touching the shared list.
 */
package com.alrofen.playtrip2_guide.pic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.alrofen.playtrip2_guide.R;
import com.telbetra.hct_guide.widget.pic.AlbumHelper;
import com.telbetra.hct_guide.widget.pic.ImageGridAdapter;
import com.telbetra.hct_guide.widget.pic.ImageItem;
import com.telbetra.hct_guide.widget.pic.SelectionListener;
import com.telbetra.hct_guide.widget.pic.SelectionState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ImageGridActivity extends Activity {

	List<ImageItem> images;
	ImageGridAdapter adapter;
	AlbumHelper imageManager;
	GridView gridView;
	Button cancelButton,doneButton;
	
	/**
	 * The adapter receives this handler in initGridView; what 0 shows the SelectionState.maxCount
	 * limit, what 1 reports an invalid or damaged image, and any other code is ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ImageGridActivity.this, "最多上传"+SelectionState.maxCount+"张图片", 400).show();
				break;
			case 1:
				Toast.makeText(ImageGridActivity.this, "图片无效或损毁", 400).show();
				break;
			default:
				break;
			}
		}
	};
	
	private void initGridView() {
		gridView = (GridView)findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(this, images,handler);
		gridView.setAdapter(adapter);
		adapter.setSelectionListener(new SelectionListener() {
			@Override
			public void onSelectionChanged(int count) {
				doneButton.setText("完成("+count+")");
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Tapping a cell only redraws the grid; the selection count reaches the button
				// through the adapter's SelectionListener.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);

		imageManager = AlbumHelper.getInstance();
		imageManager.init(getApplicationContext());
		images = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");

		// Runs after images is read because the adapter is built with that list; doneButton is
		// assigned later, but it is read only when a selection changes.
		initGridView();
		
		cancelButton = (Button)findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		doneButton = (Button)findViewById(R.id.bt);
		doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				List<String> list = new ArrayList<String>();
				// The values of selectedMap are the picked image paths, copied in the map's
				// iteration order.
				Collection<String> c = adapter.selectedMap.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext();) {
					list.add(it.next());
				}
				// Appends only while the shared list is below SelectionState.count. Any extra selections
				// are dropped without notice.
				for (int i = 0; i < list.size(); i++) {
					// With count 9, 7 paths already stored and 3 picked, the first two are added
					// and the third is skipped.
					if (SelectionState.selectedPaths.size() < SelectionState.count) {
						SelectionState.selectedPaths.add(list.get(i));
					}
				}
				// The same broadcast also closes SelectPicActivity, whose receiver finishes on
				// this action string whatever the action extra holds.
				Intent intent = new Intent("update_image_adapter");
				intent.putExtra("action", 1);
				sendBroadcast(intent);
				finish();
			}

		});
	}
}
