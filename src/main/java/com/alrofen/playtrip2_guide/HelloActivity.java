/*
 * Shows a three-page first-run guide: each boot image fills one page of a ViewPager, three dots
 * mark the selected page, and tapping the last page closes the screen. onCreate binds the dots,
 * then bindViews creates the empty page list and the adapter, and initPages fills the list and
 * attaches the adapter to the pager, so these calls must run in that order. The back key is
 * ignored, which leaves a tap on the last page as the way to close it.
 */
package com.alrofen.playtrip2_guide;

import com.telbetra.hct_guide.widget.pic.PicPagerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class HelloActivity extends Activity implements OnPageChangeListener {
	private static final int[] BOOT_IMAGES = new int[] {
		R.drawable.boot1,R.drawable.boot2,R.drawable.boot3
	};
	
	private ImageView dot1, dot2, dot3;
	private ViewPager viewPager;
	private PicPagerAdapter pagerAdapter;
	ArrayList<View> pageViews;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hello);
		
		dot1 = (ImageView) findViewById(R.id.p1);
		dot2 = (ImageView) findViewById(R.id.p2);
		dot3 = (ImageView) findViewById(R.id.p3);
		
		bindViews();		
		initPages();
	}
	
	
	
	private void initPages() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ImageView imageView = null;
		// After the loop, imageView holds the last page, which is why the closing click listener
		// is attached to it.
		for (int i = 0; i < BOOT_IMAGES.length; i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(mParams);
			imageView.setImageResource(BOOT_IMAGES[i]);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			pageViews.add(imageView);
		}
		// 点击最后一页结束引导
		if(imageView!=null){
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// The adapter was built while the list was still empty, so it is notified once the pages
		// have been added.
		pagerAdapter.notifyDataSetChanged();
	}

	private void bindViews() {
		pageViews = new ArrayList<View>();
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		pagerAdapter = new PicPagerAdapter(this, pageViews);
	}

	private void updateDots(int selectedIndex){
		// All dots are reset first so that only the selected one is highlighted; an index outside
		// 0 to 2 leaves all three normal.
		dot1.setImageResource(R.drawable.hello_dot_normal);
		dot2.setImageResource(R.drawable.hello_dot_normal);
		dot3.setImageResource(R.drawable.hello_dot_normal);
		
		switch (selectedIndex) {
		case 0:
			dot1.setImageResource(R.drawable.hello_dot_selected);
			break;
		case 1:
			dot2.setImageResource(R.drawable.hello_dot_selected);
			break;
		case 2:
			dot3.setImageResource(R.drawable.hello_dot_selected);
			break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int selectedIndex) {
		updateDots(selectedIndex);
	}
	
	/**
	 * Because super is not called, the back key does nothing here.
	 */
	@Override
	public void onBackPressed() {

	}
}
