/*
 * Application subclass that keeps the application Context in a static field for code without a
 * Context of its own. It then initialises Constants and the Universal Image Loader's default
 * configuration during Application.onCreate, before any activity is created.
 */
package com.valbetro;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存全局 Context，初始化常量与图片加载器
 */
public class App extends Application {

	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything touches Constants: initValue and Constants.Directorys read getAppContext().
		sContext = getApplicationContext();
		Constants.initValue(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static Context getAppContext() {
		return sContext;
	}
}
