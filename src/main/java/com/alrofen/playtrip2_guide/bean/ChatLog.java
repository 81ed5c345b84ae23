/*
 * Turns a received chat record into a ChatMsg. convert reads messageType, the sender's id, photo
 * and name, content, createTime and a numeric extra, and returns null when it cannot map the
 * record.
 */
package com.alrofen.playtrip2_guide.bean;

import android.text.TextUtils;

public class ChatLog {

    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_IMAGE = "IMAGE";
    public static final String TYPE_AUDIO = "AUDIO";

    public Member sender;
    public String content;
    public String extra;
    public String messageType;
    public long createTime;
    public long receiver;
    public long userMessageId;

    public ChatMsg convert() {
        ChatMsg msg = null;
        if (messageType != null && sender != null) {
            // ChatMsg type codes: 2 text, 3 image, 4 audio
            int type;
            // Only the first character is compared, so "TEXT" maps to 2, as would any string
            // starting with 'T'; any other letter gives -1 and convert returns null.
            switch (messageType.charAt(0)) {
                case 'T':
                    type = 2;
                    break;
                case 'I':
                    type = 3;
                    break;
                case 'A':
                    type = 4;
                    break;
                default:
                    type = -1;
                    break;
            }
            if (type != -1) {
                // n stays 0 when extra is empty or fails to parse, as with "abc", which also
                // prints a stack trace; an extra of "12" gives 12.
                int n = 0;
                if (!TextUtils.isEmpty(extra)) {
                    try {
                        n = Integer.parseInt(extra);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                msg = new ChatMsg(-1, sender.id, sender.photo, sender.name, type, content, createTime, n);
            }
        }
        return msg;
    }
}
