/*
 * Receives push SDK broadcasts and passes their data on inside the app. The extras' action value
 * selects a pass-through payload, which is re-sent as an ordered broadcast, or a client ID, which
 * is re-sent as a normal broadcast. Both broadcasts are limited to this package.
 */
package com.alrofen.playtrip2_guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * 个推服务
 */
public class GeTuiPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取payload
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		switch (bundle.getInt("action")) {
			case 10001:
				// 获取透传(payload)数据
				byte[] payload = bundle.getByteArray("payload");
				if (payload != null) {
					// Decoded with the platform default charset.
					String msg = new String(payload);
					Log.d("GeTuiPushReceiver", "msg:" + msg);

					// 广播给主界面
					Intent msgIntent = new Intent("com.alrofen.playtrip2_guide.ACTION_NEW_PUSH_MSG");
					msgIntent.putExtra("data", msg);
					msgIntent.setPackage(context.getPackageName());
					// Ordered, so receivers get it in priority order and can stop it.
					context.sendOrderedBroadcast(msgIntent, null);
				}
				break;

			case 10002:
				// 获取ClientID(CID)
				String cid = bundle.getString("clientid");

				// 广播传递CID到主界面
				Intent cidIntent = new Intent("ACTION_CLIENT_ID_FIND");
				cidIntent.putExtra("cid", cid);
				cidIntent.setPackage(context.getPackageName());
				context.sendBroadcast(cidIntent);

				break;

			default:
				break;
		}
	}

}
