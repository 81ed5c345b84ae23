// Stand-in for the Taobao HotFix patch-load status listener (obfuscated name a_2; a = onload).
package com.taobao.hotfix;

public interface a_2 {
    void a(int mode, int code, String info, int handlePatchVersion);
}
