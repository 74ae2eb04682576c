/*
 * Holds the settings both HTTP managers share: the base address joined in front of every relative
 * path, a 10-second timeout and the header reset done before each request.
 */
package com.valbetro.Http;

import com.loopj.android.http.AsyncHttpClient;

public class HttpClientConfig {

	/** The server's address; the system property valbetro.server points it elsewhere (the stand-in server). */
	private static final String BASE_URL = System.getProperty("valbetro.server", "http://www.training-portal.example");

	public static void initHttpClient(AsyncHttpClient client) {
		client.setTimeout(10000);
	}

	public static void setHeader(AsyncHttpClient client) {
		client.cleanHeader();
		client.setUserAgent("android");
	}

	public static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}

}
