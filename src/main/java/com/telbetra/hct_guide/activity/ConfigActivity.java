/*
 * loadData splits the current BASE_URL into the host and port fields. The toggle button's label
 * also serves as its state, and switchEnv swaps both fields between a LAN preset and the service
 * domain preset. saveConfig checks the host, then the optional port, then the host format, in that
 * order. Only when all three checks pass does it persist the values, rebuild the base URL and
 * close the screen.
 */
package com.telbetra.hct_guide.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.util.SharedPrefsHelper;
import com.telbetra.hct_guide.widget.TopBar;
import com.alrofen.playtrip2_guide.R;

import java.util.regex.Pattern;

/**
 * Debug screen that points the API at another host and port. It stores them in the "app_other"
 * prefs and applies them through ApiConstants.setServerAddress.
 */
public class ConfigActivity extends BaseActivity implements View.OnClickListener {
    private TopBar topBar;
    private TextView switchBtn;
    private EditText ipEdit;
    private EditText portEdit;

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config;
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("调试模式");

        switchBtn = (TextView) findViewById(R.id.config_switch_btn);
        ipEdit = (EditText) findViewById(R.id.config_ip_edit);
        portEdit = (EditText) findViewById(R.id.config_port_edit);
    }

    @Override
    protected void initListeners() {
        topBar.getLeftBtn().setOnClickListener(this);
        switchBtn.setOnClickListener(this);
        findViewById(R.id.config_confirm_btn).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        String[] domainSplits = ApiConstants.BASE_URL.split("//")[1].split(":");
        ipEdit.setText(domainSplits[0]);
        if (domainSplits.length > 1) {
            portEdit.setText(domainSplits[1]);
        }
        // Shows "云服务" when BASE_URL lacks ".com" and "本地服" otherwise; switchEnv reads this label
        // to choose which preset to load.
        if (ApiConstants.BASE_URL.indexOf(".com") == -1)
            switchBtn.setText("云服务");
        else
            switchBtn.setText("本地服");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                this.finish();
                break;
            case R.id.config_switch_btn:
                switchEnv();
                break;
            case R.id.config_confirm_btn:
                saveConfig();
                break;
        }
    }

    /**
     * The label is the only state: "本地服" loads the LAN preset and changes the label to "云服务"; any
     * other label loads the domain on port 80 and changes it back to "本地服".
     */
    private void switchEnv() {
        String oldValue = switchBtn.getText().toString();
        if ("本地服".equals(oldValue)) {
            ipEdit.setText("192.168.0.52");
            portEdit.setText("8080");
            switchBtn.setText("云服务");
        } else {
            ipEdit.setText("erp.guideapp.example");
            portEdit.setText("80");
            switchBtn.setText("本地服");
        }
    }

    private void saveConfig() {
        String ip = ipEdit.getText().toString();
        String port = portEdit.getText().toString();
        if (TextUtils.isEmpty(ip)) {
            Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(port) && (!port.matches("\\d{1,5}") || Integer.parseInt(port) > 65535)) {
            Toast.makeText(this, "请输入正确的本地端口", Toast.LENGTH_SHORT).show();
        } else if (!Pattern.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\." +
                "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\." +
                "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\." +
                "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b").matcher(ip)
                .matches() && ip.indexOf("guideapp.example") == -1) {
            // neither an IPv4 address nor the service domain
            Toast.makeText(this, "请输入正确服务地址", Toast.LENGTH_SHORT).show();
        } else {
            // Host and port are stored under separate keys in the "app_other" prefs file; an empty
            // port is stored as an empty string.
            new SharedPrefsHelper(context, "app_other").putString("test_config_ip", ip);
            new SharedPrefsHelper(context, "app_other").putString("test_config_port", port);
            String baseUrl = "http://" + ip;
            if (!TextUtils.isEmpty(port)) {
                baseUrl += ":" + port;
            }
            ApiConstants.setServerAddress(baseUrl);
            finish();

        }
    }
}
