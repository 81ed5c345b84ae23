/*
 * Download events, delivered on the UI thread by FileDownloader.
 */
package com.telbetra.hct_guide.network.download;

public interface DownloadCallback {
    void onStart();

    void onFailure(String errorMsg);

    void onProgress(int progress);

    void onSuccess();
}
