// Stand-in for Umeng update's UpdateResponse: the latest version's details.
package com.umeng.update;

public class UpdateResponse {
    public String version;
    public String target_size;
    public String updateLog;
    public String path;
}
