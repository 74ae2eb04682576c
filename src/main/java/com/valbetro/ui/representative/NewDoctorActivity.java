/*
 * Hosts NewDoctorFragment under a back-button title bar and sets the bar's title after the base
 * onCreate. newIntent builds the launching intent, which RepressentativeFragment's header row
 * uses, and newFragment supplies the content fragment.
 */
package com.valbetro.ui.representative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

public class NewDoctorActivity extends BaseBackTitleFragmentActivity {
    public static Intent newIntent(Context context) {
        Intent mIntent = new Intent(context, NewDoctorActivity.class);
        return mIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("新的医生");
    }


    @Override
    protected Fragment newFragment() {
        return new NewDoctorFragment();
    }
}
