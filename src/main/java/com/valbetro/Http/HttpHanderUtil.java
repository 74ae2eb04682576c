/*
 * Cancels any number of loopj AsyncHttpResponseHandler instances in one call; with no arguments
 * the loop does nothing.
 */
package com.valbetro.Http;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 网络请求句柄工具
 */
public class HttpHanderUtil {

	/**
	 * 取消请求：之后这些句柄不再收到任何回调。null 句柄跳过。
	 * 
	 * @param handlers
	 *            请求句柄
	 */
	public static void cancel(AsyncHttpResponseHandler... handlers) {
		for (AsyncHttpResponseHandler handler : handlers) {
			if (handler != null) {
				handler.cancel();
			}
		}
	}
}
