/*
 * Shows the guide's profile from the shared app.user object, saves a new nickname, opens the fee
 * and password screens, and lets the user buy or renew the account. Profile data travels by
 * broadcast: the page sends "REFRESH_USER_INFO" and "DO_UPDATE_USER_INFO" and redraws itself when
 * "ON_UPDATE_USER_INFO" arrives, so the server calls for profile data happen in whichever receiver
 * handles those actions. Buying is a chain of steps: requestSignInfo fetches the signed terms,
 * showPayDialog collects unit, count and channel, requestPayOrder asks the server for an order,
 * and startAliPay or launchWxPay hands that order to the payment SDK. The dialog's choices live in
 * the payType and payUnit fields, which its listeners and the submit button share.
 */
package com.telbetra.hct_guide.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.bean.AccountSignInfo;
import com.telbetra.hct_guide.bean.PayResult;
import com.telbetra.hct_guide.bean.WXOrderInfo;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.util.Logger;
import com.telbetra.hct_guide.widget.TopBar;
import com.telbetra.hct_guide.widget.payradiobutton.OnRadioCheckedListener;
import com.telbetra.hct_guide.widget.payradiobutton.PayRadioGroup;
import com.telbetra.hct_guide.widget.payradiobutton.PayRadioPurified;
import com.alrofen.playtrip2_guide.R;

import java.util.HashMap;

/**
 * 个人资料页
 */
public class GuideInfoActivity extends BaseActivity implements OnClickListener {

    /**
     * 顶部导航条
     */
    private TopBar topBar;

