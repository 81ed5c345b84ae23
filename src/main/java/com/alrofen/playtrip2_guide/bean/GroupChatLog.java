/*
 * Holds one group chat record as received and turns it into a ChatMsg for display through convert,
 * carrying the sender's name and photo across.
 */
package com.alrofen.playtrip2_guide.bean;

import android.text.TextUtils;

public class GroupChatLog {
    public final static String // 消息类型标记
            TYPE_TEXT = "TEXT", // 文本
            TYPE_IMAGE = "IMAGE", // 图片
            TYPE_AUDIO = "AUDIO"; // 语音

    public long chatroomMessageId, userId, chatroomId, createTime;
    public String messageType, content, extra;
    public Member sender;

    public ChatMsg convert() {
        ChatMsg msg = null;
        if (messageType != null && sender != null) {
            int type = -1;
            switch (messageType.charAt(0)) {
                case 'T':
                    type = ChatMsg.TYPE_TEXT;
                    break;
                case 'I':
                    type = ChatMsg.TYPE_IMAGE;
                    break;
                case 'A':
                    type = ChatMsg.TYPE_VOICE;
                    break;
            }
            if (type != -1) {
                // extra carries the clip length. An empty or unparsable value leaves seconds at 0,
                // so messageType "AUDIO" with extra "12" gives TYPE_VOICE with length 12.
                int seconds = 0;
                if (!TextUtils.isEmpty(extra)) {
                    try {
                        seconds = Integer.parseInt(extra);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // seqNumber is -1 for messages built from logs; from is userId, and the avatar and
                // name come from sender.
                msg = new ChatMsg(-1, userId, sender.photo, sender.name, type,
                        content, createTime, seconds);
            }
        }

        return msg;
    }

    @Override
    public String toString() {
        return "GroupChatLog [chatroomMessageId=" + chatroomMessageId
                + ", userId=" + userId + ", chatroomId=" + chatroomId
                + ", messageType=" + messageType + ", content=" + content
                + ", createTime=" + createTime + ", sender=" + sender
                + ", extra=" + extra + "]";
    }

}
