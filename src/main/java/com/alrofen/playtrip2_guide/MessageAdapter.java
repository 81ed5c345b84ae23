package com.alrofen.playtrip2_guide;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.bean.ChatMsg;
import com.alrofen.playtrip2_guide.bean.LocationTarget;
import com.alrofen.playtrip2_guide.config.ApiUrls;

import java.util.ArrayList;

/**
 * The chat's messages: sender, time and state above the content. A tap sends a failed message of one's own
 * again, plays a voice, opens a picture or shows a location ("loc://lat,lng,address") on the map.
 */
public class MessageAdapter extends ArrayAdapter<ChatMsg> implements View.OnClickListener {
	private final ChatActivity activity;

	public MessageAdapter(ChatActivity activity, Context context) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ChatMsg msg = getItem(position);
		// A message is one's own when its sender id equals the logged-in user's id; the same test
		// decides whether a resend is allowed.
		boolean mine = msg.from == activity.app.getLoginUserId();
		String head = (mine ? "我" : msg.name == null ? "" : msg.name) + "  " + DateFormat.format("MM-dd HH:mm", msg.time);
		if (msg.status == ChatMsg.STATUS_SENDING) {
			head += "  发送中";
		} else if (msg.status == ChatMsg.STATUS_ERROR) {
			head += "  发送失败，点击重发";
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(head);
		String text;
		if (msg.type == ChatMsg.TYPE_IMAGE || msg.type == ChatMsg.TYPE_GROUP_IMAGE) {
			text = "[图片]";
		} else if (msg.type == ChatMsg.TYPE_VOICE || msg.type == ChatMsg.TYPE_GROUP_VOICE) {
			// For example, length 12 while playing gives [语音] 12" followed by the playing mark.
			text = "[语音] " + msg.length + "\"" + (msg.playing ? "  播放中" : "");
		} else if (msg.msg != null && msg.msg.startsWith("loc://")) {
			String[] loc = msg.msg.substring(6).split(",", 3);
			text = "[位置] " + (loc.length > 2 ? loc[2] : "");
		} else {
			text = msg.msg;
		}
		((TextView) view.findViewById(android.R.id.text2)).setText(text);
		// The tag lets onClick recover the message from a recycled row.
		view.setTag(msg);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		final ChatMsg msg = (ChatMsg) v.getTag();
		boolean voice = msg.type == ChatMsg.TYPE_VOICE || msg.type == ChatMsg.TYPE_GROUP_VOICE;
		boolean image = msg.type == ChatMsg.TYPE_IMAGE || msg.type == ChatMsg.TYPE_GROUP_IMAGE;
		// Only one's own failed messages are resent, with true passed to the activity's method.
		// Someone else's failed message falls through to the handling below.
		if (msg.status == ChatMsg.STATUS_ERROR && msg.from == activity.app.getLoginUserId()) {
			if (voice) {
				activity.uploadVoiceMsg(msg, true);
			} else if (image) {
				activity.uploadImageMsg(msg, true);
			} else {
				activity.sendChatMsg(msg, true);
			}
		} else if (voice) {
			// Clears the flag on the message that was playing, so only one row shows as playing.
			if (activity.playingMsg != null) {
				activity.playingMsg.playing = false;
			}
			activity.playingMsg = msg;
			// playing takes whatever playAudio returns. The completion listener clears it and the
			// activity's pointer, then redraws.
			msg.playing = activity.playAudio(msg.msg, new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					msg.playing = false;
					activity.playingMsg = null;
					notifyDataSetChanged();
				}
			});
			notifyDataSetChanged();
		} else if (image) {
			ArrayList<String> files = new ArrayList<String>();
			// Absolute file paths and URLs with a scheme are used as given; any other value is a
			// server path and gets the file base URL in front.
			files.add(msg.msg.startsWith("/") || msg.msg.contains("://") ? msg.msg : ApiUrls.FILE_BASE_URL + msg.msg);
			activity.startActivity(new Intent(activity, PhotoViewerActivity.class).putStringArrayListExtra("files", files));
		} else if (msg.msg != null && msg.msg.startsWith("loc://")) {
			String[] loc = msg.msg.substring(6).split(",", 3);
			// A bad location, such as a missing or non-numeric coordinate, throws here and is only
			// logged, so the tap does nothing.
			try {
				LocationTarget target = new LocationTarget(Double.parseDouble(loc[0]), Double.parseDouble(loc[1]),
						loc.length > 2 ? loc[2] : "");
				activity.startActivity(new Intent(activity, ViewLocVisitorActivity.class).putExtra("target", target));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
