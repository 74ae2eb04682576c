/*
 * A LinearLayout that keeps a fixed width-to-height ratio read from XML attributes. The
 * constructors store the two ratio terms and which side leads. onMeasure derives the other side
 * from the leading side's measured size and hands both to the normal linear measure as exact
 * sizes. Unless both ratio terms are positive, it measures like a plain LinearLayout.
 */
package com.ixdavan.lib.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixdavan.lib.R;

/**
 * 一个按比例显示的LinearLayout
 * 
 * @show
 *     	<com.ixdavan.lib.ui.widget.ProportionLinearLayout
			android:layout_width="0dp"
			android:layout_height="wrap_content"
			android:orientation="vertical"
			android:gravity="center_horizontal"
			android:layout_weight="1"
			app:proportion_width="4"
			app:proportion_height="3"
			app:proportion_is_width="true"
		>
		</com.ixdavan.lib.ui.widget.ProportionLinearLayout>
 * 
 */
public class ProportionLinearLayout extends LinearLayout {
	/**
	 * The two ratio terms come from proportion_width and proportion_height; 0 means unset and
	 * turns the ratio off.
	 */
	private int mWidth = 0;
	private int mHeight = 0;

	// true:按Width的比例显示
    // false:按Height的比例显示
	private boolean isWidth = true;

	/**
	 * With no attributes both terms stay 0, so onMeasure never applies a ratio.
	 */
	public ProportionLinearLayout(Context context) {
		super(context);
	}

	public ProportionLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ProportionLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs);
	}

	/**
	 * Reads the ProportionRelativeLayout styleable, which the relative variant shares; missing
	 * attributes give 0 terms and width as the leading side.
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ProportionRelativeLayout);
		mHeight = mTypedArray.getInt(
				R.styleable.ProportionRelativeLayout_proportion_height, 0);
		mWidth = mTypedArray.getInt(
				R.styleable.ProportionRelativeLayout_proportion_width, 0);
		isWidth = mTypedArray.getBoolean(
				R.styleable.ProportionRelativeLayout_proportion_is_width, true);
		mTypedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize(0, spec) takes the spec size under AT_MOST or EXACTLY and 0 when the spec
		// is unspecified. Example: with a ratio of 4:3, width leading and width 400, the height is
		// 400*3/4 = 300; integer division rounds down.
		if (mHeight > 0 && mWidth > 0) {
			// 设置大小
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
					getDefaultSize(0, heightMeasureSpec));
            int childWidthSize = 0;
			int childHeightSize = 0;
			if (isWidth) {
                // 设置宽度
				childWidthSize = getMeasuredWidth();
                // 按照比例计算高度
				childHeightSize = childWidthSize * mHeight / mWidth;
			} else {
                // 设置高度
				childHeightSize = getMeasuredHeight();
                // 按照比例计算宽度
				childWidthSize = childHeightSize * mWidth / mHeight;
			}

			// Making both specs EXACTLY makes the linear measure size this layout and its children
			// to the ratio box.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
					MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
