// Stand-in for Taobao HotFix's HotFixManager: takes the settings, loads no patch.
package com.taobao.hotfix;

import android.app.Application;

public class HotFixManager {
    private static final HotFixManager INSTANCE = new HotFixManager();

    public static HotFixManager getInstance() {
        return INSTANCE;
    }

    public HotFixManager setContext(Application context) {
        return this;
    }

    public HotFixManager setAppVersion(String version) {
        return this;
    }

    public HotFixManager setAppId(String appId) {
        return this;
    }

    public HotFixManager setAesKey(String aesKey) {
        return this;
    }

    public HotFixManager setSupportHotpatch(boolean support) {
        return this;
    }

    public HotFixManager setEnableDebug(boolean debug) {
        return this;
    }

    /**
     * The listener is dropped and never called, whereas HotFix reports each patch-load result
     * through it.
     */
    public HotFixManager setPatchLoadStatusStub(a_2 listener) {
        return this;
    }

    public void initialize() {
    }
}
