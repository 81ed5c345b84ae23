/*
 * Receives WeChat payment results: onCreate and onNewIntent hand each incoming intent to the
 * WeChat API object, which calls back onResp on this activity. For pay responses, onResp picks a
 * message from the error code, broadcasts REFRESH_USER_INFO on success, shows a toast and closes
 * the activity. The api field is set in onCreate and reused by onNewIntent.
 */
package com.alrofen.playtrip2_guide.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_pay_result);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return this one rather than the
		// launching intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		
		// Responses of other types are only logged and leave the activity open.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			String msg = "";
			if(resp.errCode == 0){
				msg = "支付成功";
				//发送广播通知其他界面
		    	this.sendBroadcast(new Intent("REFRESH_USER_INFO"));
			}else if(resp.errCode == -1){
				msg = "支付失败"+resp.errStr;
			}else if(resp.errCode == -2){
				msg = "已取消支付";
			}
			// Once the outer check passes, the toast and finish run for any resp.errCode. Values other
			// than 0, -1 and -2 leave msg as first set.
			CommonUtils.showToast(this, msg, 2000);
			this.finish();
		}
	}
}
