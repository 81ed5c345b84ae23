/*
 * Title bar that inflates the topbar layout into itself, caches its left, centre and right child
 * views, and exposes them through getters plus a few setters that fill in text or images. Both
 * constructors run initViews before initExtras, so every cached field is looked up before any
 * caller can reach it.
 */
package com.telbetra.hct_guide.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.R;

public class TopBar extends LinearLayout {

	private Context context;

	private RelativeLayout root;
	private LinearLayout leftLayout;
	private ImageView leftBtn;
	private LinearLayout centerLayout;
	private TextView centerTitle;
	private TextView centerTitleTwo;
	private LinearLayout rightLayout;
	private ImageView rightImageViewOne;
	private ImageView rightImageViewTwo;
	private TextView rightTextViewDelete;
	private TextView rightTextViewOne;
	private TextView rightTextViewTwo;

	public TopBar(Context context) {
		super(context);
		this.context = context;
		initViews();
		initExtras();
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		initExtras();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// The layout is inflated with a null parent, so the root's own XML layout params are
		// dropped; these params make it fill the bar's width and wrap its height.
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		View topbar = LayoutInflater.from(context).inflate(R.layout.topbar,
				null);
		addView(topbar, params);
		// Each lookup casts to the type the layout must declare for that id; a mismatch throws
		// ClassCastException here, during construction.
		root = (RelativeLayout) topbar.findViewById(R.id.root);

		leftLayout = (LinearLayout) topbar.findViewById(R.id.leftLayout);
		leftBtn = (ImageView) topbar.findViewById(R.id.leftBtn);

		centerLayout = (LinearLayout) topbar.findViewById(R.id.centerLayout);
		centerTitle = (TextView) topbar.findViewById(R.id.centerTitle);
		centerTitleTwo = (TextView) topbar.findViewById(R.id.centerTitleTwo);

		rightLayout = (LinearLayout) topbar.findViewById(R.id.rightLayout);
		rightTextViewDelete = (TextView) topbar
				.findViewById(R.id.rightTextViewDelete);
		rightImageViewOne = (ImageView) topbar
				.findViewById(R.id.rightImageViewOne);
		rightImageViewTwo = (ImageView) topbar
				.findViewById(R.id.rightImageViewTwo);
		rightTextViewOne = (TextView) topbar
				.findViewById(R.id.rightTextViewOne);
		rightTextViewTwo = (TextView) topbar
				.findViewById(R.id.rightTextViewTwo);
	}

	/**
	 * Empty hook that both constructors run after initViews.
	 */
	private void initExtras() {
	}

	public LinearLayout getCenterLayout() {
		return centerLayout;
	}

	public TextView getCenterTitle() {
		return centerTitle;
	}

	public ImageView getLeftBtn() {
		return leftBtn;
	}

	public LinearLayout getLeftLayout() {
		return leftLayout;
	}

	public ImageView getRightImageViewOne() {
		return rightImageViewOne;
	}

	public ImageView getRightImageViewTwo() {
		return rightImageViewTwo;
	}

	public LinearLayout getRightLayout() {
		return rightLayout;
	}

	public TextView getRightTextViewDelete() {
		return rightTextViewDelete;
	}

	public TextView getRightTextViewOne() {
		return rightTextViewOne;
	}

	public TextView getRightTextViewTwo() {
		return rightTextViewTwo;
	}

	public RelativeLayout getRoot() {
		return root;
	}

	/**
	 * Setting an image also makes the view visible; no method of this class hides it again.
	 */
	public void setRightImageViewOneImage(int imageId) {
		rightImageViewOne.setImageResource(imageId);
		rightImageViewOne.setVisibility(View.VISIBLE);
	}

	public void setRightImageViewTwoImage(int imageId) {
		rightImageViewTwo.setImageResource(imageId);
		rightImageViewTwo.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the first right text view gets the listener.
	 */
	public void setRightTextViewClik(OnClickListener onClickListener) {
		rightTextViewOne.setOnClickListener(onClickListener);
	}

	/**
	 * Unlike the other text setters, this one leaves visibility unchanged.
	 */
	public void setRightTextViewDeleteContent(String s) {
		rightTextViewDelete.setText(s);
	}

	/**
	 * Null or empty text hides the view with GONE, so it takes no space; any other text shows it.
	 */
	public void setRightTextViewOneContent(String s) {
		rightTextViewOne.setText(s);
		if (TextUtils.isEmpty(s)) {
			rightTextViewOne.setVisibility(View.GONE);
		} else {
			rightTextViewOne.setVisibility(View.VISIBLE);
		}
	}

	public void setRightTextViewTwoContent(String s) {
		rightTextViewTwo.setText(s);
		if (TextUtils.isEmpty(s)) {
			rightTextViewTwo.setVisibility(View.GONE);
		} else {
			rightTextViewTwo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The title is made visible even for empty text, unlike the right text views.
	 */
	public void setTitleText(String s) {
		centerTitle.setVisibility(View.VISIBLE);
		centerTitle.setText(s);
	}

	public void setTitleTextTwo(String s) {
		centerTitleTwo.setVisibility(View.VISIBLE);
		centerTitleTwo.setText(s);
	}
}
