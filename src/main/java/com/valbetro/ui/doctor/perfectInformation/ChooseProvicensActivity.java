/*
 * Hosts ChooseProvicensFragment under a back-title bar titled for choosing a province. Unlike the
 * other choosers, newIntent carries no extras, and newFragment sets no arguments.
 */
package com.valbetro.ui.doctor.perfectInformation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

// 选择省份
public class ChooseProvicensActivity extends BaseBackTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText("选择省份");
	}

	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, ChooseProvicensActivity.class);
		return intent;
	}

	@Override
	protected Fragment newFragment() {
		// No arguments are set, so the fragment must not call getArguments().
		return new ChooseProvicensFragment();
	}
}
