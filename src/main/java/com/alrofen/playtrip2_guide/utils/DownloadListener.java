/*
 * Results of Downloader.download: the local file path on success, or the url on failure.
 */
package com.alrofen.playtrip2_guide.utils;

public interface DownloadListener {
	void onFileReady(String localPath);

	void onDownloadError(String url);
}
