/*
 * Full-screen popup with two modes, chosen by constructor: one shows a mobile and phone line and
 * dials the phone number when that line is tapped, the other offers camera and photo choices and
 * reports the pick to a PhotoPickListener. Both modes dismiss on the quit label or the empty area,
 * are focusable and outside-touchable, and use the same animation style. The class acts as its own
 * click listener only for the phone line of the first mode.
 */
package com.telbetra.hct_guide.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alrofen.playtrip2_guide.R;

public class MobilePopupWindow extends PopupWindow implements OnClickListener
{
	private Context context ;
	private String mobile ;
	private String phone ;
	
	public MobilePopupWindow(Context context,String mobile,String phone)
	{
		this.context = context ;
		this.mobile = mobile ;
		this.phone = phone ;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.popup_window_mobile2, null);
		
		setContentView(view);
		//设置宽 
		setWidth(LayoutParams.MATCH_PARENT);
		//设置高 
		setHeight(LayoutParams.MATCH_PARENT);
		//设置弹出窗口可点击 
		setFocusable(true);
		// An empty BitmapDrawable gives the popup a non-null background, which PopupWindow needs
		// before outside touches and the back key will dismiss it.
		BitmapDrawable cd = new BitmapDrawable();
		//设置弹出窗体的背景 
		setBackgroundDrawable(cd);
		setOutsideTouchable(true);
		TextView mobilePhoneText = (TextView) view.findViewById(R.id.popMobile);
		TextView quitText = (TextView) view.findViewById(R.id.popMobileQiut);
		View emptyView = view.findViewById(R.id.popMobileEmpty);
		// This blanks only the constructor parameter; the phone field keeps the value passed in,
		// and onClick checks that field itself.
		if(TextUtils.isEmpty(phone))
			phone = "" ;
		String output = null ;
		// The shown line is mobile and phone joined by two spaces, e.g. "123" and "456" give "123
		// 456"; an empty mobile leaves the whole line empty, phone included.
		if(TextUtils.isEmpty(mobile))
			output = "" ;
		else
			output = mobile + "  " + phone ;
		mobilePhoneText.setText(output);
		mobilePhoneText.setOnClickListener(this);
		quitText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		emptyView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		//设置popwindow出现和消失动画
		setAnimationStyle(R.style.mobile_bar_animation_style);
	}

	@Override
	public void onClick(View v) {
		// A null or empty phone shows a toast and dials nothing; otherwise ACTION_CALL places the
		// call directly, which needs the CALL_PHONE permission.
		if(phone == null || phone.length() == 0)
		{
			Toast.makeText(context, "No Phone Number!", Toast.LENGTH_LONG).show();
			return ;
		}
		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ phone));
		context.startActivity(intent);
	}

	/**
	 * Picker mode: the mobile and phone fields stay null, and this constructor never registers
	 * this object as a click listener.
	 */
	public MobilePopupWindow(Context context,final PhotoPickListener listener)
	{
		this.context = context ;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.popup_window_mobile_camera, null);
		setContentView(view);
		//设置宽 
		setWidth(LayoutParams.MATCH_PARENT);
		//设置高 
		setHeight(LayoutParams.MATCH_PARENT);
		//设置弹出窗口可点击 
		setFocusable(true);
		BitmapDrawable cd = new BitmapDrawable();
		//设置弹出窗体的背景 
		setBackgroundDrawable(cd);
		setOutsideTouchable(true);
		TextView cemeraText = (TextView) view.findViewById(R.id.popMobileCamera);
		TextView photoText = (TextView) view.findViewById(R.id.popMobilePhoto);
		TextView quitText = (TextView) view.findViewById(R.id.popMobileQiut);
		View emptyView = view.findViewById(R.id.popMobileEmpty);
		quitText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		emptyView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Each choice notifies the listener before dismissing the popup.
		cemeraText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				listener.onCameraPick();
				dismiss();
			}
		});
		photoText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				listener.onPhotoPick();
				dismiss();
			}
		});
		//设置popwindow出现和消失动画
		setAnimationStyle(R.style.mobile_bar_animation_style);
	}
}
