/*
 * Shows the signed-in user's profile and lets them replace the avatar. onCreate loads the profile
 * from the server, and showProfile fills the views. clickAvatar offers the gallery (request code
 * 0) or the camera (request code 1). onActivityResult sends either image through a square crop
 * (request code 2) when a crop activity is available; otherwise it uploads the original path.
 * photoFile is shared across these steps: it holds the camera output and then the crop output, and
 * the cropped file is the one uploaded. After a successful upload, the avatar shows the local file
 * and the profile is loaded again.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrofen.playtrip2_guide.bean.Member;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback2;
import com.alrofen.playtrip2_guide.network.parser.ProfileResponse;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.utils.AvatarLoader;
import com.alrofen.playtrip2_guide.utils.ImagePicker;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.util.FileCacheManager;
import com.alrofen.playtrip2_guide.utils.ToastUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import com.telbetra.hct_guide.util.CommonUtils;

public class EditProfileActivity extends Activity {
	ImageView avatarView;
	/**
	 * Each request is non-null while it runs, which blocks a duplicate request. Its onFinish sets
	 * it back to null.
	 */
	HttpRequest profileRequest, updateRequest;
	private Member member;
	private App app;
	AlertDialog progressDialog;
	Activity activity;
	File photoFile;

	private void loadProfile(boolean local) {
		if (profileRequest == null) {
			// The user's accountId replaces the #userId# placeholder in the profile URL.
			profileRequest = HttpRequest.create(
					ApiUrls.USER_PROFILE.replace("#userId#",
							String.valueOf(app.user.accountId))).addQueryParam(
					"accessToken", app.token);
			// The second argument to execute is 0 when local is true and 3 otherwise. The reload
			// after an avatar upload passes true.
			profileRequest.execute(new RequestCallback2() {
				public void onStart(HttpRequest request) {
				}
				public void onFailure(HttpRequest request, String response) {
					ResponseUtils.showError(activity, response);
				}
				public void onSuccess(HttpRequest request, String response) {
					ProfileResponse result = ProfileResponse.fromJson(response);
					if (ResponseUtils.checkResponse(activity, result, true)) {
						// The loaded member replaces the one shown, and every profile view is
						// filled again.
						member = result.item;
						showProfile();
					}
				}
				public void onFinish(HttpRequest request) {
					profileRequest = null;
				}
				public void onCancel(HttpRequest request) {
				}
			}, local ? 0 : 3);
		}
	}

	private void uploadAvatar(final String filePath) {
		if (updateRequest == null) {
			updateRequest = HttpRequest.create(ApiUrls.UPLOAD_AVATAR)
					.addQueryParam("accessToken", app.token)
					.addFile("file", filePath);
			updateRequest.execute(new RequestCallback2() {
				public void onStart(final HttpRequest request) {
					// Cancelling the progress dialog also cancels the upload request.
					progressDialog = ToastUtils.showProgressDialog(activity, "提示",
							"正在更新头像，请稍后...", new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									request.cancel();
								}
					});
				}
				public void onFailure(HttpRequest request, String response) {
					ResponseUtils.showError(activity, response);
				}
				public void onSuccess(HttpRequest request, String response) {
					Response result = Response.parse(response);
					if (ResponseUtils.checkResponse(activity, result, true)) {
						CommonUtils.showToast(activity, "更新头像成功", Toast.LENGTH_SHORT, true);
						// Shows the uploaded file straight from disk, then reloads the profile so
						// member matches the server.
						ImageLoader.getInstance().displayImage(
								"file://" + filePath, avatarView);
						loadProfile(true);
					}
				}
				public void onFinish(HttpRequest request) {
					// The dialog is dismissed and cleared here, so a later upload opens a fresh
					// one.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					updateRequest = null;
				}
				public void onCancel(HttpRequest request) {
				}
			});
		}
	}

	// Returns true when a crop activity was started for the image
	private boolean cropImage(Uri src) {
		// Creates a cache file with a random name as the crop output and stores it in photoFile,
		// where case 2 of onActivityResult picks it up. The method also returns false when no
		// activity handles the crop intent, or after a toast when the cache gives no file. Callers
		// then upload the uncropped image.
		photoFile = FileCacheManager.getInstance().getFile(
				UUID.randomUUID().toString() + ".jpg");
		if (photoFile != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(src, "image/*");
			intent.putExtra("crop", "true");
			// Equal aspect values ask for a square crop. With return-data set to false, the result
			// is written to the EXTRA_OUTPUT file instead of being returned in the intent.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photoFile));
			List<ResolveInfo> list = activity.getPackageManager()
					.queryIntentActivities(intent,
							PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				startActivityForResult(intent, 2);
				return true;
			}
		} else {
			CommonUtils.showToast(activity, "SDCard未就绪，请稍后再试", Toast.LENGTH_SHORT);
		}
		return false;
	}

	public void clickAvatar(View view) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int id) {
				// The positive button opens the gallery picker with request code 0. The negative
				// button starts the camera with request code 1, writing to a fresh cache file.
				if (id == DialogInterface.BUTTON_POSITIVE) {
					ImagePicker.getInstance().pickImage(activity, 0);
				} else if (id == DialogInterface.BUTTON_NEGATIVE) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					photoFile = FileCacheManager.getInstance().getFile(
							UUID.randomUUID().toString() + ".jpg");
					if (photoFile != null) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(photoFile));
						startActivityForResult(intent, 1);
					} else {
						CommonUtils.showToast(activity, "无内存卡，暂时不能更新头像",
								Toast.LENGTH_SHORT);
					}
				}
			}
		};
		CommonUtils.showYesNoDialog(activity, "更换头像", "请选择更换头像方式", listener, "拍摄照片", "选择照片").setCancelable(true);
	}

	public void clickBack(View view) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app = (App) getApplication();
		activity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		avatarView = (ImageView) findViewById(R.id.avatar);
		loadProfile(false);
	}

	final void showProfile() {

		AvatarLoader.load(member, avatarView);

		((TextView) findViewById(R.id.name)).setText(member.name);
		
		((TextView) findViewById(R.id.gender)).setText(member.gender == 0 ? "女"
				: member.gender == 1 ? "男" : "");
		
		System.out.println("profile.birthDate===" + member.gender);

		// A birthDate of zero or less leaves the age field empty.
		if (member.birthDate <= 0) {
			((TextView) findViewById(R.id.age)).setText("");
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(member.birthDate);
			int year1 = calendar.get(Calendar.YEAR);
			calendar.setTimeInMillis(System.currentTimeMillis());
			int year2 = calendar.get(Calendar.YEAR);
			// Only calendar years are subtracted, so someone born in December is shown as 1 in
			// January of the next year.
			int age = year2 - year1;
			((TextView) findViewById(R.id.age)).setText(String.valueOf(age));
		}
		((TextView) findViewById(R.id.source)).setText(member.source);
		((TextView) findViewById(R.id.mobile)).setText(member.mobileNumber);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0: {
				// Case 0 is a gallery pick: the content URI is resolved to a file path, which is
				// then cropped, or uploaded as it is when no crop starts.
				Uri src = data.getData();
				String path = ImagePicker.getInstance().getPath(this, src);
				Log.i("EditProfile", "path=" + path);
				if (!cropImage(Uri.fromFile(new File(path)))) {
					uploadAvatar(path);
				}
				break;
			}
			case 1:
				if (photoFile != null) {
					// The path is read first because cropImage replaces photoFile with its own
					// output file.
					String takenPath = photoFile.getAbsolutePath();
					if (!cropImage(Uri.fromFile(photoFile))) {
						uploadAvatar(takenPath);
					}
				}
				break;
			case 2:
				if (photoFile != null) {
					// Case 2 uploads the crop output that cropImage placed in photoFile.
					uploadAvatar(photoFile.getAbsolutePath());
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

}
