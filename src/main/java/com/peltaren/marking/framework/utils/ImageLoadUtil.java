/*
 * Sets up the shared Universal Image Loader singleton and builds the display options used with it.
 * initImageLoad must run before loadImageSync or displayImage, because both hand their work to
 * ImageLoader.getInstance(), which is the only state these methods share. The getOptions overloads
 * each build a fresh DisplayImageOptions that decodes to RGB_565 and applies EXIF orientation.
 * They differ only in placeholder image, caching flags and an optional pre-processor.
 */
package com.peltaren.marking.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoadUtil {
	public static void initImageLoad(Context context, String cachePath) {
		// The cast binds before the division, so freeMemory() becomes an int and is then
		// quartered. The cache is sized from the heap that is free at call time; for example, 40
		// MB free gives a 10 MB LRU cache.
		int memoryCacheSizeLimit = (int) Runtime.getRuntime().freeMemory() / 4;
		LruMemoryCache lru = new LruMemoryCache(memoryCacheSizeLimit);
		// A fixed pool of four threads with an unbounded queue makes extra tasks wait instead of
		// being rejected, and they are taken in FIFO order. The default options cache on disk
		// only, under an unlimited cache at cachePath with MD5-named files. Images kept in memory
		// are decoded to at most 480x800.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.taskExecutor(new ThreadPoolExecutor(4,4,Integer.MAX_VALUE, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>()))
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(false) // 默认为false
						.cacheOnDisk(true) // 默认为false
						.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build())
				.diskCache(new UnlimitedDiskCache(new File(cachePath)))// 自定义缓存路径
				.memoryCacheExtraOptions(480, 800) // default = device screen dimensions
				.memoryCache(lru)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Uses resid as the placeholder for an empty URI, a failed load and a load in progress, with
	 * disk caching on and memory caching off.
	 */
	public static DisplayImageOptions getOptions(int resid) {
		return getOptions(resid, false, true);
	}

	public static DisplayImageOptions getOptions(int resid, boolean memcache, boolean discache) {
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(resid) // resource or drawable
				.showImageOnFail(resid) // resource or drawable
				.showImageOnLoading(resid) // resource or drawable
				.cacheInMemory(memcache) // 默认为false
				.cacheOnDisk(discache) // 默认为false
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static DisplayImageOptions getOptions(boolean memcache, boolean discache) {
		return new DisplayImageOptions.Builder().cacheInMemory(memcache) // 默认为false
				.cacheOnDisk(discache) // 默认为false
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * The processor runs on each decoded bitmap before it is cached. This overload turns on both
	 * memory and disk caching, unlike the others, which take the flags from the caller.
	 */
	public static DisplayImageOptions getOptions(int resid, BitmapProcessor bitmapprocessor) {
		return new DisplayImageOptions.Builder()
				.preProcessor(bitmapprocessor)
				.showImageForEmptyUri(resid) // resource or drawable
				.showImageOnFail(resid) // resource or drawable
				.showImageOnLoading(resid) // resource or drawable
				.cacheInMemory(true) // 默认为false
				.cacheOnDisk(true) // 默认为false
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Blocks the calling thread until the image is loaded, so it belongs off the UI thread, and it
	 * needs initImageLoad to have run first.
	 */
	public static Bitmap loadImageSync(String imageUri,
			DisplayImageOptions options) {
		return ImageLoader.getInstance().loadImageSync(imageUri, options);
	}

	/**
	 * Returns at once, and the load runs on the four-thread pool configured in initImageLoad.
	 */
	public static void displayImage(String uri, ImageView imageview,
			DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, imageview, options);
	}

	public static void displayImage(String uri, ImageView imageview,
			DisplayImageOptions options, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(uri, imageview, options, listener);
	}

	public static void clearMemoryCache() {
		// The isInited guard makes this a no-op when called before initImageLoad.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}
}
