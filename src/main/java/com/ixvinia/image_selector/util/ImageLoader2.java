/*
 * Decodes local image files off the UI thread and hands them to ImageViews. A single instance
 * holds a byte-sized LruCache and a fixed thread pool whose queue can run the newest request
 * first. loadImage tags the view with the path and serves cache hits at once. On a miss it decodes
 * the bounds, picks a power-of-two sample, decodes and caches, then posts to the main thread.
 */
package com.ixvinia.image_selector.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads local image files into ImageViews on worker threads, scaled down to at most 480 pixels a
 * side, and keeps them in a memory cache.
 */
public class ImageLoader2 {
	private static ImageLoader2 instance;
	/**
	 * The budget is in bytes because sizeOf returns getByteCount; a 256 MB heap limit gives a 32
	 * MB cache.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private ExecutorService pool;
	private Handler uiHandler = new Handler(Looper.getMainLooper());

	private ImageLoader2(int threads, final QueueType type) {
		// Core and maximum sizes are equal, so the thread count is fixed and the zero keep-alive
		// has no effect.
		pool = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>() {
			@Override
			public boolean offer(Runnable task) {
				// The executor enqueues through offer; in LIFO mode a new task goes to the head,
				// so the latest request runs next.
				return type == QueueType.LIFO ? offerFirst(task) : offerLast(task);
			}
		});
	}

	/**
	 * Only the first call's arguments take effect; later calls get the existing instance whatever
	 * they pass.
	 */
	public static synchronized ImageLoader2 getInstance(int threads, QueueType type) {
		if (instance == null)
			instance = new ImageLoader2(threads, type);
		return instance;
	}

	public void loadImage(final String path, final ImageView view) {
		// The tag is set before the cache check, so the newest request for a reused view wins when
		// results arrive.
		view.setTag(path);
		Bitmap cached = cache.get(path);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				// For a 2000x1500 file the sample goes 1, 2, 4, 8, stopping because 2000 is not
				// above 3840, which gives about 250x187.
				int longest = Math.max(options.outWidth, options.outHeight);
				int sample = 1;
				while (longest > 480 * sample)
					sample *= 2;
				options.inSampleSize = sample;
				options.inJustDecodeBounds = false;
				final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				// A file that cannot be decoded is not cached and leaves the view as it was.
				if (bitmap == null)
					return;
				cache.put(path, bitmap);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been reused for another path meanwhile.
						if (path.equals(view.getTag()))
							view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}
}
