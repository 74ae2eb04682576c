/*
 * Lets a fragment take its layout from the subclass through getContentView. It wraps calls to the
 * host Activity (toasts, finish, setResult) so they do nothing while the fragment is detached and
 * getActivity returns null. The loading helpers add a single overlay view, found by its id, on top
 * of the Activity's content frame, and later remove it from whatever parent holds it.
 */
package com.ixdavan.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavan.lib.R;

/**
 * Fragment基类：布局由 getContentView 指定，提供提示、结束宿主Activity和加载框的方法
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Re-exported so subclasses can pass it to setResult without importing Activity.
	 */
	public static final int RESULT_OK = Activity.RESULT_OK;

	/**
	 * 布局资源id，在 onCreateView 中加载
	 */
	protected abstract int getContentView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; passing the container still applies its layout params.
		return inflater.inflate(getContentView(), container, false);
	}

	protected void showShortToast(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	protected void showShortToast(int resId) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 结束宿主Activity
	 */
	protected void finish() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	protected void setResult(int resultCode) {
		if (getActivity() != null) {
			getActivity().setResult(resultCode);
		}
	}

	protected void setResult(int resultCode, Intent data) {
		if (getActivity() != null) {
			getActivity().setResult(resultCode, data);
		}
	}

	/**
	 * 在宿主Activity的内容之上显示加载框，提示“正在加载…”
	 */
	protected void showActivityLoadingView() {
		showActivityLoadingView(R.string.framework_pull_refresh_loading);
	}

	/**
	 * 在宿主Activity的内容（android.R.id.content）之上显示加载框；已显示时只更新提示文字
	 */
	protected void showActivityLoadingView(int messageRes) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View loading = content.findViewById(R.id.loading_layout);
		if (loading == null) {
			// Inflating against content gives the overlay the content frame's layout params, and
			// addView appends it after the existing children so it draws over them.
			loading = LayoutInflater.from(activity).inflate(R.layout.framework_loading_layout, content, false);
			content.addView(loading);
		}
		((TextView) loading.findViewById(R.id.framework_loading_message)).setText(messageRes);
	}

	/**
	 * 移除加载框
	 */
	protected void hideActivityLoadingView() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		View loading = activity.findViewById(R.id.loading_layout);
		// The view is found through the whole window rather than content, so it is removed from
		// its actual parent instead of assuming content.
		if (loading != null) {
			((ViewGroup) loading.getParent()).removeView(loading);
		}
	}
}
