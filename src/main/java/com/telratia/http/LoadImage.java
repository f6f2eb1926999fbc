/*
 * Displays network images through the Universal-Image-Loader singleton, initialising it on first
 * use with the default configuration built from the application context. Both display methods pass
 * the url through HttpHelper.serverUrl, so images follow the same host override as requests.
 * Avatars differ only in using a circular displayer.
 */
package com.telratia.http;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 用 Universal-Image-Loader 加载网络图片; 没有 Application, 所以第一次使用时初始化
 */
public class LoadImage {

	/**
	 * Built once and shared by every call; caching in memory and on disk avoids downloading the
	 * same url again.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	private static DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new CircleBitmapDisplayer())
			.build();

	public static void setImage(Context context, ImageView imageView, String url) {
		getLoader(context).displayImage(HttpHelper.serverUrl(url), imageView, options);
	}

	/**
	 * 圆形头像
	 */
	public static void setAvatarImage(Context context, ImageView imageView, String url) {
		getLoader(context).displayImage(HttpHelper.serverUrl(url), imageView, avatarOptions);
	}

	private static ImageLoader getLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		// init must run only once, so it is guarded here on every call; using the application
		// context keeps the singleton from holding an Activity.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}
}
