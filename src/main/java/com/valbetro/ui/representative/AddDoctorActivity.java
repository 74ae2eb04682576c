/*
 * Screen for adding a doctor. It sets the title and hosts a new AddDoctorFragment, which handles
 * all input and reports the result.
 */
package com.valbetro.ui.representative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

/**
 * 添加医生界面
 */
public class AddDoctorActivity extends BaseBackTitleFragmentActivity {

    /**
     * No extras are needed, because the fragment takes its input from the user.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, AddDoctorActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("添加医生");
    }


    @Override
    protected Fragment newFragment() {
        return new AddDoctorFragment();
    }

}
