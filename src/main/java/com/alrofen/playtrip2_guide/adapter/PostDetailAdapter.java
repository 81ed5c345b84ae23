package com.alrofen.playtrip2_guide.adapter;

import android.app.Activity;

import com.alrofen.playtrip2_guide.bean.ListReply;
import com.alrofen.playtrip2_guide.bean.Replys;
import com.alrofen.playtrip2_guide.utils.DateUtils;
import com.telbetra.hct_guide.util.CommonUtils;

/**
 * A post (row 0) and the replies of its current page.
 */
public class PostDetailAdapter extends TextRowAdapter {
	public com.alrofen.playtrip2_guide.bean.Post post;
	public ListReply replyList;
	public int currentPage;

	public PostDetailAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public int getCount() {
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
		return (reply.replyer == null ? "" : CommonUtils.nullToEmpty(reply.replyer.name)) + "  "
				+ DateUtils.formatDateTime(reply.replyTime);
	}

	@Override
	String detail(int position) {
		if (position == 0) {
			return post == null ? "" : CommonUtils.nullToEmpty(post.content);
		}
		return CommonUtils.nullToEmpty(replyList.replys.get(position - 1).content);
	}
}