    /**
     * 下拉刷新控件
     */
    SwipeRefreshLayout swipeRefresh;
    /**
     * 昵称
     */
    private EditText nameInput;
    /**
     * 手机号
     */
    private TextView mobileText;
    /**
     * 有效期
     */
    private TextView availableDateText;
    /**
     * 开通/续费按钮
     */
    private TextView payButton;
    /**
     * userInfo更新监听器
     */
    private BroadcastReceiver updateReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_info;
    }

    @Override
    protected void initViews() {
        // The top bar's right text becomes a visible "保存" button; onClick routes its id to
        // submitNickname.
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleText("个人资料");
        topBar.setRightTextViewDeleteContent("保存");
        topBar.getRightTextViewDelete().setVisibility(View.VISIBLE);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        // The pull-down spinner cycles through these four colours.
        swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        nameInput = (EditText) findViewById(R.id.guide_info_name);
        mobileText = (TextView) findViewById(R.id.guide_info_mobile);
        availableDateText = (TextView) findViewById(R.id.guide_info_available_date);
        payButton = (TextView) findViewById(R.id.guide_info_pay_btn);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // launchWxPay uses this instance, so initData must run before any WeChat order can be
        // sent.
        wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    @Override
    protected void initListeners() {
        topBar.getLeftBtn().setOnClickListener(this);
        topBar.getRightTextViewDelete().setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down only asks for a reload by broadcast and stops the spinner at once;
                // the fields change later, when ON_UPDATE_USER_INFO comes back and updateReceiver
                // calls refreshUserInfo.
                sendBroadcast(new Intent("REFRESH_USER_INFO"));
                swipeRefresh.setRefreshing(false);
            }
        });
        findViewById(R.id.guide_info_available_date_layout).setOnClickListener(this);
        findViewById(R.id.guide_info_update_password_layout).setOnClickListener(this);
        payButton.setOnClickListener(this);

        // Redraws the fields from app.user each time the profile-updated broadcast arrives;
        // onDestroy unregisters it, so each registration here is paired with one unregister.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshUserInfo();
            }
        };
        registerReceiver(updateReceiver, new IntentFilter("ON_UPDATE_USER_INFO"));
    }

    @Override
    protected void loadData() {
        // Shows the cached profile at once, then asks for fresh data, which redraws the page
        // through updateReceiver.
        refreshUserInfo();
        sendBroadcast(new Intent("REFRESH_USER_INFO"));
    }

    /**
     * 刷新用户信息
     */
    final void refreshUserInfo() {
        nameInput.setText(app.user.getName());
        mobileText.setText(app.user.getMobileNumber());
        // An empty available date means the account has not been opened: the date reads "未开通" and
        // the button "开通"; any other value shows the date and "续费".
        availableDateText.setText(TextUtils.isEmpty(app.user.getAvailableDate()) ? "未开通" : app.user.getAvailableDate());
        payButton.setText(TextUtils.isEmpty(app.user.getAvailableDate()) ? "开通" : "续费");
    }

    @Override
    public void onClick(View v) {
        // Only the ids given this listener in initListeners reach here; any other id falls through
        // the switch and does nothing.
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.rightTextViewDelete:
                submitNickname();
                break;
            case R.id.guide_info_available_date_layout:
                startActivity(new Intent(activity, GuideInfoAccountFeeActivity.class));
                break;
            case R.id.guide_info_update_password_layout:
                startActivity(new Intent(activity, UpdatePasswordActivity.class));
                break;
            case R.id.guide_info_pay_btn:
                requestSignInfo();
                break;
        }
    }

    /**
     * 提交昵称
     */
    private void submitNickname() {
        // An empty name only shows a toast and keeps the page open; otherwise the name goes into a
        // HashMap under the "params" extra, is broadcast, and the page closes without waiting for
        // any result. A name made only of spaces passes, because TextUtils.isEmpty checks length
        // alone.
        Intent intent = new Intent("DO_UPDATE_USER_INFO");
        HashMap<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            CommonUtils.showToast(context, "没有输入新的昵称", Toast.LENGTH_SHORT);
        } else {
            params.put("name", nameInput.getText().toString());
            intent.putExtra("params", params);
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Non-null while the sign-info request is running, so taps on the pay button during that time
     * start nothing; onFinish sets it back to null.
     */
    HttpTask signInfoRequest;

    private void requestSignInfo() {
        if (signInfoRequest == null) {
            signInfoRequest = HttpTask.newInstance(context, ApiConstants.GET_SIGN_INFO).addParam("token", app.token);
            signInfoRequest.execute(new TaskListener() {
                @Override
                public void onStart(HttpTask task) {
                    CommonUtils.showLoading(context);
                }

                @Override
                public void onSuccess(HttpTask task, String rawData) {
                    SingleDataResponse<AccountSignInfo> response = SingleDataResponse.parse(rawData, AccountSignInfo.class);
                    // The code goes on only when ErrorChecker accepts the response; null data then
                    // does nothing, an empty signPayUnit means the account is not signed yet and
                    // shows "尚未签约", and any other value opens the pay dialog.
                    if (ErrorChecker.checkResponse(activity, response)) {
                        if (response.data != null) {
                            if (TextUtils.isEmpty(response.data.getSignPayUnit())) {
                                CommonUtils.showToast(context, "尚未签约", Toast.LENGTH_SHORT);
                            } else {
                                showPayDialog(response.data);
                            }
                        }
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    CommonUtils.dismissLoading();
                    // Clearing the field here lets the next tap send a new request.
                    signInfoRequest = null;
                }

                @Override
                public void onFailure(HttpTask task, String rawData) {

                }

                @Override
                public void onCancel(HttpTask task) {

                }
            });
        }
    }

    private com.tencent.mm.opensdk.openapi.IWXAPI wxApi;

    private double calcPayMoney(AccountSignInfo accountSignInfo, String count) {
        double parsedCount = Double.parseDouble(count);
        double money = 0;
        if ("year".equals(payUnit)) {
            money = CommonUtils.toDouble(Double.valueOf(accountSignInfo.getSignPayMoneyPerYear() * parsedCount));
        } else if ("month".equals(payUnit)) {
            money = CommonUtils.toDouble(Double.valueOf(accountSignInfo.getSignPayMoneyPerMonth() * parsedCount));
        }
        return money;
    }

    AlertDialog payDialog;

    /**
     * payType starts as "aliPay" and keeps its value from one dialog to the next; payUnit is set
     * by showPayDialog before any total is computed.
     */
    String payType = "aliPay";
    String payUnit;

    public void showPayDialog(final AccountSignInfo accountSignInfo) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_account_pay, null, false);
        // The dialog is shown first and then gets its content straight on its window; clearing
        // FLAG_ALT_FOCUSABLE_IM lets the soft keyboard come up for views inside this custom
        // content.
        payDialog = new AlertDialog.Builder(context).setCancelable(false).show();
        payDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        payDialog.getWindow().setContentView(view);

        final TextView priceText = (TextView) view.findViewById(R.id.account_pay_price);
        final TextView countText = (TextView) view.findViewById(R.id.account_pay_count);
        final TextView totalText = (TextView) view.findViewById(R.id.account_pay_total_pay);
        PayRadioGroup group = (PayRadioGroup) view.findViewById(R.id.pay_group);
        final PayRadioPurified alipayRadio = (PayRadioPurified) view.findViewById(R.id.pay_alipay);
        final PayRadioPurified wxpayRadio = (PayRadioPurified) view.findViewById(R.id.pay_wxpay);

        group.setOnCheckedChangeListener(new OnRadioCheckedListener() {
            @Override
            public void onCheckedChanged(PayRadioGroup group, int checkedId) {
                // Every child gets the checked id so it can switch its own image; payType is then
                // set by comparing the found view with the two radio references, and any other
                // child leaves it as it was.
                int id = group.getCheckedRadioButtonId();
                PayRadioPurified payRadio = (PayRadioPurified) view.findViewById(id);
                for (int i = 0; i < group.getChildCount(); i++) {
                    PayRadioPurified child = (PayRadioPurified) group.getChildAt(i);
                    child.setChangeImg(checkedId);
                }
                if (payRadio == alipayRadio) {
                    payType = "aliPay";
                } else if (payRadio == wxpayRadio) {
                    payType = "wxPay";
                }
            }
        });
        view.findViewById(R.id.more_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button hides itself and reveals the month option of the unit group.
                view.findViewById(R.id.more_btn).setVisibility(View.GONE);
                view.findViewById(R.id.account_pay_pay_unit_month).setVisibility(View.VISIBLE);
            }
        });
        ((RadioGroup) view.findViewById(R.id.account_pay_pay_unit_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching unit resets the count to 1 and recomputes the total. payUnit is set
                // before calcPayMoney runs, because calcPayMoney reads that field.
                if (checkedId == R.id.account_pay_pay_unit_year) {
                    payUnit = "year";
                    ((TextView) view.findViewById(R.id.account_pay_count_title)).setText("开通年份：");
                    priceText.setText(accountSignInfo.getSignPayMoneyPerYear() + "/年");
                    countText.setText("1");
                    totalText.setText("￥" + calcPayMoney(accountSignInfo, countText.getText().toString()));
                } else if (checkedId == R.id.account_pay_pay_unit_month) {
                    payUnit = "month";
                    ((TextView) view.findViewById(R.id.account_pay_count_title)).setText("开通月份：");
                    priceText.setText(accountSignInfo.getSignPayMoneyPerMonth() + "/月");
                    countText.setText("1");
                    totalText.setText("￥" + calcPayMoney(accountSignInfo, countText.getText().toString()));
                }
            }
        });

        // With "all" the unit chooser is shown and year is checked, which fires the listener above
        // to set payUnit, price, count and total. With "year" or "month" the chooser is hidden and
        // the unit fixed here, and the count keeps whatever the layout holds. Any other value
        // leaves payUnit as the last dialog set it.
        if ("all".equals(accountSignInfo.getSignPayUnit())) {
            view.findViewById(R.id.account_pay_pay_unit_layout).setVisibility(View.VISIBLE);
            ((RadioButton) view.findViewById(R.id.account_pay_pay_unit_year)).setChecked(true);
        } else if ("year".equals(accountSignInfo.getSignPayUnit())) {
            view.findViewById(R.id.account_pay_pay_unit_layout).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.account_pay_count_title)).setText("开通年份：");
            priceText.setText(accountSignInfo.getSignPayMoneyPerYear() + "/年");
            payUnit = "year";
        } else if ("month".equals(accountSignInfo.getSignPayUnit())) {
            view.findViewById(R.id.account_pay_pay_unit_layout).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.account_pay_count_title)).setText("开通月份：");
            priceText.setText(accountSignInfo.getSignPayMoneyPerMonth() + "/月");
            payUnit = "month";
        }

        view.findViewById(R.id.account_pay_count_diffbtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button does nothing at 1, so it never takes the count below 1.
                int count = Integer.parseInt(countText.getText().toString());
                if (count != 1) {
                    count = count - 1;
                    countText.setText(count + "");
                    totalText.setText("￥" + calcPayMoney(accountSignInfo, countText.getText().toString()));
                }
            }
        });
        view.findViewById(R.id.account_pay_count_addbtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button sets no upper limit on the count.
                int count = Integer.parseInt(countText.getText().toString());
                count = count + 1;
                countText.setText(count + "");
                totalText.setText("￥" + calcPayMoney(accountSignInfo, countText.getText().toString()));
            }
        });
        totalText.setText("￥" + calcPayMoney(accountSignInfo, countText.getText().toString()));

        ((TextView) view.findViewById(R.id.dialog_sunmit_pay)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
                // The amount sent is the displayed total with its "￥" prefix removed, so the
                // server gets the amount this dialog computed, as text.
                requestPayOrder(payType, payUnit, countText.getText().toString(), totalText.getText().toString().replace("￥", ""));
            }
        });
        ((TextView) view.findViewById(R.id.dialog_cancel)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                payDialog.dismiss();
            }
        });
        // Called a second time on a dialog shown at creation; the dialog stays open until submit
        // or cancel dismisses it.
        payDialog.show();
    }

    /**
     * Same guard as signInfoRequest: at most one order request runs at a time, and onFinish clears
     * it.
     */
    HttpTask payOrderRequest;

    /**
     * The parameter payType hides the field of the same name; onSuccess reads this captured value,
     * so a later change to the dialog choice cannot alter how this response is parsed.
     */
    final void requestPayOrder(final String payType, String payUnit, String payCount, String payMoney) {
        if (payOrderRequest == null) {
            payOrderRequest = HttpTask.newInstance(context, ApiConstants.GET_PAY_ORDER_INFO).addParam("token", app.token).addParam("payType", payType)
                    .addParam("payUnit", payUnit).addParam("payCount", payCount).addParam("payMoney", payMoney);
            payOrderRequest.execute(new TaskListener() {
                @Override
                public void onStart(HttpTask task) {
                    CommonUtils.showLoading(context);
                }

                @Override
                public void onSuccess(HttpTask task, String rawData) {
                    Logger.info("doGetPayOrderInfoTask=============" + rawData);
                    // For "aliPay" the data is an order string handed to the Alipay SDK; for
                    // "wxPay" it is a WXOrderInfo used to build a WeChat request. Any other
                    // payType parses nothing.
                    if ("aliPay".equals(payType)) {
                        SingleDataResponse<String> response = SingleDataResponse.parse(rawData, String.class);
                        if (ErrorChecker.checkResponse(activity, response)) {
                            startAliPay(response.data);
                        }
                    } else if ("wxPay".equals(payType)) {
                        SingleDataResponse<WXOrderInfo> response = SingleDataResponse.parse(rawData, WXOrderInfo.class);
                        if (ErrorChecker.checkResponse(activity, response)) {
                            launchWxPay(response.data);
                        }
                    }
                }

                @Override
                public void onFinish(HttpTask task) {
                    CommonUtils.dismissLoading();
                    payOrderRequest = null;
                }

                @Override
                public void onFailure(HttpTask task, String rawData) {

                }

                @Override
                public void onCancel(HttpTask task) {

                }
            });
        }
    }

    /**
     * The what value that marks a message from the Alipay thread for payHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    Handler payHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success a reload is requested, so the new available date reaches the
                        // page through ON_UPDATE_USER_INFO.
                        sendBroadcast(new Intent("REFRESH_USER_INFO"));
                    } else {
                        // “8000”代表支付结果还在确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他状态码分别提示对应的失败原因
                            if (TextUtils.equals(resultStatus, "4000")) {
                                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "5000")) {
                                Toast.makeText(activity, "重复请求", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                Toast.makeText(activity, "取消支付", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                Toast.makeText(activity, "网络连接出错", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void startAliPay(final String payResult) {
        // PayTask.pay waits for the payment to end, so it runs on a new thread and posts its raw
        // result string back through payHandler with SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payResult, true);

                // msg.obj carries the raw result string, which handleMessage wraps in PayResult to
                // read the status.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void launchWxPay(WXOrderInfo orderInfo) {
        // Each order field from the server is copied into the WeChat request, and packageValue is
        // set to the fixed value "Sign=WXPay". sendReq only hands the request over, and no payment
        // result comes back through this activity.
        com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
        req.appId = orderInfo.getAppid();
        req.partnerId = orderInfo.getPartnerid();
        req.prepayId = orderInfo.getPrepayid();
        req.nonceStr = orderInfo.getNoncestr();
        req.timeStamp = orderInfo.getTimestamp();
        req.packageValue = "Sign=WXPay";
        req.sign = orderInfo.getSign();

        // The app id is registered with the WeChat API each time before a request is sent.
        wxApi.registerApp("YOUR_WX_APP_ID");
        wxApi.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before initListeners created and registered
        // the receiver.
        if (updateReceiver != null) {
            this.unregisterReceiver(updateReceiver);
        }
    }

}
