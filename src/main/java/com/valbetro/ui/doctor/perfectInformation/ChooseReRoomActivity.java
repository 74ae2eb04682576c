/*
 * Hosts ChooseReRoomFragment under a back-title bar titled for choosing a second-level department.
 * newIntent puts the parent id under "regionId", and newFragment copies the intent's extras into
 * the fragment's arguments so the fragment can read that key.
 */
package com.valbetro.ui.doctor.perfectInformation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

// 选择二级科室
public class ChooseReRoomActivity extends BaseBackTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText("选择二级科室");
	}

	public static Intent newIntent(Context context,String regionId) {
		Intent intent = new Intent(context, ChooseReRoomActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("regionId", regionId);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected Fragment newFragment() {
		ChooseReRoomFragment fragment =  new ChooseReRoomFragment();
		// Without these arguments, the fragment's getArguments() would be null.
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
}
