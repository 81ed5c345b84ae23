/*
 * Lets the user edit the server settings used by the app: the API host and port, the chat host and
 * port, and the ERP address. onCreate fills the fields from the static values in ApiUrls. The
 * toggle label fills the fields with one of two preset sets. Pressing OK checks every field,
 * writes the values back to ApiUrls, saves them to the "ip_and_port_config" preferences, calls
 * ApiUrls.rebuildUrls and closes the screen. Nothing is saved unless OK passes every check.
 */
package com.alrofen.playtrip2_guide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.config.ApiUrls;

import java.util.regex.Pattern;

public class ConfigActivity extends Activity implements View.OnClickListener {

	private View okButton;

	private EditText localIpEdit;
	private EditText localPortEdit;

	private EditText catIpEdit;
	private EditText catPortEdit;

	private EditText erpNetAddressEdit;

	private TextView aliCloudToogle;

	/**
	 * Saved values go under the keys local_ip, local_port, chat_server, chat_port and erp_address.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_config);

		sp = getSharedPreferences("ip_and_port_config", Context.MODE_PRIVATE);

		localIpEdit = (EditText) findViewById(R.id.localIp);
		localPortEdit = (EditText) findViewById(R.id.localPort);
		catIpEdit = (EditText) findViewById(R.id.catIp);
		catPortEdit = (EditText) findViewById(R.id.catPort);
		erpNetAddressEdit = (EditText) findViewById(R.id.erpAll);

		try {
			String localIpPortStr = ApiUrls.baseUrl.split("//")[1];
			String localIpStr = localIpPortStr.split(":")[0];
			String localPort = localIpPortStr.split(":")[1];
			localIpEdit.setText(localIpStr);
			localPortEdit.setText(localPort);
		} catch (Exception e) {
			System.out.println("Exception - ConfigActivity.class - 45");
		}
		catIpEdit.setText(ApiUrls.chatServer);
		catPortEdit.setText(ApiUrls.chatPort + "");
		erpNetAddressEdit.setText(ApiUrls.erpAddress);

		okButton = findViewById(R.id.ok);
		okButton.setOnClickListener(this);

		aliCloudToogle = (TextView) findViewById(R.id.toAliCloud);
		aliCloudToogle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toAliCloud:
			toggleToAliCloud();
			break;
		case R.id.ok:

			String localIpStr = localIpEdit.getText().toString();
			String localPortStr = localPortEdit.getText().toString();
			String catPortStr = catPortEdit.getText().toString();
			String catIpStr = catIpEdit.getText().toString();
			String erpNetAddress = erpNetAddressEdit.getText().toString();

			// Every field must be non-empty before any other check runs.
			if (TextUtils.isEmpty(localIpStr) || TextUtils.isEmpty(localPortStr)
					|| TextUtils.isEmpty(catPortStr)
					|| TextUtils.isEmpty(catIpStr)
					|| TextUtils.isEmpty(erpNetAddress)) {
				Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				// Values above 65535 are rejected. Text that is not a number throws
				// NumberFormatException, which is caught and gets the same toast.
				if (Integer.parseInt(localPortStr) > 65535) {
					Toast.makeText(this, "请输入正确的本地端口", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				System.out.println("Exception - ConfigActivity.class - 88");
				Toast.makeText(this, "请输入正确的本地端口", Toast.LENGTH_SHORT).show();
				return;
			}

			// IPv4 地址校验
			Pattern patternIpPort = Pattern
					.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
			if (!patternIpPort.matcher(localIpStr).matches()) {
				Toast.makeText(this, "请输入正确的本地地址", Toast.LENGTH_SHORT).show();
				return;
			}

			if (!patternIpPort.matcher(catIpStr).matches()) {
				Toast.makeText(this, "请输入正确的聊天地址", Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				if (Integer.parseInt(catPortStr) > 65535) {
					Toast.makeText(this, "请输入正确的聊天端口", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			} catch (Exception e) {
				System.out.println("Exception - ConfigActivity.class - 110");
				Toast.makeText(this, "请输入正确的聊天端口", Toast.LENGTH_SHORT).show();
				return;
			}

			ApiUrls.baseUrl = "http://" + localIpStr + ":" + localPortStr;

			/* 将url保存到配置文件中 */
			sp.edit().putString("local_ip", localIpStr).commit();
			sp.edit().putString("local_port", localPortStr).commit();

			// 设置聊天ip和port
			ApiUrls.chatServer = catIpStr;
			sp.edit().putString("chat_server", ApiUrls.chatServer).commit(); // 保存到配置文件

			// Parsing here cannot fail, because the same text passed the port check above.
			ApiUrls.chatPort = Integer.parseInt(catPortStr);
			sp.edit().putInt("chat_port", ApiUrls.chatPort).commit();

			ApiUrls.erpAddress = erpNetAddress;
			sp.edit().putString("erp_address", erpNetAddress).commit();

			// Runs after every static value is set, so any rebuilt URLs use the new settings.
			ApiUrls.rebuildUrls();

			finish();

			break;
		default:
			break;
		}
	}

	// 点击旁边的阿里云时执行的切换动作
	private void toggleToAliCloud() {
		// The label text also serves as the toggle state. Each tap flips it: "本地服" goes with
		// fillLocalConfig, and "阿里云" goes with fillCloudConfig.
		if ("阿里云".equals(aliCloudToogle.getText().toString())) {
			aliCloudToogle.setText("本地服");

			fillLocalConfig();
			
		} else {
			aliCloudToogle.setText("阿里云");

			fillCloudConfig();
		}
	}

	/**
	 * Only fills the fields. Nothing takes effect until OK passes validation.
	 */
	private void fillLocalConfig() {
		localIpEdit.setText("192.168.0.150");
		localPortEdit.setText("8686");

		catIpEdit
		.setText("192.168.0.150");
		catPortEdit.setText("8899");

		erpNetAddressEdit.setText("http://192.168.0.150:8079");
	}

	/**
	 * Also only fills the fields. The ERP field gets a full URL, while the other host fields take
	 * bare addresses.
	 */
	private void fillCloudConfig() {

		localIpEdit.setText("203.0.113.10");
		localPortEdit.setText("8686");

		catIpEdit
				.setText("203.0.113.10");
		catPortEdit.setText("8899");

		erpNetAddressEdit.setText("http://erp.example");
	}

}
