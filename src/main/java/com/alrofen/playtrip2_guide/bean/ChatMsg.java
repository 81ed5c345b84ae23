/*
 * Holds one chat message for display: who sent it, its kind, its text or media content, its time,
 * its length and its send status.
 */
package com.alrofen.playtrip2_guide.bean;

public class ChatMsg {
    public static final int // 消息类型标记
            TYPE_SYS = 1, // 系统
            TYPE_TEXT = 2, // 文本
            TYPE_IMAGE = 3, // 图片
            TYPE_VOICE = 4, // 语音
            TYPE_GROUP_TEXT = 5, // 群文本
            TYPE_GROUP_IMAGE = 6, // 群图片
            TYPE_GROUP_VOICE = 7; // 群语音

    public static final int STATUS_OK = 0, // 成功
            STATUS_SENDING = 1, // 发送中
            STATUS_ERROR = 2; // 发送失败

    /**
     * status starts at STATUS_OK. When GroupChatLog.convert builds the message, length is the
     * parsed extra value, or 0 if that is absent or unparsable.
     */
    public int seqNumber, type, length, status = STATUS_OK;
    public long time, from;
    public String msg, name, avatar;
    public boolean playing = false;

    public ChatMsg(int seqNumber, long from, String avatar, String name,
                   int type, String msg, long time, int length) {
        super();
        this.seqNumber = seqNumber;
        this.from = from;
        this.avatar = avatar;
        this.name = name;
        this.type = type;
        this.msg = msg;
        this.time = time;
        this.length = length;
    }

    /**
     * Sets only msg. type stays 0, which matches none of the TYPE_ constants, and seqNumber, from,
     * time and length stay 0.
     */
    public ChatMsg(String msg) {
        this.msg = msg;
    }

}
