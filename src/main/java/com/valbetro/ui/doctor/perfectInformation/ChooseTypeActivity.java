/*
 * Hosts ChooseTypeFragment under a back-title bar with a fixed title; newIntent builds the launch
 * intent with an empty extras bundle, which newFragment then hands to the fragment as its
 * arguments.
 */
package com.valbetro.ui.doctor.perfectInformation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

public class ChooseTypeActivity extends BaseBackTitleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("选择职位");
    }

    public static Intent newIntent(Context context){
        Intent intent = new Intent(context, ChooseTypeActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    protected Fragment newFragment() {
        ChooseTypeFragment fragment = new ChooseTypeFragment();
        // Passes the launching intent's extras through, so whatever newIntent put in the bundle
        // reaches the fragment.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
