/*
 * One page of posts with paging counters; toString prints the list, which calls each Post.toString
 * in turn.
 */
package com.alrofen.playtrip2_guide.bean;

import java.util.List;

public class PostListing {
	public long size;
	public long totalPage;
	public long page;
	public long totalRecord;
	

	
	public List<Post> posts;
	@Override
	public String toString() {
		return "PostListing [size=" + size + ", totalPage=" + totalPage
				+ ", page=" + page + ", totalRecord=" + totalRecord
				+ ", posts=" + posts + "]";
	}

}
