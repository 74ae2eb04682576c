/*
 * Tells a first back press from a second one within two seconds, using one static timestamp shared
 * by all callers.
 */
package com.valbetro.util;

/**
 * 连按两次返回键退出
 */
public class AppExitUtil {

	/** 两次按键的最长间隔（毫秒） */
	private static final long EXIT_INTERVAL = 2000;

	private static long sLastBackTime;

	/**
	 * 处理一次返回键
	 * 
	 * @return true 表示第一次按下，调用方提示“再按一次退出”；false 表示 2 秒内再次按下，应退出
	 */
	public static boolean onBackAction() {
		long now = System.currentTimeMillis();
		if (now - sLastBackTime > EXIT_INTERVAL) {
			sLastBackTime = now;
			return true;
		}
		// Reset to 0 so the next press counts as a first press again, not as another exit.
		sLastBackTime = 0;
		return false;
	}
}
