/*
 * Reads the app's own versionCode through the package manager and turns the not-found case into 0,
 * so callers never handle the checked exception.
 */
package com.valbetro.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppInfoUtil {

	/**
	 * 获取清单中的 versionCode
	 * 
	 * @param context
	 * @return 版本号，取不到时为 0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
