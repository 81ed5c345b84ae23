/*
 * Base activity that gives subclasses cached, background thumbnail loading. loadThumbnail looks up
 * a soft-referenced bitmap by path. On a miss it decodes on a new thread, either the thumbnail
 * file or a down-sampled full image, caches the result and posts the callback through uiHandler.
 * Soft references let the cache shrink under memory pressure.
 */
package com.telbetra.hct_guide.widget.pic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailActivity extends Activity {

	/**
	 * Created along with the activity, so it posts to the thread that constructed it, normally the
	 * main thread.
	 */
	public Handler uiHandler = new Handler();

	public final String tag = getClass().getSimpleName();

	/**
	 * 缩略图缓存
	 */
	private Map<String, SoftReference<Bitmap>> thumbnailCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	public ThumbnailActivity() {
	}

	/**
	 * 
	 * 将图片转换为较小的图片,主要用于不能显示大图的地方或者省缺图的用途
	 * 
	 * 
	 * @return
	 * @throws java.io.IOException
	 */
	public Bitmap decodeSampledBitmap(String pathName) throws IOException {
		BufferedInputStream is = new BufferedInputStream(new FileInputStream(new File(pathName)));

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the image size; that consumes the stream, so it is closed and
		// reopened for the real decode.
		BitmapFactory.decodeStream(is, null, options);
		is.close();

		int width = 256;// 默认图片宽度
		int height = 256;// 默认图片高度

		int scale = 0;
		// Finds the smallest number of halvings that fits both sides within 256; for example,
		// 1000x600 needs scale 2 (250x150), giving inSampleSize 4.
		while ((options.outWidth >> scale > width || options.outHeight >> scale > height)) {
			scale += 1;
		}
		is = new BufferedInputStream(new FileInputStream(new File(pathName)));
		options.inSampleSize = (int) Math.pow(2.0d, scale);
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			is.close();
		}
	}

	/**
	 * 
	 * 为imageview加载缩略图并把缩略图缓存起来
	 * 
	 * 
	 * @param view
	 * @param thumbImagePath
	 *            缩略图文件路径，取完整图
	 */
	public void loadThumbnail(final ImageView view, final String thumbImagePath, final String fullImagePath, final ThumbnailCallback callback) {
		if (TextUtils.isEmpty(thumbImagePath) && TextUtils.isEmpty(fullImagePath)) {
			Log.e(tag, "no paths pass in");
			return;
		}
		// 文件路径作为键值
		final String key = !TextUtils.isEmpty(thumbImagePath) ? thumbImagePath : fullImagePath;
		if (TextUtils.isEmpty(key))
			return;

		// 是否直接取小图，不生成
		final boolean directThumb = !TextUtils.isEmpty(thumbImagePath);

		Bitmap cachedBitmap = null;
		// 缓存中存在图片，则直接更新UI显示
		if (thumbnailCache.containsKey(key) && (cachedBitmap = thumbnailCache.get(key).get()) != null) {
			// On a hit, the callback runs before the view is set, both on the calling thread; a
			// soft reference that was cleared falls through to reloading.
			if (callback != null)
				callback.onThumbnailLoaded(view, cachedBitmap, fullImagePath);
			view.setImageBitmap(cachedBitmap);
			Log.d(tag, "hit cache");
		} else {
			// 从后台论程加载图片
			view.setImageBitmap(null);
			// On a miss the view is only cleared, and the new bitmap reaches the UI solely through
			// the callback, so with no callback nothing is shown.
			new Thread() {
				Bitmap bitmap;

				@Override
				public void run() {
					try {
						if (directThumb) {
							bitmap = BitmapFactory.decodeFile(thumbImagePath);
							if (bitmap == null) {
								// A thumbnail file that fails to decode falls back to sampling the
								// full image.
								bitmap = decodeSampledBitmap(fullImagePath);
							}
						} else {// 只有结图
							bitmap = decodeSampledBitmap(fullImagePath);
						}
					} catch (Exception e) {
					}
					if (bitmap == null) {
						// Decode errors are ignored and end here. The fallback is cached under the
						// key, so later calls reuse it without retrying, as long as failBitmap has
						// been set.
						bitmap = SelectPicActivity.failBitmap;
					}
					Log.e(tag, "-------thumb------" + bitmap);
					cacheBitmap(key, bitmap);
					// The callback is posted to uiHandler because views may only be touched on the
					// UI thread.
					if (callback != null)
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onThumbnailLoaded(view, bitmap, fullImagePath);
							}
						});
				}
			}.start();
		}
	}

	/**
	 * 缓存缩略图
	 * 
	 * 
	 * @param key
	 * @param bitmap
	 */
	public void cacheBitmap(String key, Bitmap bitmap) {
		// Empty keys and null bitmaps are skipped, so a miss with no fallback is retried on the
		// next call.
		if (TextUtils.isEmpty(key) || bitmap == null)
			return;

		thumbnailCache.put(key, new SoftReference<Bitmap>(bitmap));
	}
}
