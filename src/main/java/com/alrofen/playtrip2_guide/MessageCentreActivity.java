/*
 * Lists the four message kinds with their unread counts, fetched once when the screen opens. The
 * list starts empty and is filled only from a successful unread-count response sent with the app's
 * access token.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alrofen.playtrip2_guide.bean.UnreadBean;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;

/**
 * The guide's messages by kind (account, system, trip, location) with the number unread in each.
 */
public class MessageCentreActivity extends Activity {
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		// No layout resource is given, so simple_list_item_1 supplies each row's TextView, and the
		// adapter starts with no rows.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		setContentView(list);
		HttpRequest.create(ApiUrls.unreadCountUrl).addHeader("accessToken", ((App) getApplication()).token)
				.execute(new RequestCallback() {
					@Override
					public void onSuccess(HttpRequest request, String result) {
						SingleDataResponse rsp = SingleDataResponse.parse(result, UnreadBean.class);
						// Rows are added only when checkResponse accepts the parsed response; on
						// rejection the list stays empty.
						if (ResponseUtils.checkResponse(MessageCentreActivity.this, rsp, true)) {
							UnreadBean bean = (UnreadBean) rsp.data;
							// Rows are always added in this order: account, system, trip,
							// location.
							adapter.add("账户消息（未读" + bean.getAccountMsgCount() + "）");
							adapter.add("系统消息（未读" + bean.getSysMsgCount() + "）");
							adapter.add("行程消息（未读" + bean.getTripMsgCount() + "）");
							adapter.add("位置消息（未读" + bean.getLocationMsgCount() + "）");
						}
					}

					@Override
					public void onFailure(HttpRequest request, String message) {
						// A network failure shows the message and leaves the list empty.
						ResponseUtils.showError(MessageCentreActivity.this, message);
					}
				});
	}
}
