/*
 * Overrides the failure callback so it returns Status.HOST_LINK_FAILURE, whatever error occurred.
 */
package com.valbetro.Http;

public class SyncHttpClient extends com.loopj.android.http.SyncHttpClient {

	@Override
	public String onRequestFailed(Throwable error, String content) {

		return Status.HOST_LINK_FAILURE;
	}

}
