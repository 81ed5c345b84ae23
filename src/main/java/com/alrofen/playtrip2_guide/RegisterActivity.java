/*
 * Runs a three-step sign-up inside one ViewPager: phone and SMS code, then password, then an
 * optional avatar and name. Paging is driven only by button handlers through setCurrentItem, and
 * onPageSelected keeps the three indicator pairs in step with the current page. The code request,
 * the register request and the profile-completion request each follow the same pattern: a
 * null-guarded HttpRequest field, a shared progress dialog opened in onStart and dismissed in
 * onFinish, and the field cleared in onFinish so the next tap can send again. Registration stores
 * the token that the later avatar upload and profile call need, so step three must follow a
 * successful register. Avatar images come from the picker or the camera, may pass through a crop
 * activity, and end in avatarPath.
 */
package com.alrofen.playtrip2_guide;

import com.telbetra.hct_guide.widget.pic.PicPagerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.TokenResponse;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.network.parser.UserResponse;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;
import com.alrofen.playtrip2_guide.utils.ImagePicker;
import com.alrofen.playtrip2_guide.utils.ImageUploader;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.util.FileCacheManager;
import com.alrofen.playtrip2_guide.utils.ToastUtils;
import com.alrofen.playtrip2_guide.utils.UploadListener;
import com.alrofen.playtrip2_guide.widget.ButtonBackgrounds;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import com.telbetra.hct_guide.util.CommonUtils;

@SuppressLint("NewApi")
@TargetApi(16)
public class RegisterActivity extends Activity implements android.support.v4.view.ViewPager.OnPageChangeListener, View.OnClickListener{
	/**
	 * Application object; it holds the access token and the logged-in user read and written by the
	 * request callbacks.
	 */
	App app;
	Activity activity;
	private TextView page1Back;
	/**
	 * Each page has a Back/White pair of indicator views; updatePageIndicator shows exactly one of
	 * each pair.
	 */
	private TextView page1White;
	private TextView page2Back;
	private TextView page2White;
	private TextView page3Back;
	private TextView page3White;
	ViewPager viewPager;
	//注册第一部分的控件
	private EditText phoneEdit;
	private ToggleButton agreeToggle;
	private TextView termsText;
	private Button loginButton;
	private EditText authEdit;
	TextView timeText, getTimeText;//获取验证码按钮
	/**
	 * Set to true when a countdown starts.
	 */
	boolean counting = false;//验证码是否正在计时
	/**
	 * Starts at zero, so the first tap on the get-code button is allowed; startCountdown sets it
	 * to 60, and any positive value blocks a new code request.
	 */
	int countdownSeconds;//验证码倒计时，单位：秒
	
	//第二部分的控件
	private TextView passwordBack;
	private EditText passwordEdit;
	private EditText confirmEdit;
	private Button submitButton;
	
	//第三部分的控件
	private CircleImageView portraitView;
	private EditText portraitEdit;
	private Button portraitButton;
	
	/**
	 * Index order matches PAGE_LAYOUTS: 0 is phone/code, 1 is password, 2 is avatar. The init
	 * methods and setCurrentItem calls rely on this order.
	 */
	private ArrayList<View> pageViews;
	private PicPagerAdapter pagerAdapter;
	
	/**
	 * Each request field is non-null only while that request is in flight; its method returns
	 * without sending while the field is set.
	 */
	HttpRequest codeRequest;//获取验证码请求
	HttpRequest registerRequest;//注册请求
	HttpRequest completeRequest;//完善信息请求
	AlertDialog progressDialog;//请求进行中的提示框
	/**
	 * Built with the token current at that moment; register rebuilds it once a new token arrives.
	 */
	ImageUploader imageUploader;//图片上传同步类

