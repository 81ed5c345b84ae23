/*
 * Shows the signed-in guide's home screen (avatar, name, star rating and trip-history count) and
 * links to messages, guide info, history, account book, settings and logout. onCreate binds the
 * views, draws whatever user App already holds, then fetches fresh user data with the stored token
 * and redraws when it succeeds. Changing the avatar is a chain of steps: a dialog starts a gallery
 * pick or a camera capture, onActivityResult may pass the image to a system crop activity, and the
 * file is then compressed and uploaded to get a URL. That URL is posted to the server, the
 * returned user is stored in App, and an "update_user" broadcast makes the registered receiver
 * redraw the screen.
 */
package com.alrofen.playtrip2_guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.activity.AccountBookActivity;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.bean.User;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.alrofen.playtrip2_guide.utils.AvatarLoader;
import com.alrofen.playtrip2_guide.utils.ImageCompressor;
import com.alrofen.playtrip2_guide.utils.ImagePicker;
import com.alrofen.playtrip2_guide.utils.ImageUploader;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.util.FileCacheManager;
import com.alrofen.playtrip2_guide.utils.ToastUtils;
import com.alrofen.playtrip2_guide.utils.UploadListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;
import java.util.UUID;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.network.NetworkUtils;

public class GuideMainActivity extends Activity implements View.OnClickListener {
	Activity activity;
	App app;
	/**
	 * Copied from app.user once in onCreate; later fetches and avatar updates replace app.user,
	 * not this field.
	 */
	private User user;
	AlertDialog progressDialog;
	/**
	 * Shared by the avatar flow: it is set when the camera is launched, replaced by cropAvatar
	 * with the crop output file, and read again in onActivityResult for request codes 1 and 2.
	 */
	File photoFile;
	private CircleImageView avatarView;
	private ImageView messagesButton;
	private ImageView newMessageIcon;
	private TextView nameText;
	private TextView gradeIcon1;
	private TextView gradeIcon2;
	private TextView gradeIcon3;
	private TextView gradeIcon4;
	private TextView gradeIcon5;
	private LinearLayout jumpInforLayout;

	private TextView historyCountText;
	private LinearLayout checkHistoryLayout;
	private LinearLayout settingsLayout;
	private View quitCurrentView;

	/**
	 * Non-null only while the user-info request is in flight; onFinish clears it, and
	 * fetchUserInfo does nothing while it is set.
	 */
	HttpRequest userInfoRequest;

