/*
 * Generic list adapter that keeps the data list, item layout and inflater. getView gets a recycled
 * or new ViewHolder for itemLayout, hands it and the item to the subclass's bindView, and returns
 * the holder's view. Subclasses supply only bindView and onItemSelected.
 */
package com.ixvinia.image_selector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvinia.image_selector.util.ViewHolder;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	
	/** 数据集 */
	protected List<T> items;
	/** 使用改adapter的activity的context */
	protected Context context;
	/** item布局文件的resource id */
	protected final int itemLayout;
	
	protected LayoutInflater inflater;
	
	/**
	 * Constructor
	 * @param items 数据集
	 * @param context context
	 * @param itemLayout item布局文件的resource id
	 */
	public BaseListAdapter(Context context, List<T> items, int itemLayout) {
		this.context = context;
		this.items = items;
		this.itemLayout = itemLayout;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Whether convertView is reused or a new view is inflated is decided inside ViewHolder.get,
	 * from itemLayout and the position.
	 */
	private ViewHolder obtainHolder(int position, View convertView, ViewGroup parent) {
		return ViewHolder.get(context, convertView, parent, itemLayout, position);
	}
	
	public abstract void onItemSelected(final int position);
	public abstract void bindView(ViewHolder holder, T item);

	public int getCount() {
		return items.size();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// bindView runs on every call, including for recycled holders, so it must overwrite any
		// state a previous item left behind.
		ViewHolder holder = this.obtainHolder(position, convertView, parent);
		bindView(holder, getItem(position));
		return holder.getConvertView();
	}

}
