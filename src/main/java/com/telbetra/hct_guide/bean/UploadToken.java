package com.telbetra.hct_guide.bean;

/**
 * 上传凭证
 */
public class UploadToken {

    /** token */
    public String token;
    /** 唯一key */
    public String key;
}
