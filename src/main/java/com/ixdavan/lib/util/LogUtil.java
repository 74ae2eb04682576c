/*
 * Wraps android.util.Log with a fixed tag for messages; only the Throwable variants that take a
 * tag let the caller choose it.
 */
package com.ixdavan.lib.util;

import android.util.Log;

/**
 * 日志工具，默认使用一个 TAG 输出
 */
public class LogUtil {

	private static final String TAG = "ixdavan";

	public static void d(String msg) {
		// String.valueOf turns a null message into the text "null" instead of failing.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(Throwable tr) {
		Log.w(TAG, tr);
	}

	public static void w(String tag, Throwable tr) {
		Log.w(tag, tr);
	}

	public static void e(String tag, Throwable tr) {
		Log.e(tag, "", tr);
	}
}
