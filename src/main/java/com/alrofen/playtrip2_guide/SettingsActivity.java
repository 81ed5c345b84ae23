/*
 * Settings screen that shows the app version and sends taps to web pages, a manual update check,
 * the feedback screen and logout. The activity field is set in onCreate and serves as the context
 * for the anonymous listeners. Logout needs confirmation, then broadcasts "HOME_USER_LOGOFF" and
 * closes this screen. Analytics page tracking is opened in onResume and closed in onPause under
 * one page name.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;
import com.telbetra.hct_guide.util.CommonUtils;

public class SettingsActivity extends Activity {

	private TextView versionText;

	/**
	 * Set in onCreate; the update and dialog listeners use it as their context.
	 */
	Activity activity;
	
	/**
	  * 返回按钮
	  * @param view
	 */
	public void clickBack(View view) {
		finish();
	}
	
	
	/**
	  * logo
	  * @param view
	 */
	public void clickLogo(View view) {
		
	}
	
	
	/**
	  * HCT
	  * @param view
	 */
	public void clickHCT(View view) {
		ImageCompressor.openUrl(this, "http://pt.vendor.example/d");
	}
	
	
	/**
	  * 功能介绍
	  * @param view
	 */
	public void clickFunction(View view) {
		ImageCompressor.openUrl(this, "http://travel.vendor.example/d");
	}
	
	
	/**
	  * 检查版本更新
	  * @param view
	 */
	public void clickVersion(View view) {
		// Turns off the automatic popup so the listener below decides how each result is reported;
		// forceUpdate then starts the check right away.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Only statuses 0 to 3 are handled; any other status shows nothing.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
					break;
				case 1: // has no update
					CommonUtils.showToast(activity, "已经是最新版本", 0, true);
					break;
				case 2: // none wifi
					CommonUtils.showToast(activity, "没有wifi连接， 只在wifi下更新", 0, true);
					break;
				case 3: // time out
					CommonUtils.showToast(activity, "超时", 0, true);
					break;
				}
			}
		});
		UmengUpdateAgent.forceUpdate(activity);
	}

	
	/**
	  * 反馈
	  * @param view
	 */
	public void clickFeedback(View view) {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}
	
	
	/**
	  * 注销
	  * @param view
	 */
	public void clickLogoff(View view) {
		CommonUtils.showConfirmDialog(activity, "提示", "确认注销当前登录帐号", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button logs off; any other button just closes the dialog.
				if(which == AlertDialog.BUTTON_POSITIVE) {
					Intent intent = new Intent("HOME_USER_LOGOFF");
					activity.sendBroadcast(intent);
					activity.finish();
				}
			}
		});
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_settings);

		versionText = (TextView) findViewById(R.id.version_button);

		String version = CommonUtils.getAppVersionName(this);
		// A version name of "2.1", for example, shows as "当前版本 V2.1".
		versionText.setText("当前版本 V" + version);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one given to onPageStart in onResume.
		MobclickAgent.onPageEnd("设置界面");
		MobclickAgent.onPause(this);		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置界面");
		MobclickAgent.onResume(this);
	}
}
