/*
 * Holds one album's name, its image list and a separately kept image count.
 */
package com.telbetra.hct_guide.widget.pic;

import java.util.List;

/**
 * 私有对象 辅助类，用来封装相簿相片
 */
public class ImageBucket {
	/**
	 * 此相簿包含的图片数量
	 */
	public int imageCount = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
