/*
 * FragmentActivity base that sets isDestroy as the first step of onDestroy, before the superclass
 * teardown runs.
 */
package com.valbetro.base;

import android.support.v4.app.FragmentActivity;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * 是否已销毁。异步回调到达时据此判断界面是否还在。
	 */
	protected boolean isDestroy;

	@Override
	protected void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}
}
