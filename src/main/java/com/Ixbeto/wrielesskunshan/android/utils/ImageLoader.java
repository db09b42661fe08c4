/*
 * DisplayImage first records which url each ImageView should show and tries the shared memory
 * cache. On a miss it queues a PhotosLoader on the five-thread pool. That loader calls getBitmap,
 * which reads the per-url cache file or else downloads the bytes, saves them and decodes them
 * scaled down for requiredSize. A decoded bitmap goes into the memory cache and is then posted to
 * the main thread. The view map is checked before loading and again before display, so a row that
 * was rebound never gets a stale image.
 */
package com.Ixbeto.wrielesskunshan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.Ixbeto.wrielesskunshan.util.StreamTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步把网络图片显示到ImageView上。
 *
 * 图片先找内存缓存，再找文件缓存（SD卡的my_kunshan/imagecache，没有SD卡时用应用的缓存目录），
 * 都没有才下载。内存缓存、线程池和“ImageView正在显示哪张图”的记录都是所有实例共用的，
 * 所以任何一个实例的clearCacheFromMemoryCache()都清空同一个内存缓存。
 * 加载过程中不改动ImageView，调用者事先设置的默认图一直显示到网络图片到达；加载失败时默认图保留。
 */
public class ImageLoader {
	private static final String CACHE_DIR = "my_kunshan/imagecache";