	private static final int[] PAGE_LAYOUTS = {R.layout.pager_register_info,
			R.layout.pager_register_password,R.layout.pager_register_portriet};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		app = (App) getApplicationContext();
		// At this point app.token is whatever the App held before registration.
		imageUploader = new ImageUploader(activity,app.token);
		setContentView(R.layout.activity_register);
		findViews();
		setupPages();
	}

	/**
	 * The adapter is set before the page widgets are looked up, and the page listener is attached
	 * only after that.
	 */
	private void setupPages() {
		pageViews = new ArrayList<View>();
		inflatePages(pageViews, PAGE_LAYOUTS);
		pagerAdapter = new PicPagerAdapter(this, pageViews);
		viewPager.setAdapter(pagerAdapter);
		initPageViews();
		viewPager.setOnPageChangeListener(this);
		pagerAdapter.notifyDataSetChanged();
	}
	
	private void findViews(){
		viewPager = (ViewPager) findViewById(R.id.register_view_pager);
		// 拦截触摸事件，禁止手动滑动翻页
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		page1Back = (TextView) findViewById(R.id.register_p1_back);
		page1White = (TextView) findViewById(R.id.register_p1_white);
		
		page2Back = (TextView) findViewById(R.id.register_p2_back);
		page2White = (TextView) findViewById(R.id.register_p2_white);

		page3Back = (TextView) findViewById(R.id.register_p3_back);
		page3White = (TextView) findViewById(R.id.register_p3_white);
	}

	/**
	 * Layouts are inflated with no parent and appended in order, so list position equals page
	 * index.
	 */
	private void inflatePages(ArrayList<View> pageViews, int[] pages) {
		for (int i = 0; i < pages.length; i++) {
			View pageView = LayoutInflater.from(this).inflate(
					PAGE_LAYOUTS[i], null);
			pageViews.add(pageView);
		}
	}
	
	/**
	 * 初始化每一页中的各个控件
	 */
	private void initPageViews() {		
		// get(2) needs at least three entries, so pageViews must be filled before this runs.
		if (pageViews.get(0) != null) {
			initPage1Views();
		}
		
		if (pageViews.get(1) != null) {
			initPage2Views();
		}
		
		if (pageViews.get(2) != null) {
			initPage3Views();
		}
		
	}

	/**
	 * Decodes the drawable resource to a bitmap and wraps it with ButtonBackgrounds before setting
	 * it as the button background.
	 */
	private void setButtonBackground(Button button, int resId){
		Drawable drawable = ButtonBackgrounds.fromBitmap(BitmapFactory
				.decodeResource(getResources(), resId));
		button.setBackground(drawable);
	}
	
	@SuppressLint("CutPasteId")
	private void initPage1Views(){
		phoneEdit = (EditText) pageViews.get(0).findViewById(
				R.id.pager_register_info_user);
		agreeToggle = (ToggleButton) pageViews.get(0).findViewById(R.id.pager_register_info_choose);
		termsText = (TextView) pageViews.get(0).findViewById(R.id.pager_register_info_terms);
		termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//加下划线
		termsText.setOnClickListener(this);
		loginButton = (Button) pageViews.get(0).findViewById(R.id.pager_register_info_login_btn);
		authEdit = (EditText) pageViews.get(0).findViewById(R.id.pager_register_info_auth);
		timeText = (TextView) pageViews.get(0).findViewById(R.id.pager_register_info_time);
		getTimeText = (TextView) pageViews.get(0).findViewById(R.id.pager_register_info_get_time);
		getTimeText.setOnClickListener(this);
		setButtonBackground(loginButton, R.drawable.register_button_blue);
		loginButton.setOnClickListener(this);
	}

	private void initPage2Views(){
		passwordBack = (TextView) pageViews.get(1).findViewById(R.id.pager_register_password_back);
		passwordEdit = (EditText) pageViews.get(1).findViewById(R.id.pager_register_password_first);
		confirmEdit = (EditText) pageViews.get(1).findViewById(R.id.pager_register_password_confirm);
		submitButton = (Button) pageViews.get(1).findViewById(R.id.pager_register_password_submit);
		setButtonBackground(submitButton, R.drawable.register_button_blue);
		submitButton.setOnClickListener(this);
		passwordBack.setOnClickListener(this);
	}
	
	private void initPage3Views(){
		portraitView = (CircleImageView) pageViews.get(2).findViewById(
				R.id.pager_register_portriet);
		portraitEdit = (EditText) pageViews.get(2).findViewById(R.id.pager_register_portriet_ed);
		portraitButton = (Button) pageViews.get(2).findViewById(R.id.pager_register_portriet_btn);
		setButtonBackground(portraitButton, R.drawable.register_button_blue);
		portraitView.setOnClickListener(this);
		portraitEdit.setOnClickListener(this);
		portraitButton.setOnClickListener(this);
	}
	
	@Override
	public void onPageScrollStateChanged(int actionState) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		updatePageIndicator(position);
	}
	
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@TargetApi(16)
	private void updatePageIndicator(int position){
		switch (position) {
		case 0:
			page1Back.setVisibility(View.VISIBLE);
			page1White.setVisibility(View.GONE);
			page2Back.setVisibility(View.GONE);
			page2White.setVisibility(View.VISIBLE);
			page3Back.setVisibility(View.GONE);
			page3White.setVisibility(View.VISIBLE);
			break;
		case 1:
			page1Back.setVisibility(View.GONE);
			page1White.setVisibility(View.VISIBLE);
			page2Back.setVisibility(View.VISIBLE);
			page2White.setVisibility(View.GONE);
			page3Back.setVisibility(View.GONE);
			page3White.setVisibility(View.VISIBLE);
			break;
		case 2:
			page1Back.setVisibility(View.GONE);
			page1White.setVisibility(View.VISIBLE);
			page2Back.setVisibility(View.GONE);
			page2White.setVisibility(View.VISIBLE);
			page3Back.setVisibility(View.VISIBLE);
			page3White.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pager_register_info_get_time:
			// 获取验证码
			if (countdownSeconds > 0) {
				CommonUtils.showToast(activity, countdownSeconds + "秒后重新获取",
						Toast.LENGTH_SHORT);
				return;
			}
			String cellphone = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(cellphone)) {
				CommonUtils.showToast(activity, "请输入手机号", Toast.LENGTH_SHORT);
				return;
			}
			requestCode(cellphone);
			break;
		case R.id.pager_register_info_terms:
			Intent it = new Intent(RegisterActivity.this,LicenceActivity.class);
			startActivity(it);
			break;
		// This step sends nothing; it only checks the input locally before moving to the password
		// page.
		case R.id.pager_register_info_login_btn:
			// 登录按钮
			String cellphone2 = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(cellphone2)) {
				CommonUtils.showToast(activity, "请输入手机号", Toast.LENGTH_SHORT);
				return;
			}
			String code = authEdit.getText().toString();
			if (TextUtils.isEmpty(code)) {
				CommonUtils.showToast(activity, "请输入验证码", Toast.LENGTH_SHORT);
				return;
			}
			// Phone length must be 11 to 14 characters, so "1380013800" (10) is rejected and a
			// 13-digit number with a country prefix passes.
			if (cellphone2.length() < 11 || cellphone2.length() > 14) {
				CommonUtils.showToast(activity, "手机号码不正确", Toast.LENGTH_SHORT);
				return;
			}
			// A code must be 4 to 6 characters long; "12345" passes, "123" does not.
			if (code.length() < 4 || code.length() > 6) {
				CommonUtils.showToast(activity, "验证码不正确", Toast.LENGTH_SHORT);
				return;
			}
			if (agreeToggle.isChecked() == false) {
				CommonUtils.showToast(activity, "请阅读并同意服务条款", Toast.LENGTH_SHORT);
				return;
			}
			viewPager.setCurrentItem(1);
			// Both password fields are cleared each time the page is entered, so stale input is
			// never submitted.
			passwordEdit.setText("");
			confirmEdit.setText("");
			break;
		case R.id.pager_register_password_back:
			viewPager.setCurrentItem(0);
			break;
		// The phone and code checks are repeated because those fields stay editable on page 0 and
		// the user can go back and change them.
		case R.id.pager_register_password_submit:
			// 注册
			String cellphone3 = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(cellphone3)) {
				CommonUtils.showToast(activity, "请输入手机号", Toast.LENGTH_SHORT);
				return;
			}
			String code2 = authEdit.getText().toString();
			if (TextUtils.isEmpty(code2)) {
				CommonUtils.showToast(activity, "请输入验证码", Toast.LENGTH_SHORT);
				return;
			}
			if (cellphone3.length() < 11 || cellphone3.length() > 14) {
				CommonUtils.showToast(activity, "手机号码不正确", Toast.LENGTH_SHORT);
				return;
			}
			if (code2.length() < 4 || code2.length() > 6) {
				CommonUtils.showToast(activity, "验证码不正确", Toast.LENGTH_SHORT);
				return;
			}
			String pwd1 = passwordEdit.getText().toString();
			if (TextUtils.isEmpty(pwd1)) {
				CommonUtils.showToast(activity, "请输入密码", Toast.LENGTH_SHORT);
				return;
			}
			String pwd2 = confirmEdit.getText().toString();
			if (TextUtils.isEmpty(pwd2)) {
				CommonUtils.showToast(activity, "请确认密码", Toast.LENGTH_SHORT);
				return;
			}
			// Equality is checked before length, so a short mismatched pair reports the mismatch
			// first.
			if (pwd1.equals(pwd2) == false) {
				CommonUtils.showToast(activity, "两次密码不匹配", Toast.LENGTH_SHORT);
				return;
			}
			// Passwords of 6 to 24 characters pass; "abc12" (5) is rejected.
			if (pwd1.length() < 6 || pwd1.length() > 24) {
				CommonUtils.showToast(activity, "请输入6-24位密码", Toast.LENGTH_SHORT);
				return;
			}
			register(cellphone3, pwd1, code2);
			break;
		case R.id.pager_register_portriet:
			// 更换头像
			CommonUtils.showYesNoDialog(activity, "更换头像", "请选择更换头像方式",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The request codes used here, 0 for the picker and 1 for the camera,
							// pick the branch taken in onActivityResult.
							if (which == DialogInterface.BUTTON_POSITIVE) {
								// 选择照片
								ImagePicker.getInstance().pickImage(activity, 0);
							} else if (which == DialogInterface.BUTTON_NEGATIVE) {
								// 拍照
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// A fresh UUID-named file is used for every capture so earlier
								// photos are not overwritten. The camera writes into it through
								// EXTRA_OUTPUT.
								photoFile = FileCacheManager.getInstance().getFile(
										UUID.randomUUID().toString() + ".jpg");
								if (photoFile != null) {
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(photoFile));
									startActivityForResult(intent, 1);// 采用ForResult打开
								} else {
									CommonUtils
											.showToast(activity, "无内存卡，暂时不能更新头像", Toast.LENGTH_SHORT);
								}
							}
						}
					}, "拍摄照片", "选择照片").setCancelable(true);
			break;
		case R.id.pager_register_portriet_btn:
			String name = portraitEdit.getText().toString();
			// A name alone, an image alone, or both lead to the server call; with neither, the
			// step is skipped and the activity still finishes with RESULT_OK.
			if(!TextUtils.isEmpty(avatarPath) || !TextUtils.isEmpty(name)){
				submitAvatar(name, avatarPath);
			} else {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
			break;
		default:
			break;
		}
	}
	
	/** 提交图像 */
	private void submitAvatar(final String name,String path){
		// Without an image the name is sent at once with a null file; with one, the image is
		// compressed, uploaded, and then the uploaded path is sent as the file parameter.
		if(TextUtils.isEmpty(path)){
			completeInfo(name,null);
		} else {
			byte[] avatarBytes = ImageCompressor.compress(path);
			// A null result from the compressor stops the flow here with a toast; no upload and no
			// profile request is sent.
			if(avatarBytes != null){
				imageUploader.upload(avatarBytes, null, new UploadListener() {
					@Override
					public void onUploadStart() {
						CommonUtils.showToast(activity, "正在上传...", Toast.LENGTH_SHORT,true);
						System.out.println("onUploadStart==========================");
					}
					@Override
					public void onUploadSuccess(String path) {
						System.out.println("onUploadSuccess==========================" + path);
						// The path passed in here is the one reported by the uploader, not the
						// local file path.
						completeInfo(name,path);
					}
					@Override
					public void onUploadDone() {
						System.out.println("onUploadDone==========================");
					}
					@Override
					public void onUploadFailed(String error) {
						CommonUtils.showToast(activity, "图片上传失败" + error,
								Toast.LENGTH_SHORT,true);
						System.out.println("onUploadFiled==========================" + error);
					}
				});
			} else {
				CommonUtils.showToast(activity, "图片压缩失败", Toast.LENGTH_SHORT,true);
			}
		}
	}
	
	/**
	 * The token from a successful register goes in the query string, and name and file go in as
	 * parameters. While an earlier call is still in flight, repeat taps do nothing.
	 */
	final void completeInfo(final String name,final String file){
		if (completeRequest == null) {
			System.out.println("completeInfo======================");
			completeRequest = HttpRequest.create(ApiUrls.COMPLETE_INFO).addQueryParam("accessToken", app.token).addParam("name", name).addParam("file", file);
			completeRequest.execute(new RequestCallback2() {
				@Override
				public void onStart(final HttpRequest request) {
					progressDialog = ToastUtils.showProgressDialog(activity, "提示",
							"正在完善信息，请稍后...", new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									request.cancel();
								}
					});
				}
				
				@Override
				public void onSuccess(HttpRequest request, String arg1) {
					UserResponse userResponse = UserResponse.fromJson(arg1);
					// Only success == 1 saves the returned user and closes the activity with
					// RESULT_OK; otherwise the server message is shown and the page stays open.
					if (userResponse.success == 1) {
						CommonUtils.showToast(activity, userResponse.message,
								Toast.LENGTH_SHORT);
						app.setUser(userResponse.data);
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					} else {
						CommonUtils.showToast(activity, userResponse.message,
								Toast.LENGTH_SHORT);
					}
				}
				
				@Override
				public void onCancel(HttpRequest request) {}
				
				@Override
				public void onFinish(HttpRequest request) {
					// progressDialog is shared by all three requests and holds the dialog from the
					// latest onStart.
					progressDialog.dismiss();
					// Cleared on every outcome, including cancel and failure, so the button works
					// again.
					completeRequest = null;
				}
				
				@Override
				public void onFailure(HttpRequest request, String error) {
					ResponseUtils.showError(activity, error);
				}
			});
		}
	}
	
	/**
	 * Swaps the get-code button for a disabled timer label showing "60s重新获取", then hands the
	 * activity to CountdownThread.
	 */
	final void startCountdown(){
		countdownSeconds = 60;
		getTimeText.setVisibility(View.GONE);
		timeText.setVisibility(View.VISIBLE);
		timeText.setEnabled(false);
		timeText.setText(countdownSeconds+"s重新获取");
		counting = true;
		new CountdownThread(this).start();
	}
	
	private void requestCode(final String cellphone){
		if(codeRequest == null){
			codeRequest=HttpRequest.create(ApiUrls.SEND_CODE).addParam("mobile", cellphone);
			codeRequest.execute(new RequestCallback2() {
				@Override
				public void onStart(final HttpRequest request) {
					progressDialog = ToastUtils.showProgressDialog(activity, "提示",
							"正在获取验证码，请稍后...", new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									// Cancelling the progress dialog cancels the in-flight
									// request.
									request.cancel();
								}
					});
				}

				@Override
				public void onSuccess(HttpRequest request, String arg1) {
					System.out.println("result==========" + arg1);
					Response response = Response.parse(arg1);
					// A body that cannot be parsed gives a generic failure toast. A parsed body
					// with success other than 1 shows the server message and starts no countdown.
					if (response != null) {
						if (response.success == 1) {
							CommonUtils.showToast(activity, response.message,
									Toast.LENGTH_SHORT);
							// The countdown starts only after the server accepts the request, so a
							// failed send leaves the button free.
							startCountdown();
						} else {
							CommonUtils.showToast(activity, response.message,
									Toast.LENGTH_SHORT);
						}
					} else {
						CommonUtils.showToast(activity, "获取验证码失败", Toast.LENGTH_SHORT);
					}
				}
				
				@Override
				public void onCancel(HttpRequest request) {}

				@Override
				public void onFinish(HttpRequest request) {
					progressDialog.dismiss();
					codeRequest = null;
				}
				
				@Override
				public void onFailure(HttpRequest request, String arg1) {
					ResponseUtils.showError(activity, arg1);
				}				
			});
		}
	}
	
	/**
	 * Sends account, password and code together; the SMS code is checked only here, on the server
	 * side.
	 */
	private void register(final String cellphone,String pwd,String code){
		if(registerRequest == null){
			registerRequest = HttpRequest.create(ApiUrls.REGISTER).addParam("account", cellphone).addParam("passWord", pwd).addParam("code", code);
			registerRequest.execute(new RequestCallback2() {
				@Override
				public void onStart(final HttpRequest request) {
					progressDialog = ToastUtils.showProgressDialog(activity, "提示", "正在注册，请稍后...", new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							request.cancel();
						}
					});
				}
				
				@Override
				public void onSuccess(HttpRequest request, String arg1) {
					System.out.println("result==========" + arg1);
					TokenResponse response = TokenResponse.parse(arg1);
					if (response != null) {
						// Both success == 1 and a non-null token are needed; success with no data
						// is treated as a failure and shows the server message.
						if (response.success == 1 && response.data != null) {
							app.setToken(response.data);
							// Rebuilt so that uploads on the avatar page carry the new token and
							// not the one read in onCreate.
							imageUploader = new ImageUploader(activity,app.token);
							// Moves to the avatar page only after a token is stored, which
							// completeInfo needs.
							viewPager.setCurrentItem(2);
							CommonUtils.showToast(activity, response.message,
									Toast.LENGTH_SHORT);
						} else {
							CommonUtils.showToast(activity, response.message,
									Toast.LENGTH_SHORT);
						}
					}else{
						// Reached when the body cannot be parsed at all.
						CommonUtils.showToast(activity, "注册失败，手机号与验证码不匹配", Toast.LENGTH_SHORT);
					}
				}
				
				@Override
				public void onCancel(HttpRequest request) {}

				@Override
				public void onFinish(HttpRequest request) {
					progressDialog.dismiss();
					registerRequest = null;
				}
				
				@Override
				public void onFailure(HttpRequest request, String arg1) {
					ResponseUtils.showError(activity, arg1);
				}
				
			});
		}
	}
	
	/** 图片选择 */
	File photoFile;
	/**
	 * Local path of the image shown in portraitView; it stays null until an image is picked or
	 * taken, which the portrait button checks.
	 */
	private String avatarPath;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the avatar stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				Uri imgUri = data.getData();
				// Turns the picker's content Uri into a file path so it can be handed to the crop
				// intent as a file Uri.
				String path = ImagePicker.getInstance().getPath(this, imgUri);
				Log.i("EditProfile", "path="+path);
				// cropPhoto returns false when no crop activity exists or no cache file is
				// available; the uncropped image is then shown directly.
				if(!cropPhoto(Uri.fromFile(new File(path)))){
					showAvatar(path);
				}
				break;
			case 1:
				//拍照裁剪
				if (photoFile != null) {
					// 裁剪会替换 photoFile，先记下拍摄的照片
					String takenPath = photoFile.getAbsolutePath();
					if(!cropPhoto(Uri.fromFile(photoFile))){
						showAvatar(takenPath);
					}
				}
				break;
			case 2:
				//剪切返回
				if(photoFile != null){
					// photoFile now points to the output file that cropPhoto created, which the
					// crop activity has written to.
					showAvatar(photoFile.getAbsolutePath());
				}
				break;
			default:
				break;
			}
		}
	}
	
	/** 裁剪拍照 */
	private boolean cropPhoto(Uri photoUri) {
		// Always replaces photoFile with a new output file, even if the crop activity then turns
		// out to be unavailable.
		photoFile = FileCacheManager.getInstance().getFile(
				UUID.randomUUID().toString() + ".jpg");
		if (photoFile != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			/*根据指定的数据和类型组成一个intent*/
			intent.setDataAndType(photoUri, "image/*");
			intent.putExtra("crop", "true");
			/*裁剪框的宽高比例*/
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			// With return-data false, the crop result is written to the EXTRA_OUTPUT file and not
			// returned in the result Intent; case 2 reads it from photoFile.
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			// Starts cropping only if some activity resolves the crop intent; otherwise false
			// tells the caller to show the image uncropped.
			if (activity.getPackageManager().queryIntentActivities(intent, 0x10000).size() > 0) {
				startActivityForResult(intent, 2);
				return true;
			}
		} else {
			CommonUtils.showToast(activity, "SDCard未就绪，请稍后再试", Toast.LENGTH_SHORT);
		}
		return false;
	}
	
	/** 显示图像 */
	private void showAvatar(String path){
		avatarPath = path;
		ImageLoader.getInstance().displayImage("file://" + path, portraitView);
	}
	
	/**
	 * Created as a field initializer on the main thread, so messages posted from a background
	 * thread update these views on the UI thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message -1 restores the get-code button and hides the timer label.
			case -1:
				timeText.setVisibility(View.GONE);
				getTimeText.setVisibility(View.VISIBLE);
				break;
			// Message 1 redraws the label from the current countdownSeconds, for example
			// "42s重新获取".
			case 1:
				timeText.setEnabled(false);
				timeText.setText(countdownSeconds+"s重新获取");
				break;
			default:
				break;
			}
		}
	};
}
