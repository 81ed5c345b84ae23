package com.alrofen.playtrip2_guide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.alrofen.playtrip2_guide.bean.FaceIcon;

/**
 * The faces of the face keyboard, one image per cell; the cell is as wide as the grid's column.
 */
public class FaceGridAdapter extends ArrayAdapter<FaceIcon> {
	public FaceGridAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
		view.setAdjustViewBounds(true);
		view.setImageResource(getItem(position).res);
		return view;
	}
}
