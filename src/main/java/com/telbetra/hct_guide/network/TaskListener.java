package com.telbetra.hct_guide.network;

/**
 * Callbacks of one HttpTask, all on the main thread: onStart, then onSuccess or onFailure (or onCancel), then onFinish.
 */
public interface TaskListener {
    void onStart(HttpTask task);

    void onSuccess(HttpTask task, String result);

    void onFailure(HttpTask task, String errorMsg);

    void onCancel(HttpTask task);

    void onFinish(HttpTask task);
}
