/*
 * Hides or shows the soft keyboard through InputMethodManager.
 */
package com.ixdavan.lib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class KeyboardUtil {

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// Without a focused view, the decor view still supplies the window token that the hide
			// call needs.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 让 view 获得焦点并弹出软键盘；view 可能还未显示，所以放到消息队列里执行
	 */
	public static void showKeyboard(final View view) {
		// Focus is requested first, so the posted call finds the view already focused.
		view.requestFocus();
		view.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}
}
