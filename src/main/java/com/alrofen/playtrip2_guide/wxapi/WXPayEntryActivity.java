package com.alrofen.playtrip2_guide.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.d.a.a.g.a_2;
import com.d.a.a.g.b;
import com.d.a.a.g.e;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.R;

public class WXPayEntryActivity extends Activity implements b{
	
	private a_2 api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_pay_result);
        
    	api = e.a(this, "YOUR_WECHAT_APP_ID");
        api.a(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so that later getIntent calls return this intent, not the one that
		// started the activity.
		setIntent(intent);
        api.a(intent, this);
	}

	@Override
	public void a(com.d.a.a.c.a_2 req) {
	}

	@Override
	public void a(com.d.a.a.c.b resp) {
		Log.d("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.a);
		
		if(resp.a() == 5){
			String msg = "";
			if(resp.a == 0){
				msg = "支付成功";
				//发送广播通知其他界面
		    	this.sendBroadcast(new Intent("REFRESH_USER_INFO"));
			}else if(resp.a == -1){
				msg = "支付失败"+resp.b;
			}else if(resp.a == -2){
				msg = "已取消支付";
			}
			// Once the outer check passes, the toast and finish run for any resp.a. Values other
			// than 0, -1 and -2 leave msg as first set.
			CommonUtils.showToast(this, msg, 2000);
			this.finish();
		}
	}
}
