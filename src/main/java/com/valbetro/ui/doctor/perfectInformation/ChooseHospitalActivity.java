/*
 * Hosts ChooseHospitalFragment under a back-title bar titled for choosing a hospital. newIntent
 * puts the given id under the key "regionId", and newFragment hands the intent's extras to the
 * fragment as its arguments, which is where the fragment reads that key.
 */
package com.valbetro.ui.doctor.perfectInformation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

// 选择医院
public class ChooseHospitalActivity extends BaseBackTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText("选择医院");
	}

	public static Intent newIntent(Context context,String regionId) {
		Intent intent = new Intent(context, ChooseHospitalActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("regionId", regionId);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected Fragment newFragment() {
		ChooseHospitalFragment fragment =  new ChooseHospitalFragment();
		// The fragment's getArguments() depends on this line; without it, the "regionId" lookup
		// would fail.
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
}