	private ImageUploader imageUploader;
	/**
	 * Like userInfoRequest, each of these is set when its request starts and cleared in onFinish,
	 * so a second avatar update or logout started during an active one is ignored.
	 */
	HttpRequest avatarUploadRequest;
	HttpRequest logoutPushRequest;
	private BroadcastReceiver receiver;
	private LinearLayout accountBookLayout;
	private LinearLayout myPostLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		app = (App) getApplication();
		// The uploader keeps the token string it is given here, so a later change to
		// app.token does not reach it.
		imageUploader = new ImageUploader(activity, app.token);
		// The views must be bound before initEvents, because it attaches listeners and
		// refreshUserInfo writes into them.
		setContentView(R.layout.guide_main_activity);
		user = app.user;
		bindViews();
		initEvents();
		// 接收广播更新用户信息
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshUserInfo();
			}
		};
		// Registered here and removed in onDestroy, so the screen redraws on every "update_user"
		// broadcast while the activity exists, including the one this activity sends after an
		// avatar change.
		registerReceiver(receiver, new IntentFilter("update_user"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset stop unregisterReceiver from being called for a receiver that
		// was already removed.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@SuppressLint("CutPasteId")
	private void    bindViews() {
		avatarView = (CircleImageView) findViewById(R.id.guide_main_avatar);
		messagesButton = (ImageView) findViewById(R.id.guide_main_messages);
		newMessageIcon = (ImageView) findViewById(R.id.guide_main_new_message_icon);
		nameText = (TextView) findViewById(R.id.guide_main_name);
		gradeIcon1 = (TextView) findViewById(R.id.guide_main_show_grade_icon1);
		gradeIcon2 = (TextView) findViewById(R.id.guide_main_show_grade_icon2);
		gradeIcon3 = (TextView) findViewById(R.id.guide_main_show_grade_icon3);
		gradeIcon4 = (TextView) findViewById(R.id.guide_main_show_grade_icon4);
		gradeIcon5 = (TextView) findViewById(R.id.guide_main_show_grade_icon5);
		jumpInforLayout = (LinearLayout) findViewById(R.id.guide_main_jump_infor);
		historyCountText = (TextView) findViewById(R.id.guide_main_show_history);
		checkHistoryLayout = (LinearLayout) findViewById(R.id.guide_main_check_history);
		settingsLayout = (LinearLayout) findViewById(R.id.huo_chai_tou);
		quitCurrentView = (LinearLayout) findViewById(R.id.guide_main_quit_current);
	    accountBookLayout = (LinearLayout) findViewById(R.id.guide_main_accountBook);
	 	// The account-book listener is attached here rather than in initEvents; onClick handles
	 	// its id like the others.
	 	accountBookLayout.setOnClickListener(this);
	 	myPostLayout = (LinearLayout) findViewById(R.id.guide_main_myPost);

	}

	private void initEvents() {
		messagesButton.setOnClickListener(this);
		jumpInforLayout.setOnClickListener(this);
		checkHistoryLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
		quitCurrentView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		// The cached user is drawn first so the screen is filled at once; the server's fresh copy
		// redraws it when it arrives.
		refreshUserInfo();
		fetchUserInfo(app.token);
	}

	/**
	 * This reads app.user, not the user field, so it shows whatever setCurrentUser stored
	 * last. It does nothing while no user is set.
	 */
	final void refreshUserInfo() {
		if (app.user != null) {
			// Appending an empty string turns the count into text; an int passed straight to
			// setText would be read as a string resource id.
			historyCountText.setText(app.user.historyTripCount + "");
			AvatarLoader.load(app.user, avatarView);
			String name=app.user.name;
    		// A null or empty name leaves the previous text in place.
    		if(!TextUtils.isEmpty(name)){
    			nameText.setText(name);
    		}
			showStarLevel(app.user.rateScore);

		}
	}

	private void fetchUserInfo(String token) {
		// The toast only warns; the request below is still sent.
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			CommonUtils.showToast(activity, "当前网络不可用，请检查~", 1000);
		}
		if (userInfoRequest == null) {
			userInfoRequest = HttpRequest.create(ApiUrls.userInfoUrl).addParam(
					"accessToken", token);
			System.out.println("getUserInfo===accessToken===");
			userInfoRequest.get(new RequestCallback2() {

				@Override
				public void onStart(HttpRequest request) {

				}

				@Override
				public void onCancel(HttpRequest request) {

				}

				@Override
				public void onSuccess(HttpRequest request, String result) {
					System.out.println("导游用户主界面====result======" + result);
					SingleDataResponse userInfoResponse = SingleDataResponse.parse(
							result, User.class);
					if (ResponseUtils.checkResponse(activity, userInfoResponse, true)) {
						// A response that passes the check but has no data keeps the current user
						// and leaves the screen as it is.
						if (userInfoResponse.data != null) {
							app.setUser((User) userInfoResponse.data);
							refreshUserInfo();
						}
					}
				}

				@Override
				public void onFinish(HttpRequest request) {
					userInfoRequest = null;
				}

				@Override
				public void onFailure(HttpRequest request, String error) {
					ResponseUtils.showError(activity, error);
				}
			});
		}
	}

	final void logout() {
		if (logoutPushRequest == null) {
			// Asks the server to stop push messages for the current token; the outcome only
			// produces a log line or a toast, and nothing on this screen depends on it.
			logoutPushRequest = HttpRequest.create(ApiUrls.UNREGISTER_PUSH).addParam("accessToken",app.token);
			logoutPushRequest.post(new RequestCallback() {
				@Override
				public void onSuccess(HttpRequest request, String result) {
					Response logoutRespond = Response.parse(result);
					if (ResponseUtils.checkResponse(activity, logoutRespond, true)) {
						Log.d("MainActivity.java", "注销推送消息成功");
					}
				}

				@Override
				public void onFinish(HttpRequest request) {
					logoutPushRequest = null;
				}

				@Override
				public void onFailure(HttpRequest request, String error) {
					CommonUtils.showToast(activity, "注销推送消息失败", 0, true);
				}
			});
		}
	}

	public void clickBackHome(View v) {
		finish();
	}

	// 请求码: 0 相册选图, 1 拍照, 2 裁剪
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored and the avatar stays unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				Uri uri = data.getData();
				String path = ImagePicker.getInstance().getPath(this, uri);
				Log.i("EditProfile", "path=" + path);
				File file = new File(path);
				Uri fileUri = Uri.fromFile(file);
				// If no crop activity exists or no cache file could be made, the uncropped image
				// is uploaded as it is.
				boolean cropStarted = cropAvatar(fileUri);
				if (!cropStarted) {
					uploadAvatar(path);
				}
				break;
			case 1:
				if (photoFile != null) {
					// The path is read before cropAvatar runs, because cropAvatar replaces
					// photoFile with a new output file; if cropping cannot start, the original
					// photo is still the one uploaded.
					String takenPath = photoFile.getAbsolutePath();
					if (!cropAvatar(Uri.fromFile(photoFile))) {
						uploadAvatar(takenPath);
					}
				}
				break;
			case 2:
				// At this point photoFile names the crop output that the crop activity wrote
				// through EXTRA_OUTPUT.
				if (photoFile != null) {
					uploadAvatar(photoFile.getAbsolutePath());
				}
				break;
			default:
				break;
			}
		}
	}

	private void uploadAvatar(String path) {

		// Compression reads the file at path; a null result ends the flow with a toast and nothing
		// is uploaded.
		final byte[] bytes = ImageCompressor.compress(path);
		if (bytes == null) {
			CommonUtils.showToast(activity, "图片压缩失败", 0, true);
		} else {
			imageUploader.upload(bytes, null, new UploadListener() {
				@Override
				public void onUploadStart() {
					CommonUtils.showToast(activity, "正在上传...", 0, true);
					System.out.println("onUploadStart==========================");
				}

				@Override
				public void onUploadSuccess(String url) {
					System.out.println("onUploadSuccess==========================" + url);
					// The upload only yields an image URL; updateAvatar must still post it to the
					// server to change the profile.
					updateAvatar(url);
				}

				@Override
				public void onUploadFailed(String error) {
					CommonUtils.showToast(activity, "图片上传失败" + error, 0, true);

					System.out.println("onUploadFiled==========================" + error);
				}

				@Override
				public void onUploadDone() {
					System.out.println("onUploadDone==========================");
				}
			});
		}
	}

	private boolean cropAvatar(Uri uri) {
		// A new random cache file is made on every call to serve as the crop output, and it
		// replaces whatever photoFile held before.
		photoFile = FileCacheManager.getInstance().getFile(UUID.randomUUID().toString() + ".jpg");
		if (photoFile != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			// With return-data false and EXTRA_OUTPUT set, the crop activity is asked to write the
			// result into photoFile rather than return a bitmap in the result intent.
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			// Checks that some installed activity handles the crop action, since
			// startActivityForResult throws ActivityNotFoundException when none does.
			List<ResolveInfo> list = activity.getPackageManager()
					.queryIntentActivities(intent,
							PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				startActivityForResult(intent, 2);
				return true;
			}
		} else {
			CommonUtils.showToast(activity, "SDCard未就绪，请稍后再试", 0);
			return false;
		}
		return false;
	}

	private void updateAvatar(String path) {

		if ((avatarUploadRequest == null)) {
			avatarUploadRequest = HttpRequest.create(ApiUrls.UPDATE_AVATAR)
					.addParam("accessToken", app.token)
					.addParam("file", path);
			avatarUploadRequest.post(new RequestCallback2() {
				@Override
				public void onStart(final HttpRequest request) {
					// Cancelling the progress dialog cancels the HTTP request itself.
					progressDialog = ToastUtils.showProgressDialog(activity, "提示", "正在更新头像，请稍后...",
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									request.cancel();
								}
							});
				}

				@Override
				public void onCancel(HttpRequest request) {
				}

				@Override
				public void onSuccess(HttpRequest request, String result) {
					SingleDataResponse userInfoResponse = SingleDataResponse.parse(
							result, User.class);
					if (ResponseUtils.checkResponse(activity, userInfoResponse, true)) {
						// The server replies with the updated user, which replaces app.user; the
						// broadcast then reaches this activity's own receiver, which calls
						// refreshUserInfo.
						app.setUser((User) userInfoResponse.data);
						CommonUtils.showToast(activity, userInfoResponse.message,
								0, true);
						Intent intent = new Intent("update_user");
						sendBroadcast(intent);
					}
				}

				@Override
				public void onFinish(HttpRequest request) {
					// Dismissing the dialog here rather than in onSuccess or onFailure closes it
					// whichever of the two occurred.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					avatarUploadRequest = null;

				}

				@Override
				public void onFailure(HttpRequest request, String error) {
					ResponseUtils.showError(activity, error);
				}
			});
		}
	}

	// 显示导游等级
	private void showStarLevel(int level) {
		// Values from 0 to 6 go on to updateStarIcons; any other value leaves the icons unchanged
		// and shows an error toast.
		if (0 <= level && level <= 6) {
			updateStarIcons(level);
		} else {
			CommonUtils.showToast(activity, "星级信息有误", 0);
		}
	}

	@SuppressLint("NewApi")
	private void updateStarIcons(int level) {
		Drawable guideStar = getResources().getDrawable(
				R.drawable.guide_grade_star);
		Drawable dataStar = getResources().getDrawable(
				R.drawable.data_star);
		// Icons 1 to 3 are lit when level is above their position minus one and below 6, icon 4
		// only for 4 or 5, and icon 5 only for 5. For example, level 4 lights icons 1 to 4 and
		// leaves icon 5 empty, while level 0 or 6 shows all five as empty stars.
		gradeIcon1.setBackground(6 > level && level > 0 ? guideStar : dataStar);
		gradeIcon2.setBackground(6 > level && level > 1 ? guideStar : dataStar);
		gradeIcon3.setBackground(6 > level && level > 2 ? guideStar : dataStar);
		gradeIcon4.setBackground(5 == level || level == 4 ? guideStar
				: dataStar);
		gradeIcon5.setBackground(5 == level ? guideStar : dataStar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_main_avatar:
			
			CommonUtils
					.showYesNoDialog(activity, "更换头像",
							"请选择更换头像方式",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The positive button opens the gallery with request code 0
									// and the negative button opens the camera with request code
									// 1; the button labels come from the trailing arguments.
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ImagePicker.getInstance().pickImage(activity, 0);
									} else if (which == DialogInterface.BUTTON_NEGATIVE) {
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// The camera writes its picture into this cache file, and
										// onActivityResult reads it back through photoFile.
										photoFile = FileCacheManager
												.getInstance()
												.getFile(UUID.randomUUID()
														.toString() + ".jpg");
										if (photoFile != null) {
											intent.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(photoFile));
											startActivityForResult(intent, 1);
										} else {
											CommonUtils
													.showToast(activity,
															"无内存卡，暂时不能更新头像",
															0);
										}
									}
								}
							}, "拍摄照片", "选择照片").setCancelable(true);
			break;

		case R.id.guide_main_messages:
			startActivity(new Intent(activity, MessageCentreActivity.class));
			break;
		case R.id.guide_main_jump_infor: // 导游信息维护
			Intent ideintent_guide_information_maintenance = new Intent(
					activity, GuideInforActivity.class);
			startActivity(ideintent_guide_information_maintenance);
			break;

		case R.id.guide_main_check_history: // 查看历史行程
			Intent ideintent_guide_check_history = new Intent(activity,
					StrapTourActivity.class);
			ideintent_guide_check_history.putExtra("stu", -1);
			startActivity(ideintent_guide_check_history);
			break;
		case R.id.guide_main_accountBook:	//账本
			Intent ideintent_guide_account_book = new Intent(
					this, AccountBookActivity.class);
			startActivity(ideintent_guide_account_book);
			break;
		case R.id.huo_chai_tou: // 设置
			Intent ideintent_guide_boot = new Intent(activity,
					SettingsActivity.class);
			startActivity(ideintent_guide_boot);
			break;
		case R.id.guide_main_quit_current:
			CommonUtils.showConfirmDialog(activity, "提示",
					"确认注销当前登录帐号",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (arg1 == DialogInterface.BUTTON_POSITIVE) {
								// Logging out announces HOME_USER_LOGOFF to other receivers, asks
								// the server to drop the push registration, and closes this screen
								// without waiting for that request.
								Intent intent = new Intent("HOME_USER_LOGOFF");
								sendBroadcast(intent);
								logout();
								finish();
							}
						}
					});
			break;
		default:
			break;
		}
	}
}
