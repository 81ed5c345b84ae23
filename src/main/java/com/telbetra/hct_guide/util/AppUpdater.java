/*
 * Checks the server for a newer build and walks the user through updating. Construction reads the
 * installed version and at once sends a version request. If the reply carries a higher version
 * code, a dialog shows the new version, its size and its change log. The dialog's positive button
 * downloads the APK into the cache main directory and tracks progress on the dialog's bar, then
 * dismisses the dialog and launches the system installer on the saved file.
 */
package com.telbetra.hct_guide.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.telbetra.hct_guide.bean.AppVersion;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.network.HttpTask;
import com.telbetra.hct_guide.network.TaskListener;
import com.telbetra.hct_guide.network.download.DownloadCallback;
import com.telbetra.hct_guide.network.download.FileDownloader;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;

import java.io.File;
import java.text.DecimalFormat;

public class AppUpdater {
	Activity activity;
	/**
	 * 版本名
	 */
	private String appName;
	/**
	 * 版本号
	 */
	int versionCode;
	HttpTask updateRequest;

	public AppUpdater(Activity activity, boolean isManual) {
		this.activity = activity;
		appName = CommonUtils.getAppVersionName(activity);
		versionCode = CommonUtils.getAppVersionCode(activity);
		// The request starts inside the constructor, so creating an AppUpdater is enough to run a
		// check; isManual decides whether an up-to-date result is announced.
		checkUpdate(isManual);
	}

	/**
	 * 格式化大小
	 */
	private String formatSize(long size) {
		// The #.0 pattern prints one decimal and drops a zero integer part: 1536 bytes gives 1.5K,
		// 5242880 gives 5.0M, and 0 gives .0B.
		DecimalFormat df = new DecimalFormat(
		  "#.0");
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1024 * 1024) {
			double kiloByte = size / 1024.0;
			return df.format(kiloByte) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			double megaByte = size / (1024.0 * 1024.0);
			return df.format(megaByte) + "M";
		} else {
			double gigaByte = size / (1024.0 * 1024.0 * 1024.0);
			return df.format(gigaByte) + "G";
		}
	}

	/**
	 * dir and fileName are joined with no separator, so dir must already end with one for
	 * installApk to find the file.
	 */
	final void download(final DialogInterface dialog, final ProgressBar bar, String url,
	  final String dir, final String fileName) {
		new FileDownloader().download(activity, url, dir, fileName, new DownloadCallback() {

			@Override
			public void onStart() {
				bar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(String error_msg) {
				ErrorChecker.showError(activity, error_msg);
			}

			@Override
			public void onProgress(int current_lenght) {
				bar.setProgress(current_lenght);
			}

			@Override
			public void onSuccess() {
				dialog.dismiss();
				installApk(dir + fileName);
			}

		});
	}

	private void showUpdateDialog(final AppVersion appVersion) {
		final String mainDir = FileCacheManager.getInstance().getMainDir();
		// Any & in the update log becomes a line break plus tab, so each entry gets its own line;
		// a forceUpdate value of 1 is passed as the dialog's last flag.
		CommonUtils.showUpdateDialog(activity,
		  "发现新版本",
		  "  最新版本：" + appVersion.getVersionName() +
			"\n\t最新版本大小：" + formatSize(appVersion.getSize()) +
			"\n\t" +
			"\n\t更新内容" +
			"\n\t" +
			appVersion.getUpdateLog().replace("&", "\n\t") +
			"\n\t" +
			"\n\t提示:您需要更新应用才能继续使用",
		  new UpdateDialogCallback() {

			  @Override
			  public void onDialogAction(DialogInterface dialog, ProgressBar bar, int which) {
				  switch (which) {
					  case DialogInterface.BUTTON_POSITIVE:
						  download(dialog,
							bar,
							appVersion.getUrl(),
							mainDir,
							"guide_app_" + appVersion.getVersionName() + ".apk");
						  break;

					  default:
						  break;
				  }
			  }
		  },
		  appVersion.getForceUpdate() == 1);
	}

	/**
	 * 请求版本信息。 成功时，若有新版本则提示，否则在 showLatestCheck 为 true 时提示已是最新版本
	 */
	private void checkUpdate(final boolean showLatestCheck) {
		// updateRequest is non-null only while a request is in flight, so a second call during
		// that time does nothing; onFinish resets it.
		if (updateRequest == null) {
			updateRequest = HttpTask.newInstance(activity, ApiConstants.CHECK_VERSION_URL).addParam("product",
			  "guide");
			updateRequest.execute(new TaskListener() {

				@Override
				public void onStart(HttpTask task) {
				}

				@Override
				public void onSuccess(HttpTask task, String result) {
					SingleDataResponse response = SingleDataResponse.parse(result,
					  AppVersion.class);
					// The dialog appears only when the response passes ErrorChecker, has data and
					// reports a strictly higher version code, e.g. server 12 against installed 11;
					// an equal code counts as up to date.
					if (ErrorChecker.checkResponse(activity, response) &&
						response.data != null &&
						((AppVersion) response.data).getVersionCode() > versionCode) {
						showUpdateDialog((AppVersion) response.data);
					} else if (showLatestCheck) {
						CommonUtils.showToast(activity, "已是最新版本", 1000);
					}
				}

				@Override
				public void onFinish(HttpTask task) {
					updateRequest = null;
				}

				@Override
				public void onFailure(HttpTask task, String result) {
					ErrorChecker.showError(activity, result);
				}

				@Override
				public void onCancel(HttpTask task) {
				}
			});
		}
	}

	public void installApk(String fileSavePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileSavePath)),
		  "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
}
