/*
 * Builds request parameters from paging values and ids, sending pid only when it is neither null
 * nor empty.
 */
package com.valbetro.Http.net;

import android.text.TextUtils;

public class HomeRequest extends BaseRequestParams {

	public HomeRequest(int cp, int ps,String pId,String userId, String typexId) {
		put("cp", String.valueOf(cp));
		put("ps", String.valueOf(ps));
		put("userId", userId);
		put("typexId", typexId);
		if(!TextUtils.isEmpty(pId)){
			put("pid", pId);
		}
	}

}
