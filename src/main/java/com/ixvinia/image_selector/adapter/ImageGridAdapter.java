/*
 * Binds file names from one folder into grid cells, each addressed by the full path folderPath +
 * "/" + fileName. The selection is a static list shared by every instance, so it survives
 * switching adapters or folders. Tapping a cell's checkmark toggles that path in the list, refuses
 * additions once maxSelection paths are held, and reports each change to selectionListener.
 * Tapping the image reports the holder's position to the same listener. setSelectionListener must
 * be called before any tap, since the listener is used without a null check.
 */
package com.ixvinia.image_selector.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvinia.image_selector.DrawableIds;
import com.ixvinia.image_selector.StringIds;
import com.ixvinia.image_selector.ViewIds;
import com.ixvinia.image_selector.callback.ItemListener;
import com.ixvinia.image_selector.util.ViewHolder;
import com.ixvinia.image_selector.view.SquaredImageView;

import java.util.LinkedList;
import java.util.List;

public class ImageGridAdapter extends BaseListAdapter<String> {
	
	private static final String TAG = ImageGridAdapter.class.getSimpleName();
	
	/**
	 * Stores full paths, not bare file names, so entries from different folders stay distinct.
	 */
	public static List<String> selectedPaths = new LinkedList<String>();
	
	String folderPath;
	int maxSelection;
	ItemListener selectionListener = null;

	public ImageGridAdapter(Context context, List<String> items, int itemLayout,
			String folderPath, int maxSelection) {
		super(context, items, itemLayout);
		this.folderPath = folderPath;
		this.maxSelection = maxSelection;
	}
	
	@Override
	public void onItemSelected(int position) {
	}
	
	public void setSelectionListener(ItemListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	@Override
	public void bindView(final ViewHolder holder, final String fileName) {
		// Resets the image, checkmark and mask first, because recycled cells may still show a
		// previous item's state; the check further down restores the selected look.
		holder.setImageResource(ViewIds.siv_image, DrawableIds.default_error);
		holder.setImageResource(ViewIds.iv_checkmark, DrawableIds.btn_unselected);
		holder.setImagePath(ViewIds.siv_image, folderPath + "/" + fileName);
		final SquaredImageView image = (SquaredImageView) holder.getView(ViewIds.siv_image);
		final ImageView checkmark = (ImageView) holder.getView(ViewIds.iv_checkmark);
		final View mask = holder.getView(ViewIds.mask);
		mask.setVisibility(View.GONE);
		checkmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selectedPaths.contains(folderPath + "/" + fileName)) {
					selectedPaths.remove(folderPath + "/" + fileName);
					selectionListener.onPathSelected(folderPath + "/" + fileName);
					checkmark.setImageResource(DrawableIds.btn_unselected);
					mask.setVisibility(View.GONE);
				} else if (selectedPaths.size() == maxSelection) { // 达到最大选择个数则弹出提醒
					Toast.makeText(context, StringIds.msg_amount_limit, Toast.LENGTH_SHORT).show();
				} else {
					selectedPaths.add(folderPath + "/" + fileName);
					selectionListener.onPathSelected(folderPath + "/" + fileName);
					checkmark.setImageResource(DrawableIds.btn_selected);
					mask.setVisibility(View.VISIBLE);
				}
			}
		});
		// Re-applies the selected look when a selected path is scrolled back into view.
		if (selectedPaths.contains(folderPath + "/" + fileName)) {
			checkmark.setImageResource(DrawableIds.btn_selected);
			mask.setVisibility(View.VISIBLE);
		}
		
		/* 设置图片点击事件 */
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read when the tap happens, so it reflects the holder's current
				// item.
				selectionListener.onItemClick(v, holder.getPosition());
			}
		});
	}

}
