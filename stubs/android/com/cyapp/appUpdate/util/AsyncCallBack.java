// Stand-in for the app-update library's AsyncCallBack: the result of a background job, on the main thread.
package com.cyapp.appUpdate.util;

public interface AsyncCallBack<T> {

	void onAsycnComplete(T result);
}
