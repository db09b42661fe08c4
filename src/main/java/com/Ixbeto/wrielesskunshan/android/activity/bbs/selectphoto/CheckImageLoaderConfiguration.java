/*
 * Sets up the global Universal Image Loader instance once, when it is not yet set up. The loader
 * uses normal thread priority, keeps one size per image in memory, and runs the newest load
 * request first. Disk files live in the app cache directory under MD5-based names and expire after
 * fifteen days.
 */
package com.Ixbeto.wrielesskunshan.android.activity.bbs.selectphoto;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CheckImageLoaderConfiguration {
	/**
	 * Maximum age of a disk-cached image, in seconds: 15 * 24 * 60 * 60 = 1,296,000, so fifteen
	 * days.
	 */
	private static final long discCacheLimitTime = 15 * 24 * 60 * 60L;
/**
 * 创建图片异步加载组件的方法
 * @param context
 */
	public static void checkImageLoaderConfiguration(Context context) {
		// Builds and applies the configuration only when checkImageLoader returns false, so
		// repeated calls from different screens leave an existing configuration in place.
		if (!UniversalImageLoadTool.checkImageLoader()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					.threadPriority(Thread.NORM_PRIORITY)// 线程优先级
					.denyCacheImageMultipleSizesInMemory()  
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.discCache(
							new LimitedAgeDiscCache(StorageUtils
									.getCacheDirectory(context),
									new Md5FileNameGenerator(),
									discCacheLimitTime)) // 设置缓存的图片过期时间
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			// Initialises the process-wide ImageLoader singleton that later displayImage calls
			// depend on.
			ImageLoader.getInstance().init(config);
		}
	}
}
