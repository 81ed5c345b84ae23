/*
 * Fills a post's detail list. Row 0 is the post and each later row is a reply from replyList.
 * Every row shows title and detail text from TextRowAdapter, plus a picture grid built from a
 * comma-separated pics string. Reply rows also get a reply button that opens the activity's reply
 * panel aimed at that reply.
 */
package com.alrofen.playtrip2_guide.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.ImageGridAdapter;
import com.alrofen.playtrip2_guide.R;
import com.alrofen.playtrip2_guide.activity.PostDetailsActivity;
import com.alrofen.playtrip2_guide.bean.ListReply;
import com.alrofen.playtrip2_guide.bean.Replys;
import com.alrofen.playtrip2_guide.utils.DateUtils;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A post (row 0) and the replies of its current page, each with its pictures; a reply's row offers a reply to it.
 */
public class PostDetailAdapter extends TextRowAdapter {
	/**
	 * May be null, in which case row 0 shows empty text and no pictures.
	 */
	public com.alrofen.playtrip2_guide.bean.Post post;
	public ListReply replyList;
	public int currentPage;

	public PostDetailAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public int getCount() {
		// Row 0 is always counted. Reply rows exist only when both replyList and its replys list
		// are non-null.
		return 1 + (replyList == null || replyList.replys == null ? 0 : replyList.replys.size());
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? post : replyList.replys.get(position - 1);
	}

	@Override
	String title(int position) {
		if (position == 0) {
			return post == null ? "" : CommonUtils.nullToEmpty(post.title);
		}
		Replys reply = replyList.replys.get(position - 1);
		// The title is the replier's name and the formatted time. When the reply answers another
		// reply that has a replier, it adds "回复" plus that replier's name.
		return (reply.replyer == null ? "" : CommonUtils.nullToEmpty(reply.replyer.name)) + "  "
				+ DateUtils.formatDateTime(reply.replyTime) + (reply.replyToObj == null || reply.replyToObj.replyer == null ? ""
				: "  回复" + CommonUtils.nullToEmpty(reply.replyToObj.replyer.name));
	}

	@Override
	String detail(int position) {
		if (position == 0) {
			return post == null ? "" : CommonUtils.nullToEmpty(post.content);
		}
		return CommonUtils.nullToEmpty(replyList.replys.get(position - 1).content);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated from post_detail_item and handed to TextRowAdapter.getView as the
		// convert view.
		View view = super.getView(position, convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.post_detail_item, parent, false), parent);
		// Pics is comma-separated. For example, "a.jpg,b.jpg" gives a grid of two images, while
		// null or empty gives an empty grid.
		String pics = position == 0 ? (post == null ? null : post.pics) : replyList.replys.get(position - 1).pics;
		((GridView) view.findViewById(R.id.picture_view)).setAdapter(new ImageGridAdapter(context,
				TextUtils.isEmpty(pics) ? new ArrayList<String>() : Arrays.asList(pics.split(",")), false));
		View replyButton = view.findViewById(R.id.post_reply);
		// The post row hides the reply button, and reply rows show it again after recycling.
		replyButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		if (position > 0) {
			// The listener is set again on every bind, so a recycled row points at its current
			// reply.
			final Replys reply = replyList.replys.get(position - 1);
			replyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context must be a PostDetailsActivity. The panel's tag holds the target
					// reply's id for later use.
					View panel = ((PostDetailsActivity) context).showReplyPanel();
					panel.setTag(reply.id);
					panel.setVisibility(View.VISIBLE);
					TextView text = (TextView) panel.findViewById(R.id.replyText);
					// The hint names the replier, or just "回复:" when there is none.
					text.setHint("回复" + (reply.replyer == null ? "" : CommonUtils.nullToEmpty(reply.replyer.name)) + ":");
					text.requestFocus();
				}
			});
		}
		return view;
	}
}
