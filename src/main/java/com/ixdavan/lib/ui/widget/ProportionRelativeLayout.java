/*
 * A RelativeLayout that keeps a fixed width-to-height ratio from XML attributes. The constructors
 * load the ratio terms and the leading side. onMeasure takes the leading side from the parent's
 * spec, computes the other side by the ratio, and passes both as exact specs to RelativeLayout's
 * own measure. It has the same logic and attributes as the linear variant, so a change to one
 * usually belongs in both.
 */
package com.ixdavan.lib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixdavan.lib.R;

/**
 * 一个按比例显示的relativeLayout容器
 * <p/>
 * <com.ixdavan.lib.ui.widget.ProportionRelativeLayout
 * android:layout_width="0dp"
 * android:layout_height="wrap_content"
 * android:padding="2dp"
 * android:background="@drawable/default_background_shape"
 * android:orientation="vertical"
 * android:gravity="center_horizontal"
 * android:layout_marginRight="2dp"
 * android:layout_marginLeft="5dp"
 * android:layout_weight="1"
 * app:proportion_width="4"
 * app:proportion_height="3"
 * app:proportion_is_width="true">
 * </com.ixdavan.lib.ui.widget.ProportionRelativeLayout>
 */
public class ProportionRelativeLayout extends RelativeLayout {
    /**
     * Ratio terms; either one at 0 turns off proportional sizing.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * True makes the width lead and the height follow; false makes the height lead.
     */
    private boolean isWidth = true;

    /**
     * Without attributes no ratio is read, so the layout measures normally.
     */
    public ProportionRelativeLayout(Context context) {
        super(context);
    }

    public ProportionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public ProportionRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    /**
     * Defaults are 0 for both terms and true for a width-led ratio when an attribute is absent.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ProportionRelativeLayout);
        mHeight = mTypedArray.getInt(R.styleable.ProportionRelativeLayout_proportion_height, 0);
        mWidth = mTypedArray.getInt(R.styleable.ProportionRelativeLayout_proportion_width, 0);
        isWidth = mTypedArray.getBoolean(R.styleable.ProportionRelativeLayout_proportion_is_width, true);
        mTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with the height leading: a ratio of 4:3 and a height of 300 give a width of
        // 300*4/3 = 400. A negative term also skips the ratio, so no division by zero or negative
        // size can occur.
        if (mHeight > 0 && mWidth > 0) {//同事设置了宽高比才有效
            //设置大小
            int thisMeasureSpecWidth = getDefaultSize(0, widthMeasureSpec);
            int thisMeasureSpecHeight = getDefaultSize(0, heightMeasureSpec);
            // The spec sizes are stored first only so getMeasuredWidth and getMeasuredHeight below
            // can read them. The final measure replaces them.
            setMeasuredDimension(thisMeasureSpecWidth, thisMeasureSpecHeight);
            int childWidthSize = 0;
            int childHeightSize = 0;
            if (isWidth) {
                //设置宽度
                childWidthSize = getMeasuredWidth();
                //按照比例计算高度
                childHeightSize = childWidthSize * mHeight / mWidth;
            } else {
                //设置高度
                childHeightSize = getMeasuredHeight();
                //按照比例计算宽度
                childWidthSize = childHeightSize * mWidth / mHeight;
            }

            // Exact specs force RelativeLayout to take the ratio size regardless of wrap_content
            // or weight.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
        }
        // This runs on both paths; without a ratio the incoming specs pass through unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
