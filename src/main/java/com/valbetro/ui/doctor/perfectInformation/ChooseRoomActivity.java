/*
 * Hosts ChooseRoomFragment under a back-title bar titled for choosing a department. newIntent
 * stores an id under "regionId", and newFragment passes the intent's extras to the fragment as
 * arguments.
 */
package com.valbetro.ui.doctor.perfectInformation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

// 选择科室
public class ChooseRoomActivity extends BaseBackTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText("选择科室");
	}

	public static Intent newIntent(Context context,String regionId) {
		Intent intent = new Intent(context, ChooseRoomActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("regionId", regionId);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected Fragment newFragment() {
		ChooseRoomFragment fragment =  new ChooseRoomFragment();
		// The fragment reads "regionId" from these arguments.
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
}
