/*
 * Pages through a list of image paths. Each page inflates item_pager, loads its path into the
 * ImageView through a shared ImageLoader2 instance, and calls the listener's toggle on tap.
 * Returning POSITION_NONE makes notifyDataSetChanged rebuild every page. Pages are matched to
 * their keys by identity, since instantiateItem returns the page view itself.
 */
package com.ixvinia.image_selector.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvinia.image_selector.LayoutIds;
import com.ixvinia.image_selector.ViewIds;
import com.ixvinia.image_selector.callback.ToggleListener;
import com.ixvinia.image_selector.util.ImageLoader2;
import com.ixvinia.image_selector.util.QueueType;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {
	private List<String> paths = new ArrayList<String>();
	private Context context;
	private LayoutInflater inflater;
	ToggleListener listener = null;
	
	public PreviewPagerAdapter(Context context, List<String> paths) {
		// Keeps the caller's list by reference, replacing the initial empty ArrayList, so later
		// changes to that list show up after notifyDataSetChanged.
		this.paths = paths;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return paths.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = inflater.inflate(LayoutIds.item_pager, container, false);
		ImageView view2View = (ImageView)view.findViewById(ViewIds.iv_pager);
		// Requested with the arguments 3 and QueueType.LIFO on every page.
		ImageLoader2.getInstance(3, QueueType.LIFO).loadImage(paths.get(position), view2View);
		view2View.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setListener must be called before a page is tapped, since the listener is used
				// without a null check.
				listener.toggle();
			}
		});
		container.addView(view);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view returned by instantiateItem, so it can be removed directly.
		container.removeView((View)object);
	}
	
	public void setListener(ToggleListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
