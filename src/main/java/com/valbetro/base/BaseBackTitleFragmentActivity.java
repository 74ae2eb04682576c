/*
 * Extends the title activity by showing the header's left button and making a tap on it finish
 * this activity.
 */
package com.valbetro.base;

import android.os.Bundle;
import android.view.View;

import com.valbetro.R;

/**
 * 自带头部title的Activity基类
 *
 */
public abstract class BaseBackTitleFragmentActivity extends BaseTitleFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The button is looked up only after super.onCreate, which sets the layout that contains
		// btn_left.
		View  back = findViewById(R.id.btn_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseBackTitleFragmentActivity.this.finish();
			}
		});
	}
}
