/*
 * Gives the blocking counterpart of AsyncHttpManager. One shared SyncHttpClient gets the common
 * timeout in the static block. Each get or post logs, resets headers, adds the base address and
 * returns the reply body as a String. Since the call blocks until it finishes, it must not run on
 * the Android main thread. The client's onRequestFailed returns Status.HOST_LINK_FAILURE, so
 * callers check a result against that constant rather than catch an exception.
 */
package com.valbetro.Http;

import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.ixdavan.lib.util.LogUtil;

/**
 * 请求发送方法类
 */
class SyncHttpManager {

	private static final String TAG = AsyncHttpManager.class.getSimpleName();
	private static SyncHttpClient client = new SyncHttpClient();

	static {
		HttpClientConfig.initHttpClient(client);
	}

	/**
	 * GET请求
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            网络参数
	 */
	public static String get(String url, Bundle params) {
		return get(url, getParamsFromBundle(params));
	}

	/**
	 * POST请求
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            网络参数
	 */
	public static String post(String url, Bundle params) {
		return post(url, getParamsFromBundle(params));
	}

	/**
	 * Same conversion as in AsyncHttpManager: null values stay null and others become
	 * String.valueOf of themselves.
	 */
	public static RequestParams getParamsFromBundle(Bundle bundle) {
		RequestParams params = new RequestParams();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				Object object = bundle.get(key);
				String value = null;
				if (object != null) {
					value = String.valueOf(object);
				}
				params.put(key, value);
			}
		}
		return params;
	}

	/**
	 * GET请求
	 * 
	 * @param url
	 *            网络地址
	 * @param params
	 *            网络参数
	 */
	public static String getDirectUrl(String url, RequestParams params) {
		LogUtil.d("get:" + url);
		LogUtil.d("" + params);
		HttpClientConfig.setHeader(client);
		return client.get(HttpClientConfig.getAbsoluteUrl(url), params);
	}

	/**
	 * GET请求
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            网络参数
	 */
	public static String get(String url, RequestParams params) {
		LogUtil.d("get:" + url);
		LogUtil.d("" + params);
		HttpClientConfig.setHeader(client);
		return client.get(HttpClientConfig.getAbsoluteUrl(url), params);
	}

	/**
	 * POST请求
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            网络参数
	 */
	public static String post(String url, RequestParams params) {
		LogUtil.d("post:" + url);
		LogUtil.d("" + params);
		HttpClientConfig.setHeader(client);
		// Returns only after the request finishes, so the String is either the reply or the
		// failure text.
		return client.post(HttpClientConfig.getAbsoluteUrl(url), params);
	}
}
