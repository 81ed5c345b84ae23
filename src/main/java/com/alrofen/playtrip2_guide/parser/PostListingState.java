/*
 * Callback contract with two notifications: listing start with a flag, and paging details.
 */
package com.alrofen.playtrip2_guide.parser;

public interface PostListingState {
	void ListingToStart(int flag);
	void postInfo(long destory, int totalPage, int currentPage);
}
