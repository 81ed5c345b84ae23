/*
 * Runs a three-page sign-up flow inside a ViewPager: an invitation code and terms check, then
 * phone and password registration, then an optional portrait and name. Page 0 only validates and
 * advances. Page 1 posts the registration, stores the returned token and moves to page 2. Page 2
 * gets a portrait from the gallery or camera, optionally through a crop activity, and records its
 * path. It then compresses and uploads the image and posts the name with the uploaded URI. The
 * request fields double as in-flight guards, the progress dialog is shared by both requests, and
 * photoFile is shared by the camera and crop steps.
 */
package com.alrofen.playtrip2_guide;

import com.telbetra.hct_guide.widget.pic.PicPagerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.TokenResponse;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.UserResponse;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;
import com.alrofen.playtrip2_guide.utils.ImagePicker;
import com.alrofen.playtrip2_guide.utils.ImageUploader;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.util.FileCacheManager;
import com.alrofen.playtrip2_guide.utils.ToastUtils;
import com.alrofen.playtrip2_guide.utils.UploadListener;
import com.alrofen.playtrip2_guide.widget.ButtonBackgrounds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import com.telbetra.hct_guide.util.CommonUtils;

public class CodeLoginActivity extends Activity implements android.support.v4.view.ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private ArrayList<View> pageViews;
	/**
	 * Their order fixes the page indexes used everywhere else: 0 is the code page, 1 the password
	 * page and 2 the portrait page.
	 */
	private static final int[] pageLayouts = { R.layout.pager_code_login1,
			R.layout.pager_code_login2, R.layout.pager_code_login3 };

	Activity activity;
	App app;

	private PicPagerAdapter pagerAdapter;
	ViewPager viewPager;
	private RelativeLayout p1Layout, p2Layout, p3Layout;
	private TextView p1BackView, p1WhiteView, p2BackView, p2WhiteView,
			p3BackView, p3WhiteView;
	private EditText codeEdit;
	private ToggleButton termsCheck;
	private TextView termsView;
	private Button nextButton;

	private TextView passwordBackView;
	private EditText phoneEdit, passwordEdit, confirmEdit;
	private Button submitButton;

	private ImageView portraitView;
	private EditText nameEdit;
	private Button finishButton;

	/**
	 * Must run after findViews has set viewPager. The pages are inflated before the adapter is
	 * built and bound, so the bind methods can look up views inside pageViews.
	 */
	private void initPager() {
		pageViews = new ArrayList<View>();
		inflatePages(pageViews, pageLayouts);
		pagerAdapter = new PicPagerAdapter(this, pageViews);
		viewPager.setAdapter(pagerAdapter);
		bindPages();
		viewPager.setOnPageChangeListener(this);
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * View.setBackground needs API level 16, hence the lint suppression. The drawable is decoded
	 * to a bitmap and wrapped by ButtonBackgrounds before being applied.
	 */
	@SuppressLint("NewApi")
	private void setButtonBackground(Button button, int drawable) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable);
		Drawable d = ButtonBackgrounds.fromBitmap(bitmap);
		button.setBackground(d);
	}

	File photoFile;

	/**
	 * Returns true only when a new cache file was obtained and some activity can handle the crop
	 * intent; the result then comes back under request code 2. On false the caller shows the
	 * uncropped image. photoFile is replaced even when false is returned.
	 */
	private boolean cropPortrait(Uri uri) {
		photoFile = FileCacheManager.getInstance().getFile(UUID.randomUUID().toString() + ".jpg");
		if (photoFile != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			// MATCH_DEFAULT_ONLY limits the check to activities that can start from this implicit
			// intent, so startActivityForResult is not called with no handler.
			List<ResolveInfo> list = activity.getPackageManager()
					.queryIntentActivities(intent,
							PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				// request code 2: cropped image
				startActivityForResult(intent, 2);
				return true;
			}
		} else {
			CommonUtils.showToast(activity, "SDCard未就绪，请稍后再试", Toast.LENGTH_SHORT);
		}
		return false;
	}

	private String portraitPath;

	private void setPortrait(String path) {
		portraitPath = path;
		ImageLoader.getInstance().displayImage("file://" + path, portraitView);
	}

	/**
	 * With no portrait path, the name is sent at once with a null file URI. Otherwise the image is
	 * compressed and uploaded, and completeInfo runs only from onUploadSuccess. A compression or
	 * upload failure just shows a toast and sends nothing.
	 */
	private void submitProfile(final String name, String path) {
		if (!TextUtils.isEmpty(path)) {
			byte[] bytes = ImageCompressor.compress(path);
			if (bytes == null) {
				CommonUtils.showToast(activity, "图片压缩失败", Toast.LENGTH_SHORT, true);
			} else {
				imageUploader.upload(bytes, null, new UploadListener() {

					@Override
					public void onUploadStart() {
						CommonUtils.showToast(activity, "正在上传...",
								Toast.LENGTH_SHORT, true);
						System.out.println("onUploadStart==========================");
					}

					@Override
					public void onUploadSuccess(String uri) {
						System.out.println("onUploadSuccess==========================" + uri);
						completeInfo(name, uri);
					}

					@Override
					public void onUploadFailed(String message) {
						CommonUtils.showToast(activity, "图片上传失败" + message, Toast.LENGTH_SHORT,
								true);
						System.out.println("onUploadFiled==========================" + message);
					}

					@Override
					public void onUploadDone() {
						System.out.println("onUploadDone==========================");
					}
				});
			}
		} else {
			completeInfo(name, null);
		}
	}

	/**
	 * The non-null completeInfoRequest blocks a second submission while one is in flight, and
	 * onFinish clears it. The token is read from app at call time, so it is the one saved by a
	 * successful registration.
	 */
	final void completeInfo(final String name, String uri) {
		if (completeInfoRequest == null) {
			completeInfoRequest = HttpRequest.create(ApiUrls.COMPLETE_INFO)
					.addHeader("accessToken", app.token).addParam("name", name).addParam("file", uri);
			completeInfoRequest.execute(new RequestCallback2() {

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
				public void onFinish(HttpRequest request) {
					// The progressDialog field is shared with registration; it holds the dialog
					// from this request's onStart.
					progressDialog.dismiss();
					completeInfoRequest = null;
				}

				@Override
				public void onSuccess(HttpRequest request, String result) {
					System.out.println("completeInfo--" + result);
					UserResponse response = UserResponse.fromJson(result);
					// Only success == 1 stores the user and finishes with RESULT_OK. Any other
					// value shows the server message and keeps the page open for another try.
					if (response.success == 1) {
						CommonUtils.showToast(activity, response.message, Toast.LENGTH_SHORT);
						app.setUser(response.data);
						activity.setResult(RESULT_OK);
						finish();
					} else {
						CommonUtils.showToast(activity, response.message, Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpRequest request, String response) {
					ResponseUtils.showError(activity, response);
				}

				@Override
				public void onCancel(HttpRequest request) {
				}
			});
		}
	}

	/**
	 * Binds page index 2. The finish button later reads nameEdit and portraitPath.
	 */
	private void bindPortraitPage() {
		portraitView = (ImageView) pageViews.get(2).findViewById(
				R.id.code_login3_portriet);
		nameEdit = (EditText) pageViews.get(2).findViewById(
				R.id.code_login3_name);
		finishButton = (Button) pageViews.get(2).findViewById(
				R.id.code_login3_over);

		setButtonBackground(finishButton, R.drawable.register_button_blue);

		portraitView.setOnClickListener(this);
		nameEdit.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}

	/**
	 * Binds page index 1. Despite its name, phoneEdit is bound to R.id.code_login2_code, and
	 * onClick reads it as the phone number.
	 */
	private void bindPasswordPage() {
		passwordBackView = (TextView) pageViews.get(1).findViewById(
				R.id.code_login2_password_back);
		phoneEdit = (EditText) pageViews.get(1).findViewById(
				R.id.code_login2_code);
		passwordEdit = (EditText) pageViews.get(1).findViewById(
				R.id.code_login2_password_first);
		confirmEdit = (EditText) pageViews.get(1).findViewById(
				R.id.code_login2_password_confirm);
		submitButton = (Button) pageViews.get(1).findViewById(
				R.id.code_login2_password_submit);

		setButtonBackground(submitButton, R.drawable.register_button_blue);

		passwordBackView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void bindCodePage() {
		codeEdit = (EditText) pageViews.get(0).findViewById(
				R.id.pager_code_login1_code);
		termsCheck = (ToggleButton) pageViews.get(0).findViewById(
				R.id.pager_code_login1_choose);
		termsView = (TextView) pageViews.get(0).findViewById(
				R.id.pager_code_login1_terms);
		// setFlags replaces every paint flag with the underline flag alone, rather than adding it.
		termsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		termsView.setOnClickListener(this);
		nextButton = (Button) pageViews.get(0).findViewById(
				R.id.pager_code_login1_next_btn);

		setButtonBackground(nextButton, R.drawable.register_button_blue);
		nextButton.setOnClickListener(this);
	}

	/**
	 * Each binder reads a fixed index of pageViews, so pageLayouts must keep its three-entry
	 * order.
	 */
	private void bindPages() {
		if (pageViews.get(0) != null) {
			bindCodePage();
		}
		if (pageViews.get(1) != null) {
			bindPasswordPage();
		}
		if (pageViews.get(2) != null) {
			bindPortraitPage();
		}
	}

	private void inflatePages(ArrayList<View> pageViews, int[] pageLayouts) {
		for (int i = 0; i < pageLayouts.length; i++) {
			View v = LayoutInflater.from(this).inflate(pageLayouts[i], null);
			pageViews.add(v);
		}
	}

	ImageUploader imageUploader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		app = (App) getApplicationContext();
		// Built with whatever token app holds at launch. submitRegistration rebuilds it once a new
		// token arrives.
		imageUploader = new ImageUploader(activity, app.token);
		setContentView(R.layout.activity_code_login);
		findViews();
		initPager();
	}

	private void findViews() {
		viewPager = (ViewPager) findViewById(R.id.code_login_view_pager);

		p1Layout = (RelativeLayout) findViewById(R.id.code_login_p1);
		p2Layout = (RelativeLayout) findViewById(R.id.code_login_p2);
		p3Layout = (RelativeLayout) findViewById(R.id.code_login_p3);

		p1BackView = (TextView) findViewById(R.id.code_login_p1_back);
		p1WhiteView = (TextView) findViewById(R.id.code_login_p1_white);
		p2BackView = (TextView) findViewById(R.id.code_login_p2_back);
		p2WhiteView = (TextView) findViewById(R.id.code_login_p2_white);
		p3BackView = (TextView) findViewById(R.id.code_login_p3_back);
		p3WhiteView = (TextView) findViewById(R.id.code_login_p3_white);
	}

	@SuppressLint("NewApi")
	private void updateStepIndicator(int position) {
		switch (position) {
		case 0:
			p1BackView.setVisibility(View.VISIBLE);
			p1WhiteView.setVisibility(View.GONE);
			p2BackView.setVisibility(View.GONE);
			p2WhiteView.setVisibility(View.VISIBLE);
			p3BackView.setVisibility(View.GONE);
			p3WhiteView.setVisibility(View.VISIBLE);
			break;
		case 1:
			p1BackView.setVisibility(View.GONE);
			p1WhiteView.setVisibility(View.VISIBLE);
			p2BackView.setVisibility(View.VISIBLE);
			p2WhiteView.setVisibility(View.GONE);
			p3BackView.setVisibility(View.GONE);
			p3WhiteView.setVisibility(View.VISIBLE);
			break;
		case 2:
			p1BackView.setVisibility(View.GONE);
			p1WhiteView.setVisibility(View.VISIBLE);
			p2BackView.setVisibility(View.GONE);
			p2WhiteView.setVisibility(View.VISIBLE);
			p3BackView.setVisibility(View.VISIBLE);
			p3WhiteView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		updateStepIndicator(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request codes: 0 is the gallery pick, 1 the camera capture into photoFile, and 2 the
		// crop output written to the photoFile chosen by cropPortrait. Results other than
		// RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0: // picked from gallery
				Uri uri = data.getData();
				String path = ImagePicker.getInstance().getPath(this, uri);
				Log.i("EditProfile", "path=" + path);
				// If cropping cannot start, the picked file is shown as is.
				if (!cropPortrait(Uri.fromFile(new File(path)))) {
					setPortrait(path);
				}
				break;
			case 1: // taken with camera
				if (photoFile != null) {
					// The path is captured first because cropPortrait reassigns photoFile to the
					// crop output file.
					String takenPath = photoFile.getAbsolutePath();
					if (!cropPortrait(Uri.fromFile(photoFile))) {
						setPortrait(takenPath);
					}
				}
				break;
			case 2: // cropped
				if (photoFile != null) {
					// photoFile now points at the file named in the crop intent's EXTRA_OUTPUT.
					setPortrait(photoFile.getAbsolutePath());
				}
				break;
			default:
				break;
			}
		}
	}

	HttpRequest registerRequest;
	AlertDialog progressDialog;
	HttpRequest completeInfoRequest;

	private void submitRegistration(String password, String mobile, String code) {
		// A non-null registerRequest means a registration is in flight, so repeated taps send
		// nothing until onFinish clears it.
		if (registerRequest == null) {
			registerRequest = HttpRequest.create(ApiUrls.REGISTER).addParam("code", code)
					.addParam("mobile", mobile).addParam("passWord", password);
			registerRequest.execute(new RequestCallback2() {

				@Override
				public void onStart(final HttpRequest request) {
					// Cancelling the dialog cancels the HTTP request. onFinish is still expected
					// to dismiss the dialog and clear the guard.
					progressDialog = ToastUtils.showProgressDialog(activity, "提示",
							"正在注册，请稍后...", new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									request.cancel();
								}
							});
				}

				@Override
				public void onFinish(HttpRequest request) {
					progressDialog.dismiss();
					registerRequest = null;
				}

				@Override
				public void onSuccess(HttpRequest request, String result) {
					System.out.println("result==========" + result);
					TokenResponse response = TokenResponse.parse(result);
					// Registration advances only when success == 1 and a token is present. The
					// uploader is rebuilt with that token, and the pager jumps straight to page 2.
					// A null parse result shows nothing.
					if (response != null) {
						if (response.success == 1 && response.data != null) {
							app.setToken(response.data);
							imageUploader = new ImageUploader(activity,
									app.token);
							viewPager.setCurrentItem(2);
							CommonUtils.showToast(activity, response.message, Toast.LENGTH_SHORT);
						} else {
							CommonUtils.showToast(activity, response.message, Toast.LENGTH_SHORT);
						}
					}
				}

				@Override
				public void onFailure(HttpRequest request, String response) {
					ResponseUtils.showError(activity, response);
				}

				@Override
				public void onCancel(HttpRequest request) {
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pager_code_login1_terms:
			startActivity(new Intent(this, LicenceActivity.class));
			break;
		case R.id.pager_code_login1_next_btn:
			String code = codeEdit.getText().toString();
			if (TextUtils.isEmpty(code)) {
				CommonUtils.showToast(activity, "请输入邀请码", Toast.LENGTH_SHORT);
			} else if (code.length() >= 4 && code.length() <= 6) {
				if (termsCheck.isChecked()) {
					viewPager.setCurrentItem(1);
					// Both password fields are cleared each time the user advances from page 0.
					passwordEdit.setText("");
					confirmEdit.setText("");
				} else {
					CommonUtils.showToast(activity, "请阅读并同意服务条款", Toast.LENGTH_SHORT);
				}
			} else {
				CommonUtils.showToast(activity, "邀请码不正确", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.code_login2_password_back:
			viewPager.setCurrentItem(0);
			break;
		case R.id.code_login2_password_submit:
			// The code is validated again because the user can go back to page 0 and change it.
			String code2 = codeEdit.getText().toString();
			if (TextUtils.isEmpty(code2)) {
				CommonUtils.showToast(activity, "请输入邀请码", Toast.LENGTH_SHORT);
			} else if (code2.length() >= 4 && code2.length() <= 6) {
				String phone = phoneEdit.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					CommonUtils.showToast(activity, "请输入手机号", Toast.LENGTH_SHORT);
				} else if (phone.length() > 14 || phone.length() < 11) {
					CommonUtils.showToast(activity, "手机号码不正确，请重新输入", Toast.LENGTH_SHORT);
				} else {
					String password = passwordEdit.getText().toString();
					if (TextUtils.isEmpty(password)) {
						CommonUtils.showToast(activity, "请输入密码", Toast.LENGTH_SHORT);
					} else {
						String password2 = confirmEdit.getText().toString();
						if (TextUtils.isEmpty(password2)) {
							CommonUtils.showToast(activity, "请确认密码", Toast.LENGTH_SHORT);
						} else {
							if (password.equals(password2)) {
								// The length check runs only after the two entries match. "abc123"
								// passes, and a 5-character password fails.
								if (password.length() >= 6
										&& password.length() <= 24) {
									submitRegistration(password, phone, code2);
								} else {
									CommonUtils.showToast(activity, "请输入6-24位密码", Toast.LENGTH_SHORT);
								}
							} else {
								CommonUtils.showToast(activity, "两次密码不匹配", Toast.LENGTH_SHORT);
							}
						}
					}
				}
			} else {
				CommonUtils.showToast(activity, "邀请码不正确", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.code_login3_portriet:
			CommonUtils.showYesNoDialog(activity, "更换头像", "请选择更换头像方式",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The positive button opens the gallery with request code 0. The
							// negative button creates a fresh cache file and starts the camera
							// with request code 1, so onActivityResult can find the capture in
							// photoFile.
							if (which == DialogInterface.BUTTON_POSITIVE) {
								ImagePicker.getInstance().pickImage(activity,
										0);
							} else if (which == DialogInterface.BUTTON_NEGATIVE) {
								Intent intent = new Intent(
										"android.media.action.IMAGE_CAPTURE");
								photoFile = FileCacheManager.getInstance().getFile(
										UUID.randomUUID().toString() + ".jpg");
								if (photoFile != null) {
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(photoFile));
									startActivityForResult(intent,
											1);
								} else {
									CommonUtils.showToast(activity, "无内存卡，暂时不能更新头像",
											Toast.LENGTH_SHORT);
								}
							}
						}
					}, "拍摄照片", "选择照片").setCancelable(true);
			break;
		case R.id.code_login3_over:
			String name = nameEdit.getText().toString();
			// When neither a portrait nor a name was given, the activity finishes with RESULT_OK
			// and sends no request.
			if (TextUtils.isEmpty(portraitPath) && TextUtils.isEmpty(name)) {
				activity.setResult(RESULT_OK);
				finish();
			} else {
				submitProfile(name, portraitPath);
			}
			break;
		}
	}
}
