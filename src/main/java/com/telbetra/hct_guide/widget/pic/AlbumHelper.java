/*
 * Lazily made singleton. init must give it a Context before the first getImageBuckets. The query
 * asks the external media store for id, path, folder id and folder name, newest added first, and
 * groups the rows into ImageBuckets by folder id.
 */
package com.telbetra.hct_guide.widget.pic;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, grouped by folder, newest first.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;
	private List<ImageBucket> buckets;

	public static AlbumHelper getInstance() {
		if (instance == null)
			instance = new AlbumHelper();
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * The folders are read once; refresh reads them again.
	 */
	public List<ImageBucket> getImageBuckets(boolean refresh) {
		if (buckets != null && !refresh)
			return buckets;
		// LinkedHashMap keeps folders in the order of their newest picture, because the rows
		// arrive newest first. Each folder's list is also newest first, and every folder made here
		// holds at least one picture.
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { Images.Media._ID, Images.Media.DATA, Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME },
				null, null, Images.Media.DATE_ADDED + " DESC");
		// A null cursor yields an empty list, which is still cached.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageBucket bucket = map.get(cursor.getString(2));
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(cursor.getString(2), bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				bucket.imageList.add(item);
				bucket.imageCount++;
			}
			cursor.close();
		}
		buckets = new ArrayList<ImageBucket>(map.values());
		return buckets;
	}
}