	/** 所有实例共用的内存缓存，占可用内存的八分之一 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Entries are sized in bytes, so the limit above is a byte budget: a 64 MB heap limit
			// gives an 8 MB cache. getRowBytes also counts any row padding.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	/** 每个ImageView最后一次要求显示的图片地址，用来丢弃列表行复用后过时的结果 */
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most five images load at once. Daemon threads do not keep the process alive while work is
	 * queued.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "ImageLoader");
					thread.setDaemon(true);
					return thread;
				}
			});

	/**
	 * Uses the main looper so that setImageBitmap always runs on the UI thread, whichever pool
	 * thread decoded the image.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 解码时图片的目标尺寸（像素），宽高都不会被缩到比它小一半以上 */
	private final int requiredSize;
	private final File cacheDir;

	/**
	 * @param context 可以为null；只在没有SD卡时用来找缓存目录
	 * @param requiredSize 解码的目标尺寸（像素）
	 */
	public ImageLoader(Context context, int requiredSize) {
		this.requiredSize = requiredSize;
		// External storage comes first. With none mounted and no context, cacheDir stays null,
		// every file step is skipped, and images live only in memory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), CACHE_DIR);
		} else if (context != null) {
			cacheDir = new File(context.getCacheDir(), "imagecache");
		} else {
			cacheDir = null;
		}
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * 把url的图片显示到imageView上。内存里有就立即显示，否则在后台读文件缓存或下载，完成后在界面线程显示。
	 *
	 * @param isLoadOnlyFromCache 为true时只用缓存，不下载
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		// An empty url drops the view's entry, so any load still pending for that view fails the
		// reuse check. The view keeps whatever it already shows.
		if (url == null || url.length() == 0) {
			imageViews.remove(imageView);
			return;
		}
		// Recorded before the cache lookup, so the latest call for a view always wins in
		// imageViewReused.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(memoryKey(url));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			executorService.submit(new PhotosLoader(url, imageView, isLoadOnlyFromCache));
		}
	}

	private String memoryKey(String url) {
		// The target size is part of the key because the cache is shared between loaders: loaders
		// of size 100 and size 200 keep separate bitmaps for the same url.
		return requiredSize + "|" + url;
	}

	private File cacheFile(String url) {
		// The file name depends only on the url. The file holds the original downloaded bytes, and
		// each loader scales them on decode, so loaders of every size share one file.
		return cacheDir == null ? null : new File(cacheDir, md5(url));
	}

	private Bitmap getBitmap(String url, boolean isLoadOnlyFromCache) {
		File f = cacheFile(url);
		// A cache file that fails to decode falls through to the network, unless the call is
		// cache-only.
		if (f != null && f.exists()) {
			Bitmap b = decodeFile(f);
			if (b != null) {
				return b;
			}
		}
		if (isLoadOnlyFromCache) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The body is buffered once and then both written to the cache file and decoded from
			// the same bytes.
			byte[] data = StreamTool.readInputStream(conn.getInputStream());
			if (f != null) {
				// 先写临时文件，完整后再改名，缓存里不会有半张图
				File tmp = new File(f.getPath() + ".tmp");
				OutputStream os = new FileOutputStream(tmp);
				try {
					os.write(data);
				} finally {
					os.close();
				}
				tmp.renameTo(f);
			}
			return decodeBytes(data);
		} catch (OutOfMemoryError e) {
			memoryCache.evictAll();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 按requiredSize求2的幂的缩小倍数：宽高的一半都还不小于requiredSize时继续缩小。
	 */
	private int sampleSize(int width, int height) {
		int scale = 1;
		// Example with requiredSize 100 and a 450x300 image: halves of 225 and 150 pass, so scale
		// becomes 2. The next halves are 112 and 75, and 75 fails, so the result is 2 and the
		// decode is 225x150.
		while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		return scale;
	}

	private Bitmap decodeFile(File f) {
		try {
			// Any read or decode error returns null, which getBitmap treats like a missing cache
			// file.
			return decodeBytes(StreamTool.readInputStream(new FileInputStream(f)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 先只读尺寸，再按sampleSize缩小解码，省内存。
	 */
	private Bitmap decodeBytes(byte[] data) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// Only outWidth and outHeight are filled here and no pixels are allocated. For unreadable
		// bytes they are -1, so with a positive requiredSize the scale stays 1 and the second
		// decode returns null.
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = sampleSize(o.outWidth, o.outHeight);
		return BitmapFactory.decodeByteArray(data, 0, data.length, o2);
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// OR-ing with 0x100 forces three hex digits and substring drops the first, so each
				// byte gives exactly two: byte 10 gives "10a", kept as "0a". The whole name is 32
				// characters.
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the decimal hashCode is used as the file name
			// instead.
			return String.valueOf(s.hashCode());
		}
	}

	/**
	 * imageView后来是否已被要求显示别的图片（列表行被复用）。
	 */
	private boolean imageViewReused(String url, ImageView imageView) {
		String tag = imageViews.get(imageView);
		// The tag is null once the view's url was cleared with an empty url, or once the weak
		// entry has gone.
		return tag == null || !tag.equals(url);
	}

	private class PhotosLoader implements Runnable {
		private final String url;
		private final ImageView imageView;
		private final boolean isLoadOnlyFromCache;

		PhotosLoader(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
			this.url = url;
			this.imageView = imageView;
			this.isLoadOnlyFromCache = isLoadOnlyFromCache;
		}

		@Override
		public void run() {
			// Skips all disk and network work for rows that were rebound while this task waited in
			// the queue.
			if (imageViewReused(url, imageView)) {
				return;
			}
			final Bitmap bitmap = getBitmap(url, isLoadOnlyFromCache);
			if (bitmap == null) {
				return;
			}
			// Cached even when the view has moved on, so scrolling back to that row hits memory.
			memoryCache.put(memoryKey(url), bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the UI thread because the row may have been rebound during
					// the download.
					if (!imageViewReused(url, imageView)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}

	/**
	 * 清空内存缓存和文件缓存。
	 */
	public void clearCache() {
		memoryCache.evictAll();
		if (cacheDir != null && cacheDir.exists()) {
			// Removes every entry in the cache directory, so all urls and any leftover .tmp files
			// go at once.
			for (File f : cacheDir.listFiles()) {
				f.delete();
			}
		}
	}

	/**
	 * 只清空（所有实例共用的）内存缓存。
	 */
	public void clearCacheFromMemoryCache() {
		memoryCache.evictAll();
	}
}
