// Stand-in for android-async-http's AsyncHttpResponseHandler (no served version has onPreExecute):
// onPreExecute on the caller's thread before sending; then, on the main thread, onSuccess or
// onFailure, then onFinish. A cancelled handler gets no further callback.
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

public class AsyncHttpResponseHandler {

	private volatile boolean cancelled;

	/** Drops every callback not yet delivered; the request itself may still complete. */
	public void cancel() {
		cancelled = true;
	}

	/** Called on the thread that starts the request, before it goes out. */
	protected void onPreExecute() {
	}

	/** A 2xx answer; passes the body to onSuccess(String). */
	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	public void onSuccess(String content) {
	}

	/** A non-2xx answer (content is its body) or an I/O error (content is null). */
	public void onFailure(Throwable error, String content) {
	}

	/** Called after onSuccess or onFailure. */
	public void onFinish() {
	}

	/** Called on the request thread; delivers the outcome on the main thread. */
	void sendResult(final int statusCode, final String content, final Throwable error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				if (error == null) {
					onSuccess(statusCode, content);
				} else {
					onFailure(error, content);
				}
				if (!cancelled) {
					onFinish();
				}
			}
		});
	}
}
