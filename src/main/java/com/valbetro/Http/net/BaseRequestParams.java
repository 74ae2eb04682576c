/*
 * Empty RequestParams subclass that HomeRequest and LoginRequest extend with their own fields.
 */
package com.valbetro.Http.net;

import com.loopj.android.http.RequestParams;

public class BaseRequestParams extends RequestParams {

	public BaseRequestParams() {

	}
}
