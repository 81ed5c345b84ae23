/*
 * Shows the guide's name and avatar, links to the profile, about and logout screens, and sends
 * profile updates to the server. Field edits arrive as a "DO_UPDATE_USER_INFO" broadcast, and
 * updateUserInfo posts their params map together with the token. An avatar change runs camera or
 * gallery, then crop, then compression and upload, and the returned name is posted the same way.
 * Request codes 3, 4 and 5 chain through onActivityResult and share photoFile, which each step
 * reassigns for the next. Logout posts the token and then moves to HomeActivity.
 */
package com.telbetra.hct_guide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetra.hct_guide.BaseActivity;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.telbetra.hct_guide.util.CommonUtils;
import com.telbetra.hct_guide.util.ErrorChecker;
import com.telbetra.hct_guide.util.FileCacheManager;
import com.telbetra.hct_guide.util.FileUploader;
import com.telbetra.hct_guide.util.ImagePicker;
import com.telbetra.hct_guide.util.UploadListener;
import de.hdodenhof.circleimageview.CircleImageView;
import com.telbetra.hct_guide.widget.PhotoPickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrofen.playtrip2_guide.Manifest;
import com.alrofen.playtrip2_guide.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GuideMainActivity extends BaseActivity implements View.OnClickListener {
    private View backButton;
    private View userInfoItem;
    private View aboutItem;
    private View logoutItem;
    private CircleImageView avatarView;
    private TextView userNameView;

    private BroadcastReceiver userInfoReceiver;
    private BroadcastReceiver updateReceiver;
    /**
     * Each request field also works as an in-flight flag. It is non-null from creation until
     * onFinish clears it, and while it is set, a new call to logout or updateUserInfo does
     * nothing.
     */
    HttpTask logoutRequest;
    HttpTask updateRequest;

    private FileUploader uploader;

    /**
     * Target file for the current camera shot or crop. The camera writes to it, the crop step
     * replaces it with a fresh file for its output, and the upload reads that cropped file.
     */
    private File photoFile;

    private void updateUserInfo(Map<String, String> params) {
        // An update that arrives while another is in flight is not queued, so its params are not
        // sent.
        if (updateRequest == null) {
            updateRequest = HttpTask.newInstance(context, ApiConstants.UPDATE_USER_INFO)
                                    .addParam("token", app.token);

            // Every entry becomes a plain request parameter, such as "name" from
            // GuideInfoEditActivity or "avatar" from uploadAvatar.
            for (Map.Entry<String, String> param : params.entrySet()) {
                updateRequest.addParam(param.getKey(), param.getValue());
            }

            updateRequest.execute(new TaskListener() {
                @Override
                public void onCancel(HttpTask task) {

                }

                @Override
                public void onFailure(HttpTask task, String errorMsg) {
                    ErrorChecker.showError(activity, errorMsg);
                }

                @Override
                public void onFinish(HttpTask task) {
                    CommonUtils.dismissLoading();
                    // Clearing the field here is what lets the next update go out.
                    updateRequest = null;
                }

                @Override
                public void onStart(HttpTask task) {
                    CommonUtils.showLoading(context);
                }

                @Override
                public void onSuccess(HttpTask task, String result) {
                    Response r = Response.parse(result);

                    if (ErrorChecker.checkResponse(activity, r)) {
                        // Only a response that ErrorChecker accepts triggers the refresh
                        // broadcast; app.user itself is not changed here.
                        sendBroadcast(new Intent("REFRESH_USER_INFO"));
                    }
                }
            });
        }
    }

    private void uploadAvatar(String path) {
        byte[] data = CommonUtils.compressImageFile(path);
        // A null result means compression failed, so nothing is uploaded.
        if (data == null) {
            CommonUtils.showToast(activity, "图片压缩失败", Toast.LENGTH_SHORT, true);
        } else {
            // The upload gets a random UUID name with a .jpg suffix, so each upload uses a new
            // name.
            uploader.upload(data, UUID.randomUUID().toString(), ".jpg", new UploadListener() {
                @Override
                public void onError(String errorMsg) {
                    CommonUtils.showToast(activity, "图片上传失败" + errorMsg, Toast.LENGTH_SHORT, true);
                }

                @Override
                public void onFinish() {
                    CommonUtils.dismissLoading();
                }

                @Override
                public void onStart() {
                    CommonUtils.showLoading(context);
                }

                @Override
                public void onSuccess(String urlStr) {
                    Map<String, String> newAvatar = new HashMap<String, String>();
                    newAvatar.put("avatar", urlStr);
                    // The string the uploader returns becomes the "avatar" field and is posted
                    // through the same update path the edit screen uses.
                    updateUserInfo(newAvatar);
                }
            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The uploader is built once, with the token that is current when the screen starts.
        uploader = new FileUploader(activity, app.token);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_main;
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.back_bt);
        userInfoItem = findViewById(R.id.guide_main_item_user_info);
        aboutItem = findViewById(R.id.guide_main_item_about);
        logoutItem = findViewById(R.id.guide_main_item_logout);
        avatarView = (CircleImageView) findViewById(R.id.guide_main_user_avatar);
        userNameView = (TextView) findViewById(R.id.guide_main__user_name);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        userInfoItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        userInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showUserInfo();
            }
        };

        // This receiver only redraws from app.user; it does not fetch anything.
        registerReceiver(userInfoReceiver, new IntentFilter("ON_UPDATE_USER_INFO"));

        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> params = (HashMap<String, String>) intent.getSerializableExtra("params");
                updateUserInfo(params);
            }
        };

        // Registered with a permission, so only broadcasts from senders that hold it are
        // delivered. The sender must put a HashMap of String pairs under "params".
        registerReceiver(updateReceiver, new IntentFilter("DO_UPDATE_USER_INFO"), Manifest.permission.IN_APP_BROADCAST, null);
    }

    @Override
    protected void loadData() {
        showUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, which leaves photoFile as it was.
        if (resultCode == RESULT_OK) {
            Uri src;
            switch (requestCode) {
                // photo taken with the camera, crop it next
                case 4:
                    // photoFile still names the camera's output. It becomes the crop source and is
                    // then replaced by a new file for the crop to write, with request 5 so that
                    // the result comes back to case 5.
                    if (photoFile != null) {
                        src = Uri.fromFile(photoFile);
                        photoFile = FileCacheManager.getInstance().getFile(UUID.randomUUID().toString() + ".jpg");
                        ImagePicker.getInstance().cropImage(activity, src, photoFile, 5);
                    }
                    break;

                // image picked from the gallery, crop it next
                case 3:
                    src = data.getData();
                    // The picked Uri is turned into a file path and then back into a file Uri, so
                    // the crop gets the same kind of source as in the camera case.
                    String path = ImagePicker.getInstance().getPath(this, src);
                    Log.i("EditProfile", "path=" + path);

                    src = Uri.fromFile(new File(path));
                    photoFile = FileCacheManager.getInstance().getFile(UUID.randomUUID().toString() + ".jpg");
                    ImagePicker.getInstance().cropImage(activity, src, photoFile, 5);
                    break;

                // cropped image is ready for upload
                case 5:
                    if (photoFile != null) {
                        // photoFile now holds the cropped image written by the crop step.
                        uploadAvatar(photoFile.getAbsolutePath());
                    }
                    break;
            }
        }
    }

    final void showUserInfo() {
        userNameView.setText(app.user.getName());
        // The avatar field holds only a stored name, so the URL is built as BASE_URL plus
        // "/files/" plus that name. For an avatar "a.jpg" this gives BASE_URL/files/a.jpg. An
        // empty avatar leaves the view's current image in place.
        if (!TextUtils.isEmpty(app.user.getAvatar())) {
            ImageLoader.getInstance()
                       .displayImage(ApiConstants.BASE_URL + "/files/" + app.user.getAvatar(), avatarView);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two navigation items set this; the other branches act directly, and the intent
        // is started once, after the switch.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;

            case R.id.guide_main_user_avatar:
                CommonUtils.showPopup(context, avatarView, new PhotoPickListener() {
                    @Override
                    public void onCameraPick() {
                        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A null file stops the capture and shows a toast. Otherwise the camera
                        // writes its full image to this file, and case 4 picks it up from there.
                        photoFile = FileCacheManager.getInstance()
                                                    .getFile(UUID.randomUUID().toString() + ".jpg");
                        if (photoFile != null) {
                            in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            startActivityForResult(in, 4);
                        } else {
                            CommonUtils.showToast(activity, "无内存卡，暂时不能更新头像", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onPhotoPick() {
                        ImagePicker.getInstance().pickFromGallery(activity, 3);
                    }
                });
                break;

            case R.id.guide_main_item_user_info:
                intent = new Intent(activity, GuideInfoActivity.class);
                break;

            case R.id.guide_main_item_about:
                intent = new Intent(activity, AboutActivity.class);
                break;

            case R.id.guide_main_item_logout:
                CommonUtils.showConfirmDialog(activity, "提示", "确认注销当前登录帐号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button logs out; any other button does nothing here.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            logout();
                        }
                    }
                });
                break;

            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    final void logout() {
        if (logoutRequest == null) {
            logoutRequest = HttpTask.newInstance(context, ApiConstants.LOGOUT)
                                    .addParam("token", app.token);

            logoutRequest.execute(new TaskListener() {
                @Override
                public void onCancel(HttpTask task) {
                }

                @Override
                public void onFailure(HttpTask task, String errorMsg) {
                }

                @Override
                public void onFinish(HttpTask task) {
                    // Leaving happens in onFinish, not in onSuccess. onSuccess only hands the
                    // parsed response to ErrorChecker and ignores its result, so the move to
                    // HomeActivity does not depend on that result.
                    CommonUtils.dismissLoading();
                    logoutRequest = null;
                    Intent toLogin = new Intent(activity, HomeActivity.class);
                    toLogin.putExtra("EXIST", true);
                    activity.startActivity(toLogin);
                    activity.finish();
                }

                @Override
                public void onStart(HttpTask task) {
                    CommonUtils.showLoading(context);
                }

                @Override
                public void onSuccess(HttpTask task, String result) {
                    Response r = Response.parse(result);

                    ErrorChecker.checkResponse(activity, r);
                }

            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks skip any receiver that was never created.
        if (userInfoReceiver != null) {
            unregisterReceiver(userInfoReceiver);
        }

        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }
}
