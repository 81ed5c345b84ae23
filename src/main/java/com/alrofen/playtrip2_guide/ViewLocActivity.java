/*
 * Shows one destination on a map: onCreate reads a LocationTarget from the intent extra "target"
 * and adds a MapFragment built from it to map_container, or shows a toast and closes when the
 * extra is absent. onResume and onPause report the page to Umeng analytics.
 */
package com.alrofen.playtrip2_guide;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.bean.LocationTarget;
import com.telbetra.hct_guide.util.CommonUtils;

/**
 * 查看位置界面
 *
 */
public class ViewLocActivity extends android.support.v4.app.FragmentActivity{
	
	/**
	 * 返回按钮
	 * @param v
	 */
	public void clickBack(View v){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_loc);
		LocationTarget target = getIntent().getParcelableExtra("target");
		// Without a target there is nothing to show, so the screen closes right after the toast.
		if(target == null){
			CommonUtils.showToast(this, "无效的目的地", 0,true);
			finish();
		}else{
			MapFragment map = new MapFragment(target);
			getSupportFragmentManager().beginTransaction()
			.add(R.id.map_container, map)
			.commit();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page end is paired with the onPageStart call in onResume under the same page name.
		MobclickAgent.onPageEnd("查看位置界面");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("查看位置界面");
		MobclickAgent.onResume(this);
	}
}
