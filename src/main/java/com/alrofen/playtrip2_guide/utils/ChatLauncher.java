package com.alrofen.playtrip2_guide.utils;

import android.content.Context;

import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.bean.ChatSession;
import com.alrofen.playtrip2_guide.bean.FaceIcon;
import com.alrofen.playtrip2_guide.bean.Member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat sessions of this run: groupMember stands for the whole trip group (the group chat), faces are the
 * picker's icons, and each session keeps its last message.
 */
public class ChatLauncher {
	public static final Member groupMember = new Member();
	public static final List<FaceIcon> smallFaces = new ArrayList<FaceIcon>();
	public static final List<FaceIcon> bigFaces = new ArrayList<FaceIcon>();
	private static final Map<Long, ChatSession> sessions = new HashMap<Long, ChatSession>();

	static {
		groupMember.id = 0;
		groupMember.name = "全团";
		smallFaces.add(new FaceIcon("[微笑]", R.drawable.face_smile));
		smallFaces.add(new FaceIcon("[大笑]", R.drawable.face_laugh));
		smallFaces.add(new FaceIcon("[流泪]", R.drawable.face_cry));
		smallFaces.add(new FaceIcon("[生气]", R.drawable.face_angry));
		bigFaces.add(new FaceIcon("[点赞]", R.drawable.face_big_like));
		bigFaces.add(new FaceIcon("[鼓掌]", R.drawable.face_big_clap));
	}

	/**
	 * Opens the session with member before its chat screen starts; its new-message count starts again.
	 */
	public static void prepareChat(Context context, Member member, String msg) {
		ChatSession session = session(member);
		session.newMsgCount = 0;
		if (msg != null) {
			session.msg = msg;
		}
	}

	/**
	 * Records the last message of the session with member.
	 */
	public static void notifyMessage(Context context, Member member, String msg) {
		ChatSession session = session(member);
		session.msg = msg;
		session.time = System.currentTimeMillis();
	}

	private static ChatSession session(Member member) {
		ChatSession session = sessions.get(member.id);
		if (session == null) {
			session = new ChatSession();
			session.id = member.id;
			session.name = member.name;
			session.who = member;
			sessions.put(member.id, session);
		}
		return session;
	}
}
