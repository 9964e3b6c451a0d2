/*
 * Static helpers shared by the screens: an image loader that is set up on first use, a fallback
 * that stops a refresh spinner, and a Wi-Fi check.
 */
package com.melterex.pe_match.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载、下拉刷新与网络状态的工具类
 */
public class Utils {
	/**
	 * 下拉刷新最多转这么久（毫秒），没有回应时也会停下
	 */
	private static final long REFRESH_TIMEOUT = 5000;

	/**
	 * 图片加载器，图片缓存在getCacheDir()里，个人中心在那里计算并清理缓存
	 */
	public static ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// ImageLoader is a singleton for the whole process and init runs only once, so the first
		// caller's context decides the cache directory and later contexts are ignored.
		if (!imageLoader.isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
			// The application context is kept rather than the caller's, so the singleton does not
			// hold on to an activity.
			imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.diskCache(new UnlimitedDiskCache(context.getCacheDir()))
					.defaultDisplayImageOptions(options).build());
		}
		return imageLoader;
	}

	/**
	 * 下拉刷新后调用：没有回应时REFRESH_TIMEOUT后停止转动
	 */
	public static void loadingListener(final SwipeRefreshLayout refreshLayout) {
		// Nothing cancels this task, so it runs after 5000 ms on the main thread even when an
		// answer came earlier.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
			}
		}, REFRESH_TIMEOUT);
	}

	/**
	 * 当前是否连着WIFI
	 */
	public static boolean wifiStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, info is null; a connected mobile network gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
