/*
 * Runs a two-step password reset: page one of a ViewPager collects a phone number and an SMS code,
 * page two collects the new password twice. onCreate binds the step indicator, inflates both pages
 * and wires their widgets. From then on onClick drives the flow: the get-code link sends a code
 * request, the next button checks page one and moves to page two, and submit checks both pages and
 * sends the reset request. Each request sits in a field while in flight, and its static callback
 * dismisses the shared progressDialog and clears that field in onFinish. A successful code request
 * starts a 60-second countdown, which CountdownHandler shows.
 */
package com.alrofen.playtrip2_guide;

import com.telbetra.hct_guide.widget.pic.PicPagerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.alrofen.playtrip2_guide.utils.ToastUtils;
import com.telbetra.hct_guide.util.CommonUtils;
import com.alrofen.playtrip2_guide.widget.ButtonBackgrounds;

import java.util.ArrayList;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener {

	/**
	 * fillPagers inflates these in order, so index 0 is the phone/code page and index 1 the
	 * password page. refreshPages and switchPageIndicator rely on exactly these two positions.
	 */
	private static final int[] pagerLayouts={R.layout.forget_password_pager_info,R.layout.forget_password_pager_password};
    
    private App app;
    /**
     * Lets the static nested callbacks use the Activity as the context for toasts and dialogs and
     * call finish on it.
     */
    Activity activity;
    
    private ViewPager viewPager;
    /**
     * Holds the inflated page roots; the page init methods look up widgets inside these views, not
     * in the activity layout.
     */
    private ArrayList<View> pagerViews;
    private PicPagerAdapter pagerAdapter;
    private RelativeLayout pageOne;
    private RelativeLayout pageTwo;
    private TextView pageOneBack;
    private TextView pageOneWhite;
    private TextView pageTwoBack;
    private TextView pageTwoWhite;
    /**1/2 findPassword info*/
    private EditText phoneInput;
    private ToggleButton agreeToggle;
    private TextView termsText;
    private Button nextButton;
    /** verification code view */
    private EditText authCodeInput;
    /**
     * Visible while a new code may be requested; startCountdown and CountdownHandler swap it with
     * timeText.
     */
    TextView getCodeText;
    /**countdown*/
    TextView timeText;
    /**timer*/
    boolean counting=false;
    /**the time left until next code request is allowed*/
    int countdown;
    /**2/2 set password */
    private TextView backText;
    private EditText passwordInput;
    private EditText confirmInput;
    private Button submitButton;
    /** request sms code */
    HttpRequest codeRequest;
    /** request submit change password */
    HttpRequest submitRequest;
    /** loading indicator dialog */
    AlertDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		app = (App)this.getApplicationContext();
		setContentView(R.layout.activity_forget_password);
		// bindViews runs first because onPageSelected updates the indicator views it looks up.
		bindViews();
		initPager();
	}
	/**
	 * Builds the page list, hands it to PicPagerAdapter and binds each page's widgets. It then
	 * registers this activity as page listener, so both swipes and setCurrentItem calls update the
	 * indicator.
	 */
	private void initPager() {
		pagerViews=new ArrayList<View>();
		fillPagers(pagerViews,pagerLayouts);
		pagerAdapter=new PicPagerAdapter(this,pagerViews);
		viewPager.setAdapter(pagerAdapter);
		refreshPages();
		viewPager.setOnPageChangeListener(this);
		pagerAdapter.notifyDataSetChanged();
	} 
	/**
	 * Decodes the drawable resource to a bitmap and lets ButtonBackgrounds build the background.
	 * View.setBackground exists only from API 16, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	private void setButtonBackground(Button button, int resid) {
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resid);
		Drawable background = ButtonBackgrounds.fromBitmap(bitmap);
		button.setBackground(background);
	}
	/**
	 * 请求发送验证码
	 */
	private void requestCode(String mobile) {
		// A non-null codeRequest means a request is still in flight, so further taps do nothing
		// until CodeRequestCallback.onFinish clears it.
		if(codeRequest==null) {
			String url=ApiUrls.SEND_CODE;
			codeRequest = HttpRequest.create(url).addParam("mobile",mobile);
			codeRequest.execute(new CodeRequestCallback(this));
		}
	}
	
	/**
	 * 请求提交修改密码
	 */
	private void submitPassword(String mobile,String password,String code) {
		// Same one-at-a-time guard; mobile, passWord and code go as request parameters, and
		// ResetRequestCallback.onFinish clears the field.
		if(submitRequest==null) {
			String url=ApiUrls.RESET_PASSWORD;
			submitRequest = HttpRequest.create(url).addParam("mobile",mobile).addParam("passWord", password).addParam("code",code);
			submitRequest.execute(new ResetRequestCallback(this));
		}
	}
	/**
	 * 填充ViewPager的视图
	 * @param views
	 * @param pagerLayouts
	 */
	private void fillPagers(ArrayList<View> views, int[] pagerLayouts) {
		// One view per layout id, inflated without a parent; the adapter attaches them later.
		for(int i=0;i<pagerLayouts.length;i++) {
			views.add(LayoutInflater.from(this).inflate(pagerLayouts[i], null));
		}
	}
	/**
	 * get throws if fewer than two views were inflated; the null checks only skip binding for a
	 * null entry.
	 */
	private void refreshPages() {
		if(pagerViews.get(0)!=null)
			initInfoPage();
		if(pagerViews.get(1)!=null)
			initPasswordPage();
	}
	private void initPasswordPage() {
        backText=(TextView) pagerViews.get(1).findViewById(R.id.forget_password_pager_back);
        passwordInput=(EditText)pagerViews.get(1).findViewById(R.id.forget_password_pager_first);
        confirmInput=(EditText)pagerViews.get(1).findViewById(R.id.forget_password_pager_confirm);
        submitButton=(Button) pagerViews.get(1).findViewById(R.id.forget_password_pager_submit);
        setButtonBackground(submitButton,R.drawable.register_button_blue);
        submitButton.setOnClickListener(this);
        backText.setOnClickListener(this);
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void switchPageIndicator(int position) {
		// Position 0 shows step one's active marker and step two's inactive one; position 1 is the
		// reverse. Any other position leaves the indicator as it is.
		switch (position) {
		case 0:
			pageOneBack.setVisibility(View.VISIBLE);
			pageOneWhite.setVisibility(View.GONE);
			pageTwoBack.setVisibility(View.GONE);
			pageTwoWhite.setVisibility(View.VISIBLE);
			break;
		case 1:
			pageOneBack.setVisibility(View.GONE);
			pageOneWhite.setVisibility(View.VISIBLE);
			pageTwoBack.setVisibility(View.VISIBLE);
			pageTwoWhite.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * Also binds timeText, which CountdownHandler updates. Only the get-code link and the next
	 * button get click listeners here.
	 */
	private void initInfoPage() {
        phoneInput=(EditText) pagerViews.get(0).findViewById(R.id.forget_password_info_phone);
        agreeToggle=(ToggleButton)pagerViews.get(0).findViewById(R.id.forget_password_info_choose);
        termsText=(TextView)pagerViews.get(0).findViewById(R.id.forget_password_info_terms);
        nextButton=(Button) pagerViews.get(0).findViewById(R.id.forget_password_info_next_btn);
        timeText=(TextView) pagerViews.get(0).findViewById(R.id.forget_password_info_time);
        authCodeInput=(EditText) pagerViews.get(0).findViewById(R.id.pager_forget_info_auth);
        getCodeText=(TextView) pagerViews.get(0).findViewById(R.id.pager_forget_info_get_time);
        setButtonBackground(nextButton,R.drawable.register_button_blue);
        getCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
	}
	private void bindViews() {
		this.viewPager=(ViewPager) findViewById(R.id.forget_password_view_pager);
		this.pageOne=(RelativeLayout) findViewById(R.id.forget_password_p1);
		this.pageTwo=(RelativeLayout) findViewById(R.id.forget_password_p2);
		this.pageOneBack=(TextView) findViewById(R.id.forget_password_p1_back);
		this.pageOneWhite=(TextView) findViewById(R.id.forget_password_p1_white);
		this.pageTwoBack=(TextView) findViewById(R.id.forget_password_p2_back);
		this.pageTwoWhite=(TextView) findViewById(R.id.forget_password_p2_white);
	}
	/**
	 * Called from CodeRequestCallback.onSuccess. It sets countdown to 60, swaps the get-code link
	 * for the disabled timer text and sets counting before starting CountdownThread.
	 * CountdownHandler redraws the current countdown on message 1 and restores the link on -1.
	 */
	final void startCountdown() {
		countdown=60;
		getCodeText.setVisibility(View.GONE);
		timeText.setVisibility(View.VISIBLE);
		timeText.setEnabled(false);
		timeText.setText(countdown+"s重新获取");
		counting=true;
		new CountdownThread(this).start();
	}
	/**
	 * Created while the activity's fields are initialised, so it binds to the main thread's
	 * looper; this is what lets its messages update views.
	 */
	Handler handler=new CountdownHandler(this);
	@Override
	public void onPageSelected(int position) {
		switchPageIndicator(position);
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pager_forget_info_get_time:
				String phone=phoneInput.getText().toString();
				// countdown is an int field that starts at 0, so the first tap passes. While it is
				// above 0, a tap only reports the seconds left.
				if(countdown>0) {
					CommonUtils.showToast(activity, countdown+"秒后重新获取", 0);
				} else if(TextUtils.isEmpty(phone)) {
					CommonUtils.showToast(activity, "请输入手机号", 0);
				} else {
					requestCode(phone);
				}
				break;
			case R.id.forget_password_info_next_btn:
				String code=authCodeInput.getText().toString();
				if(TextUtils.isEmpty(code)) {
					CommonUtils.showToast(activity, "请输入验证码", 0);
					return;
				}
				phone=phoneInput.getText().toString();
				if(TextUtils.isEmpty(phone)) {
					CommonUtils.showToast(activity, "请输入手机号", 0);
					return;
				}
				// Only the length is checked: 11 to 14 characters pass, so a 10-character or
				// 15-character entry is rejected.
				if(phone.length()<11||phone.length()>14) {
					CommonUtils.showToast(activity, "手机号码不正确", 0);
					return;
				}
				// 4 to 6 characters, so a 4-digit code passes and a 3-digit one is rejected.
				if(code.length()<4||code.length()>6) {
					CommonUtils.showToast(activity, "验证码不正确", 0);
					return;
				}
				// Clears both password fields each time page two is entered, so entries from an
				// earlier visit are not reused.
				viewPager.setCurrentItem(1);
				passwordInput.setText("");
				confirmInput.setText("");
				break;
			case R.id.forget_password_pager_back:
				viewPager.setCurrentItem(0);
				break;
			case R.id.forget_password_pager_submit:
				// Submit reads the page-one fields from the views again, so they are checked here
				// too rather than trusting an earlier next-button tap.
				phone=phoneInput.getText().toString();
				if(TextUtils.isEmpty(phone)) {
					CommonUtils.showToast(activity, "请输入手机号", 0);
					return;
				}
				code=authCodeInput.getText().toString();
				if(TextUtils.isEmpty(code)) {
					CommonUtils.showToast(activity, "请输入验证码", 0);
					return;
				}
				if(phone.length()<11||phone.length()>14) {
					CommonUtils.showToast(activity, "手机号码不正确", 0);
					return;
				}
				if(code.length()<4||code.length()>6) {
					CommonUtils.showToast(activity, "验证码不正确", 0);
					return;
				}
                String password=this.passwordInput.getText().toString();
                if(TextUtils.isEmpty(password)) {
                    CommonUtils.showToast(activity, "请输入密码", 0);
                    return;
                }
                String confirm=this.confirmInput.getText().toString();
                if(TextUtils.isEmpty(confirm)) {
                    CommonUtils.showToast(activity, "请确认密码", 0);
                    return;
                }
                if(!password.equals(confirm)) {
                    CommonUtils.showToast(activity, "两次密码不匹配", 0);
                    return;
                }
                // Runs after the match check: 6 to 24 equal characters go on to submitPassword,
                // while 5 or 25 are rejected.
                if(password.length()<6||password.length()>24) {
                    CommonUtils.showToast(activity, "请输入6-24位密码", 0);
                    return;
                } else {
                	submitPassword(phone, password,code);
                }
				break;
			default:
				break;
		}
	}

	/**
	 * Static, so it reaches the activity only through its own field. It reads countdown when each
	 * message is handled, so it shows whatever value is current at that moment.
	 */
	static class CountdownHandler extends Handler {
		final ForgetPasswordActivity activity;

		CountdownHandler(ForgetPasswordActivity forgetpasswordactivity) {
			super();
			this.activity = forgetpasswordactivity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
	                case 1:
	                    activity.timeText.setEnabled(false);
	                    activity.timeText.setText(activity.countdown + "s重新获取");
	                    break;

	                // Ends the countdown display by showing the get-code link again; the countdown
	                // field is left as it is.
	                case -1: 
	                    activity.timeText.setVisibility(View.GONE);
	                    activity.getCodeText.setVisibility(View.VISIBLE);
	                    break;
	            
	            
	            default:
	                break;
	        }
	    }
	}

	/**
	 * onStart shows the progress dialog. onFinish dismisses it and clears codeRequest, so a new
	 * request is allowed. onSuccess starts the countdown only when the parsed response has success
	 * equal to 1.
	 */
	static class CodeRequestCallback implements RequestCallback2 {
		final ForgetPasswordActivity activity;

		CodeRequestCallback(ForgetPasswordActivity forgetpasswordactivity) {
			activity = forgetpasswordactivity;
		}

		@Override
		public void onCancel(HttpRequest hrequest) {
		}

		@Override
		public void onFailure(HttpRequest hrequest, String exception) {
			ResponseUtils.showError(activity.activity, exception);
		}

		@Override
		public void onFinish(HttpRequest hrequest) {
			// Expects onStart to have set progressDialog; both callbacks share this one field.
			activity.progressDialog.dismiss();
			activity.codeRequest = null;
		}

		@Override
		public void onStart(HttpRequest hrequest) {
			activity.progressDialog = ToastUtils.showProgressDialog(activity.activity, "提示", "正在获取验证码，请稍后...",
					new CodeRequestCancelListener(this, hrequest));
		}

		@Override
		public void onSuccess(HttpRequest hrequest, String obj) {
			System.out.println((new StringBuilder("result==========")).append(obj).toString());
			Response response = Response.parse(obj);
			// A null parse result gets a fixed failure toast. A parsed response with any success
			// value other than 1 shows the server's message.
			if (response != null) {
				if (response.success == 1) {
					CommonUtils.showToast(activity.activity, response.message, 0);
					activity.startCountdown();
				} else {
					CommonUtils.showToast(activity.activity, response.message, 0);
				}
			} else {
				CommonUtils.showToast(activity.activity, "获取验证码失败", 0);
			}
		}

		/**
		 * Cancelling the progress dialog cancels the HTTP request it was created for.
		 */
		static class CodeRequestCancelListener implements DialogInterface.OnCancelListener {
			final CodeRequestCallback callback;
			private final HttpRequest request;

			CodeRequestCancelListener(CodeRequestCallback codeRequestCallback, HttpRequest httprequest) {
				callback = codeRequestCallback;
				request = httprequest;
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				request.cancel();
			}
		}
	}

	/**
	 * Same lifecycle as CodeRequestCallback, applied to the reset request and submitRequest.
	 */
	static class ResetRequestCallback implements RequestCallback2 {
		final ForgetPasswordActivity activity;

		ResetRequestCallback(ForgetPasswordActivity forgetpasswordactivity) {
			activity = forgetpasswordactivity;
		}

		@Override
		public void onCancel(HttpRequest hrequest) {
		}

		@Override
		public void onFailure(HttpRequest hrequest, String exception) {
			ResponseUtils.showError(activity.activity, exception);
		}

		@Override
		public void onFinish(HttpRequest hrequest) {
			activity.progressDialog.dismiss();
			activity.submitRequest = null;
		}

		@Override
		public void onStart(HttpRequest hrequest) {
			activity.progressDialog = ToastUtils.showProgressDialog(activity.activity, "提示", "正在注册，请稍后...",
					new ResetRequestCancelListener(this, hrequest));
		}

		@Override
		public void onSuccess(HttpRequest hrequest, String obj) {
			System.out.println((new StringBuilder("result==========")).append(obj).toString());
			Response response = Response.parse(obj);
			if (response != null) {
				if (response.success == 1) {
					// On success the caller receives RESULT_OK, and the server message is toasted
					// after finish has been requested.
					activity.activity.setResult(Activity.RESULT_OK);
					activity.activity.finish();
					CommonUtils.showToast(activity.activity, response.message, 0);
				} else {
					CommonUtils.showToast(activity.activity, response.message, 0);
				}
			} else {
				CommonUtils.showToast(activity.activity, "修改密码失败", 0);
			}
		}

		/**
		 * Cancelling the reset progress dialog cancels the reset request.
		 */
		static class ResetRequestCancelListener implements DialogInterface.OnCancelListener {
			final ResetRequestCallback callback;
			private final HttpRequest request;

			ResetRequestCancelListener(ResetRequestCallback resetRequestCallback, HttpRequest httprequest) {
				callback = resetRequestCallback;
				request = httprequest;
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				request.cancel();
			}
		}
	}
}
