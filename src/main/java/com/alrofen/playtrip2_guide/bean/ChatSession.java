/*
 * Summarizes one chat session with its latest message, time, unread count and the member it is
 * with.
 */
package com.alrofen.playtrip2_guide.bean;

public class ChatSession implements Comparable<ChatSession> {
    public long id;
    public String name;
    public long time;
    public int newMsgCount;
    public String msg;
    public Member who;

    @Override
    public int compareTo(ChatSession another) {
        if (this.id < another.id)
            return -1;
        else if (this.id > another.id)
            return 1;
        else
            return Long.compare(another.time, this.time);
    }

}
