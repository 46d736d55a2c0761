/*
 * Configures the shared Universal Image Loader singleton with a small thread pool, limits on
 * decoded image size and a disk cache, then loads URLs into image views through it.
 * initImageLoader must run before displayImage, because both use ImageLoader.getInstance(), which
 * needs init first.
 */
package pj.mobile.base.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

public class ImageUtils {

	public static void initImageLoader(Context context, File cacheDir) {
		// Thread priority NORM_PRIORITY - 2 is 3 on Java's 1-10 scale. LIFO loads the most
		// recently requested image first. The disk cache built below uses the same limits: 50 MB
		// (52,428,800 bytes), 100 files and hash-code file names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				// the later generator replaces the MD5 one
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)
				.diskCache(createDiskCache(cacheDir)).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Prefers an LRU cache bounded by size and file count, with no reserve directory. If opening
	 * it in cacheDir throws IOException, falls back to a cache in the same directory with no size
	 * or count limit.
	 */
	private static DiskCache createDiskCache(File cacheDir) {
		try {
			return new LruDiscCache(cacheDir, null,
					new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			return new UnlimitedDiscCache(cacheDir);
		}
	}

	public static void displayImage(String url, ImageView iv,
			DisplayImageOptions options) {
		// A null URL and an empty URL both throw before reaching the loader. Null options means
		// the loader's configured defaults are used.
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException(
					"pj.mobile.base.common.ImageUtils.displayImage(), Url不能为空！");
		}
		if (options == null) {
			ImageLoader.getInstance().displayImage(url, iv);
		} else {
			ImageLoader.getInstance().displayImage(url, iv, options);
		}
	}
}
