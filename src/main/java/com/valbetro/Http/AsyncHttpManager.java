/*
 * Sends every asynchronous request through one shared AsyncHttpClient that the static block sets
 * up once with the common timeout. Each get or post logs the path and parameters, resets headers
 * through HttpClientConfig.setHeader, adds the base address to the relative path and queues the
 * call. The response reaches the caller only through the handler. The Bundle overloads first turn
 * the Bundle into RequestParams.
 */
package com.valbetro.Http;

import android.os.Bundle;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixdavan.lib.util.LogUtil;

/**
 * 请求发送方法类
 */
class AsyncHttpManager {

	private static final String TAG = AsyncHttpManager.class.getSimpleName();
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.getHttpClient();
		HttpClientConfig.initHttpClient(client);
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	/**
	 * GET请求
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            网络参数
	 * @param responseHandler
	 *            网络异步通讯类
	 */
	public static void get(String url, Bundle params, AsyncHttpResponseHandler responseHandler) {
		get(url, getParamsFromBundle(params), responseHandler);
	}

	/**
	 * POST请求
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            网络参数
	 * @param responseHandler
	 *            网络异步通讯类
	 */
	public static void post(String url, Bundle params, AsyncHttpResponseHandler responseHandler) {
		post(url, getParamsFromBundle(params), responseHandler);
	}

	/**
	 * Keys are copied in the Bundle's iteration order; a null value stays null and any other
	 * becomes String.valueOf of it, so int 3 becomes "3" and true becomes "true".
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
	 * @param responseHandler
	 *            网络异步通讯类
	 */
	public static void getDirectUrl(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		LogUtil.d("get:" + url);
		LogUtil.d("" + params);
		// Because the client is shared, setHeader runs before each call so every request starts
		// from the same header set.
		HttpClientConfig.setHeader(client);
		// The base address is added here too, so url must be a relative path just as in get.
		client.get(HttpClientConfig.getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * GET请求
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            网络参数
	 * @param responseHandler
	 *            网络异步通讯类
	 */
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		LogUtil.d("get:" + url);
		LogUtil.d("" + params);
		HttpClientConfig.setHeader(client);
		client.get(HttpClientConfig.getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * POST请求
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            网络参数
	 * @param responseHandler
	 *            网络异步通讯类
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		LogUtil.d("post:" + url);
		LogUtil.d("" + params);
		HttpClientConfig.setHeader(client);
		client.post(HttpClientConfig.getAbsoluteUrl(url), params, responseHandler);
	}
}
