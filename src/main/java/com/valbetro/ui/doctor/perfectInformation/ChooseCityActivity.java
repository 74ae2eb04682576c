/*
 * Hosts ChooseCityFragment under a back-title bar titled for choosing a city. newIntent stores the
 * parent region id under "regionId", and newFragment passes the launching intent's extras on as
 * the fragment's arguments, so the fragment reads that same key.
 */
package com.valbetro.ui.doctor.perfectInformation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

// 选择市级
public class ChooseCityActivity extends BaseBackTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText("选择城市");
	}

	public static Intent newIntent(Context context,String regionId) {
		Intent intent = new Intent(context, ChooseCityActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("regionId", regionId);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected Fragment newFragment() {
		ChooseCityFragment fragment =  new ChooseCityFragment();
		// Without this copy, the fragment's getArguments() would be null, and reading "regionId"
		// there would fail.
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
}
