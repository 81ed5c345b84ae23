package com.alrofen.playtrip2_guide;

/**
 * One tourist's written advice in the rating summary.
 */
class CommentItem {
	final long memberId;
	final String name;
	final String advice;

	CommentItem(RateDetail1Activity activity, long memberId, String name, String advice) {
		this.memberId = memberId;
		this.name = name;
		this.advice = advice;
	}
}
