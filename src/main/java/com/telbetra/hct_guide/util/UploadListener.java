/*
 * Callbacks for an upload's start, success with a key, failure and end.
 */
package com.telbetra.hct_guide.util;

public interface UploadListener {
    void onStart();

    void onSuccess(String key);

    void onError(String errorMsg);

    void onFinish();
}
