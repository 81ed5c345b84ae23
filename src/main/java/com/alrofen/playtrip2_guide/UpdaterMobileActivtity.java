/*
 * Walks a signed-in user through changing the account mobile number across four pages in a
 * StaticViewPager: a choice page, an SMS check of the current number, entry of the new number, and
 * an SMS check of the new number. Every button click goes to onClick, which validates input and
 * starts one of four HttpRequest calls. Each call's success handler moves the pager forward, so a
 * page advances only when the server answers success == 1. Each request sits in a field that is
 * non-null while in flight, which blocks repeat taps, and onFinish clears it and dismisses the
 * progress dialog that onStart opened.
 */
package com.alrofen.playtrip2_guide;

import com.telbetra.hct_guide.widget.pic.PicPagerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.alrofen.playtrip2_guide.utils.StaticViewPager;
import com.alrofen.playtrip2_guide.utils.ToastUtils;
import com.alrofen.playtrip2_guide.widget.ButtonBackgrounds;

import java.util.ArrayList;
import java.util.List;
import com.telbetra.hct_guide.util.CommonUtils;

/**
 * 修改手机的Activity
 * 
 */
@SuppressLint("NewApi")
public class UpdaterMobileActivtity extends Activity implements OnClickListener, OnPageChangeListener{
	/**
	 * viewpager显示的布局id
	 */
	private static final int[] pageLayouts = new int[] { R.layout.updater_mobile_choose_pager,
			R.layout.updater_mobile_auth, R.layout.new_mobile_pager, R.layout.mobile_ok };

	/**
	 * Holds the four flow pages; its index (0 to 3) matches pageLayouts and drives goBack and
	 * updateTitle.
	 */
	StaticViewPager pager; // 安全校验界面
	private ImageButton backButton; // 返回按钮
	private TextView titleView; // 标题

	private Activity activity;
	private App app;
	private List<View> pages;
	private PicPagerAdapter pagerAdapter;
	
	/**
	 * Taken from the intent extra "value" and used only for the masked display on page two; every
	 * request sends app.user.mobileNumber instead.
	 */
	private String currentMobile; // 当前的手机号码
	
	/**
	 * 校验页面逻辑
	 */
	AlertDialog verifyDialog; // 验证旧手机时显示的转圈等待窗口
	/**
	 * Non-null only while the old-number check runs; verifyOldMobile ignores new calls until
	 * onFinish resets it.
	 */
	HttpRequest verifyRequest; // 验证旧手机的请求
	
	/**
	 * 获取验证码页面逻辑
	 */
	AlertDialog sendCodeDialog; // 获取验证码等待窗口
	HttpRequest sendCodeRequest; // 获取验证码请求
	AlertDialog submitDialog; // 提交验证码等待窗口
	HttpRequest  submitCodeRequest; // 提交验证码
	AlertDialog sendNewMobileDialog;
	HttpRequest sendNewMobileRequest;
	/**
	 * 1号页面布局
	 */
	private Button complainButton; // 申诉按钮
	private Button changeMobileButton; // 修改号码按钮
	

	/**
	 * 2号布局
	 */
	private TextView authMobileView; // 显示修改号码
	TextView getCodeView; // 获取验证码
	TextView timeView; // 获取验证码时显示的倒计时控件
	private EditText authCodeEdit; // 验证码
	private Button authNextButton; // 下一步按钮
	
	/**
	 * 3 号布局
	 */
	private TextView newMobileCountryView; // 国家
	private EditText newMobileEdit; // 新手机号码
	private Button newMobileNextButton; // 下一步按钮
	
	/**
	 * 4 号布局
	 */
	TextView okMobileView; // 显示要修改的手机号码
	private EditText okAuthEdit;
	private Button okNextButton;
	
	
	
	/**
	 * 读取intent传进来的数据
	 */
	private void readMobileExtra(){
		// Must run before initPages, because bindAuthViews reads currentMobile through
		// showMaskedMobile.
		currentMobile = getIntent().getStringExtra("value");
	}
	

	/**
	 * 给btn设置背景
	 * 
	 * @param button
	 */
	private void setButtonBackground(Button button, int normalResId) {
		// Decodes the resource into a Bitmap and wraps it with ButtonBackgrounds to build the
		// background drawable.
		Bitmap normal = BitmapFactory.decodeResource(getResources(), normalResId);
		button.setBackground(ButtonBackgrounds.fromBitmap(normal));
	}
	
