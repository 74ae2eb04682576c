/*
 * Hosts SearchDoctorFragment under a back-button title bar and sets the title from the tv_search
 * string after super.onCreate. newIntent builds the intent that RepressentativeFragment's search
 * bar launches.
 */
package com.valbetro.ui.representative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.R;
import com.valbetro.base.BaseBackTitleFragmentActivity;

public class SearchDoctorActivity extends BaseBackTitleFragmentActivity {
    public static Intent newIntent(Context context) {
        Intent mIntent = new Intent(context, SearchDoctorActivity.class);
        return mIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText(R.string.tv_search);
    }

    @Override
    protected Fragment newFragment() {
        return new SearchDoctorFragment();
    }
}
