/*
 * Subclasses the support-library FragmentTabHost with only the inflation constructor, so layouts
 * can name it in this package.
 */
package com.ixdavan.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 底部标签页，用 support-v4 的 FragmentTabHost 实现
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