	private void confirmNewMobile(final String number){
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.dialog_update_mobile, null);
		TextView mobileView = (TextView) view.findViewById(R.id.dialog_update_mobile_number);
		// The +86 prefix appears only in this confirmation; the request that follows sends the
		// bare number.
		mobileView.setText("+86" + number);
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		// The custom layout is installed on the window after show(), so the button lookups below
		// search this view.
		dialog.getWindow().setContentView(view);
		// 设置点击按钮时关闭dialog
		dialog.getWindow().findViewById(R.id.dialog_update_mobile_no).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getWindow().findViewById(R.id.dialog_update_mobile_yes).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The confirm dialog closes first, so only the progress dialog from
				// sendNewMobileCode stays on screen.
				sendNewMobileCode(number);
			}
		});
	}
	
	/**
	 * 发送确认新手机号码
	 */
	private void sendNewMobileCode(final String number){
		// Guards against double taps: a second call does nothing while this request is pending.
		if(sendNewMobileRequest == null){
			// Asks for a code to be sent to the new number, with the app's access token as a
			// header.
			sendNewMobileRequest = HttpRequest.create(ApiUrls.SEND_VERIFY_CODE).addHeader("accessToken", app.token).addParam("mobile",number);
			sendNewMobileRequest.execute(new RequestCallback2() {
				
				@Override
				public void onFailure(HttpRequest request, String responseString) {
					ResponseUtils.showError(activity, responseString);
				}
				
				@Override
				public void onFinish(HttpRequest request) {
					// Clearing the field lets the user send again after this attempt ends.
					sendNewMobileRequest = null;
					sendNewMobileDialog.dismiss();
				}
				
				@Override
				public void onCancel(HttpRequest request) {
					
				}
				
				@Override
				public void onSuccess(HttpRequest request, String responseString) {
					Response response = Response.parse(responseString);
					if(response.success == 1){
						CommonUtils.showToast(activity,response.message , 0);
						// On success the pager moves to page 3 and the number is stored in
						// okMobileView, whose text onOkNext later submits as the new number.
						pager.setCurrentItem(3);
						okMobileView.setText(number);
					}
					else{
						CommonUtils.showToast(activity, response.message, 0);
					}
				}
				
				@Override
				public void onStart(HttpRequest request) {
					sendNewMobileDialog = ToastUtils.showProgressDialog(activity, "提示","正在获取验证码，请稍后...",new OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the progress dialog cancels the pending request.
							request.cancel();
						}
					});
				}
			});
		}
	}
	
	/**
	 * 提交新手机验证码
	 */
	private void verifyNewMobile(final String code,final String number){
		// Same guard: taps are ignored while a submit is pending.
		if(submitCodeRequest == null){
			// Sends the new number together with the code the user received on it.
			submitCodeRequest = HttpRequest.create(ApiUrls.UPDATE_MOBILE).addHeader("accessToken", app.token).addParam("mobile", number).addParam("code", code);
			submitCodeRequest.execute(new RequestCallback2() {
				
				@Override
				public void onFailure(HttpRequest request, String responseString) {
					ResponseUtils.showError(activity, responseString);
				}
				
				@Override
				public void onFinish(HttpRequest request) {
					submitCodeRequest = null;
					submitDialog.dismiss();
				}
				
				@Override
				public void onCancel(HttpRequest request) {
					
				}
				
				@Override
				public void onSuccess(HttpRequest request, String responseString) {
					Response response = Response.parse(responseString);
					if(response.success == 1){
						CommonUtils.showToast(activity, response.message, 0);
						// Updates the cached user in place and passes it to setUser so the stored
						// user carries the new number.
						app.user.mobileNumber = number; // 更新当前user对象
						app.setUser(app.user);
						// 发送广播通知更新用户信息
						Intent i = new Intent("update_user");
						// Broadcasts the action update_user before the activity closes.
						sendBroadcast(i);
						finish();
					} // 修改成功，关闭页面
					else{
						CommonUtils.showToast(activity, response.message, 0);
					} // 验证码验证失败，显示失败原因
				}
				
				@Override
				public void onStart(HttpRequest request) {
					submitDialog = ToastUtils.showProgressDialog(activity, "提示","正在获取验证码，请稍后...",new OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							request.cancel();
						}
					});
				}
			});
		}
	}
	
	
	/**
	 * 添加页面view
	 * 
	 * @param views
	 */
	private void addPageViews(List<View> views, int[] layouts) {
		// Inflates each layout in order without a parent, so list index i matches pageLayouts[i]
		// and the pager position.
		for (int i = 0; i < layouts.length; i++) {
			views.add(LayoutInflater.from(activity).inflate(
					layouts[i], null));
		}
	}

	/**
	 * 初始化页面
	 */
	private void initPages() {
		pages = new ArrayList<View>();
		addPageViews(pages, pageLayouts);
		pagerAdapter = new PicPagerAdapter(this, pages);
		pager.setAdapter(pagerAdapter);
		// Page views are bound only after inflation, since each bind method looks up its views
		// inside pages.get(n).
		initPageViews();
		pager.setCurrentItem(0);
		// Page changes are routed to onPageSelected, which updates the title.
		pager.setOnPageChangeListener(this);
		pagerAdapter.notifyDataSetChanged();
	}
	
	private void initPageViews(){
		// Index order follows pageLayouts: 0 choice, 1 old-number check, 2 new number, 3
		// new-number check.
		if(pages.get(0) != null)
			bindChooseViews();
		if(pages.get(1) != null)
			bindAuthViews();
		if(pages.get(2) != null)
			bindNewMobileViews();
		if(pages.get(3) != null)
			bindOkViews();
	}
	
	/**
	 * 根据当前页面设置标题
	 * @param position
	 */
	private void updateTitle(int position){
		// Pages 0 to 2 share the security-check title and page 3 asks for the code; any other
		// position leaves the title unchanged.
		switch (position) {
		case 0:
			titleView.setText("安全校验");
			break;
		case 1:
			titleView.setText("安全校验");
			break;
		case 2:
			titleView.setText("安全校验");
			break;

		case 3:
			titleView.setText("请填写验证码");
			break;
		}
	}
	/**
	 * 提交旧手机验证码
	 * @param code
	 */
	private void verifyOldMobile(final String code){
		if(verifyRequest == null){
			// Checks the code against the stored account number, app.user.mobileNumber, not
			// against the intent extra.
			verifyRequest = HttpRequest.create(ApiUrls.CHECK_MOBILE_CODE).addHeader("accessToken", app.token).addParam("mobile", app.user.mobileNumber).addParam("code", code);
			verifyRequest.execute(new RequestCallback2() {
				
				@Override
				public void onFailure(HttpRequest request, String responseString) {
					ResponseUtils.showError(activity,responseString);
				}
				
				@Override
				public void onFinish(HttpRequest request) {
					verifyRequest = null;
					verifyDialog.dismiss();
				}
				
				@Override
				public void onCancel(HttpRequest request) {
					
				}
				
				@Override
				public void onSuccess(HttpRequest request, String responseString) {
					Response response = Response.parse(responseString);
					if(response.success == 1){
						CommonUtils.showToast(activity, response.message, 0);
						// Success opens page 2 for the new number; on failure the user stays on
						// page 1 and sees the server message.
						pager.setCurrentItem(2);
					} // 验证成功，跳转到下一个页面
					else{
						CommonUtils.showToast(activity, response.message, 0);
					} // 验证码验证失败，显示失败原因
				}
				
				@Override
				public void onStart(HttpRequest request) {
					verifyDialog = ToastUtils.showProgressDialog(activity, "提示", "正在验证，请稍后...", new OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) { // 取消请求
							request.cancel();
						}
					});
				}
			});
		}
	}

	private void bindViews() {
		// These views belong to the activity layout rather than to the pager pages, so they are
		// found directly on the activity.
		pager = (StaticViewPager) findViewById(R.id.secure_pager);
		backButton = (ImageButton) findViewById(R.id.updater_mobile_back);
		titleView = (TextView) findViewById(R.id.updater_mobile_title);
		// The back button shares onClick with the page buttons and is told apart by its view id.
		backButton.setOnClickListener(this);
	}
	
	/**
	 * 查找第一个页面的views
	 */
	private void bindChooseViews(){
		complainButton = (Button) pages.get(0).findViewById(R.id.complain);
		changeMobileButton = (Button) pages.get(0).findViewById(R.id.updater_mobile);
		complainButton.setOnClickListener(this);
		changeMobileButton.setOnClickListener(this);
	}
	
	/**
	 * 绑定第二个界面的views
	 */
	private void bindAuthViews(){
		authMobileView = (TextView) pages.get(1).findViewById(R.id.auth_mobile);
		getCodeView = (TextView) pages.get(1).findViewById(R.id.auth_get_time);
		timeView = (TextView) pages.get(1).findViewById(R.id.auth_time);
		authCodeEdit = (EditText) pages.get(1).findViewById(R.id.auth_ed);
		authNextButton = (Button) pages.get(1).findViewById(R.id.auth_next);
		setButtonBackground(authNextButton, R.drawable.button_green);
		
		// 对手机号码进行操作，星号代替中间四位 
		showMaskedMobile();
		
		/**
		 * 对各个按钮添加onclick事件
		 */
		getCodeView.setOnClickListener(this);
		authNextButton.setOnClickListener(this);
	}
	/**
	 * 展示带*的号码
	 */
	private void showMaskedMobile(){
		// Masks characters 4 to 7. For 13812345678, substring(0,3) gives 138 and substring(7)
		// gives 5678, so the result is 138****5678; the number needs at least 7 characters. When
		// the extra equals 暂无, the view keeps its layout text.
		if(!currentMobile.equals("暂无")){ // 手机号码不为"暂无"
			authMobileView.setText(new StringBuilder(currentMobile.substring(0,3)).append("****").append(currentMobile.substring(7)).toString());
		}
	}
	/**
	 * 绑定第三个界面的views
	 */
	private void bindNewMobileViews() {
		newMobileCountryView = (TextView) pages.get(2).findViewById(R.id.new_mobile_country);
		newMobileEdit = (EditText) pages.get(2).findViewById(R.id.new_mobile_ed);
		newMobileNextButton = (Button) pages.get(2).findViewById(R.id.new_mobile_next);
		setButtonBackground(newMobileNextButton, R.drawable.button_green);
		/**
		 * 对各个按钮添加onclick事件
		 */
		newMobileNextButton.setOnClickListener(this);
	}
	/**
	 * 绑定第四个界面的views
	 */
	private void bindOkViews() {
		okMobileView = (TextView) pages.get(3).findViewById(R.id.ok_mobile);
		okAuthEdit = (EditText) pages.get(3).findViewById(R.id.ok_auth);
		okNextButton = (Button) pages.get(3).findViewById(R.id.ok_next);
		
		/**
		 * 对各个按钮添加onclick事件
		 */
		setButtonBackground(okNextButton, R.drawable.button_green);
		okNextButton.setOnClickListener(this);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	// 页面切换后更新标题
	@Override
	public void onPageSelected(int position) {
		updateTitle(position);
	}

	@Override
	public void onClick(View v) {
		// A single dispatcher handles the back button and every page button, keyed by view id.
		switch (v.getId()) {
		case R.id.updater_mobile_back:
			goBack();
			break;
		case R.id.ok_next:
			onOkNext();
			break;
		case R.id.new_mobile_next:
			onNewMobileNext();
			break;
		case R.id.auth_get_time:
			sendAuthCode();
			break;
		case R.id.auth_next:
			// The code must have 4 to 6 characters before the old number is verified: 12345
			// passes, while 123 shows an error toast.
			String authCode = authCodeEdit.getText().toString();
			if(TextUtils.isEmpty(authCode)){
				CommonUtils.showToast(activity, "请输入验证码",0);
			}
			else{
				if(authCode.length() < 4 || authCode.length() > 6){ // 验证码长度在4-6位
					CommonUtils.showToast(activity, "验证码不正确", 0);
				}
				else{
					verifyOldMobile(authCode);
				} 
			}
			break;
		case R.id.complain: // 暂不支持申诉功能
			CommonUtils.showToast(activity, "暂不支持此功能", 0);
			break;
		case R.id.updater_mobile: // 开始修改流程
			// Starting the flow shows page 1 and at once requests a code for the current number.
			pager.setCurrentItem(1);
			sendAuthCode();
			break;
		}

	}
	/**
	 * 点击下一步
	 */
	private void onOkNext(){
		String code = okAuthEdit.getText().toString();
		if(TextUtils.isEmpty(code)){
			CommonUtils.showToast(activity, "请输入验证码",0);
		}else{
			// Uses the same 4 to 6 character rule as the old-number code.
			if(code.length()<4||code.length()>6){
				CommonUtils.showToast(activity, "验证码不正确", 0);
			}
			else{
				// The target number comes from okMobileView, which sendNewMobileCode's success
				// handler fills in, not from the page 2 edit field.
				verifyNewMobile(code, okMobileView.getText().toString());
			}
		}
	}
	/**
	 * 点击确定修改下一步
	 */
	private void onNewMobileNext() {
		String number = newMobileEdit.getText().toString();
		if(TextUtils.isEmpty(number)){
			CommonUtils.showToast(activity, "请输入手机号",0);
		}
		else{
			// Accepts 11 to 14 characters, and the number must differ from the stored one before
			// the confirm dialog opens.
			if(number.length() < 11 || number.length() > 14){
				CommonUtils.showToast(activity, "手机号码不正确", 0);
			}else{
				/**
				 * 判断新手机号是否和原手机号一致
				 */
				if(app.user.mobileNumber.equals(number)){
					CommonUtils.showToast(activity, "手机号码未修改", 0);
				}
				else{
					confirmNewMobile(number);
					
				}
			}
		}
		
		
	}

	private void goBack() {
		// Steps back one page; on page 0 the activity closes.
		switch (pager.getCurrentItem()) {
		case 0: // 退出
			finish();
			break;
		case 1:
			pager.setCurrentItem(0);
			break;
		case 2:
			pager.setCurrentItem(1);
			break;
		case 3:
			pager.setCurrentItem(2);
			break;
		}
	}
	
	/**
	 * 发送获取验证码请求
	 */
	private void sendAuthCode(){
		if(sendCodeRequest == null){
			// Unlike the other three requests, this one has no accessToken header and sends only
			// the stored number.
			sendCodeRequest = HttpRequest.create(ApiUrls.SEND_VERIFY_CODE).addParam("mobile", app.user.mobileNumber);
			Log.d("app.user.mobileNumber", app.user.mobileNumber);
			sendCodeRequest.execute(new RequestCallback2() {
				
				@Override
				public void onFailure(HttpRequest request, String responseString) {
					ResponseUtils.showError(activity,responseString);
				}
				
				@Override
				public void onFinish(HttpRequest request) {
					sendCodeDialog.dismiss();
					sendCodeRequest = null;
				}
				
				@Override
				public void onCancel(HttpRequest request) {
					
				}
				
				@Override
				public void onSuccess(HttpRequest request, String responseString) {
					Response response = Response.parse(responseString);
					if(response.success == 1){
						CommonUtils.showToast(activity, response.message, 0);
						// The countdown starts only after the server reports success.
						startCountdown();
					} 
					else{
						CommonUtils.showToast(activity, response.message, 0);
					} 
				}
				
				@Override
				public void onStart(HttpRequest request) {
					sendCodeDialog = ToastUtils.showProgressDialog(activity, "提示", "正在获取校验码，请稍后...", new OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							request.cancel();
						}
					});
				}
			});
		}
	}
	
	/**
	 * Seconds left, shown on timeView; startCountdown sets it to 60 and handler message 1 renders
	 * the current value.
	 */
	int countdown;
	boolean counting = false;

	final void startCountdown() {
		countdown = 60;
		// Hides the get-code link on page 1 behind the disabled countdown label until message -1
		// restores it.
		getCodeView.setVisibility(View.GONE);
		timeView.setVisibility(View.VISIBLE);
		timeView.setEnabled(false);
		timeView.setText(new StringBuilder().append(countdown).append("s重新获取").toString());
		counting = true;
		new CountdownThread(this).start();
	}
	
	/**
	 * 倒计时消息：1 更新剩余秒数，-1 恢复获取验证码按钮
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the main thread, so messages run on the
			// main looper and may touch views.
			switch (msg.what) {
			case 1:
				timeView.setEnabled(false);
				timeView.setText(new StringBuilder().append(countdown).append("秒重新获取").toString());
				break;
			case -1:
				timeView.setVisibility(View.GONE);
				getCodeView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field so anonymous callbacks and dialogs can use the activity as their
		// context.
		activity = this;
		app = (App) getApplicationContext();
		setContentView(R.layout.activity_secure_main);
		// Order matters: the extra is read before pages are bound, and bindViews finds the pager
		// before initPages uses it.
		readMobileExtra();
		bindViews();
		initPages();
	}

}
