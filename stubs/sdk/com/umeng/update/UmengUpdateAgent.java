// Stand-in for Umeng update's UmengUpdateAgent: compares the app's versionName with the latest version
// named by setLatest (the stand-in setting); none set: no update.
package com.umeng.update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UpdateResponse latest;
    private static boolean autoPopup = true;
    private static boolean onlyWifi = true;
    private static UmengUpdateListener listener;

    public static void setLatest(UpdateResponse response) {
        latest = response;
    }

    public static void setUpdateAutoPopup(boolean b) {
        autoPopup = b;
    }

    public static void setUpdateOnlyWifi(boolean b) {
        onlyWifi = b;
    }

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void update(Context context) {
        NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        check(context, onlyWifi && (net == null || net.getType() != ConnectivityManager.TYPE_WIFI) ? 2 : -1);
    }

    public static void forceUpdate(Context context) {
        check(context, -1);
    }

    /**
     * Status 3 (time out) never comes from here, since nothing is fetched over the network; Umeng
     * gives it when its server does not answer in time.
     */
    private static void check(final Context context, int status) {
        if (status < 0) {
            String current;
            try {
                current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                current = null;
            }
            status = latest != null && newer(latest.version, current) ? 0 : 1;
        }
        final int s = status;
        final UpdateResponse r = s == 0 ? latest : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(s, r);
                }
                if (s == 0 && autoPopup) {
                    showUpdateDialog(context, r);
                }
            }
        });
    }

    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            if (part(x, i) != part(y, i)) {
                return part(x, i) > part(y, i);
            }
        }
        return false;
    }

    private static int part(String[] v, int i) {
        String d = i < v.length ? v[i].replaceAll("\\D", "") : "";
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        new AlertDialog.Builder(context).setTitle(response.version).setMessage(response.updateLog)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(context, response);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    public static void startDownload(Context context, UpdateResponse response) {
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(Uri.parse(response.path)));
    }
}
