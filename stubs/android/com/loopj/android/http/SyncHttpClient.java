// Stand-in for android-async-http's SyncHttpClient (this variant's abstract onRequestFailed):
// get/post run on the calling thread and return the body, or onRequestFailed's value on failure.
package com.loopj.android.http;

import java.io.IOException;

public abstract class SyncHttpClient extends AsyncHttpClient {

	/** A non-2xx answer (content is its body) or an I/O error (content is null); the value is returned. */
	public abstract String onRequestFailed(Throwable error, String content);

	public String get(String url, RequestParams params) {
		return request(url, params, false);
	}

	public String post(String url, RequestParams params) {
		return request(url, params, true);
	}

	private String request(String url, RequestParams params, boolean post) {
		int[] status = new int[1];
		try {
			String body = execute(url, params, post, status);
			return isOk(status[0]) ? body : onRequestFailed(new IOException("HTTP " + status[0]), body);
		} catch (IOException e) {
			return onRequestFailed(e, null);
		}
	}
}
