/*
 * Opens the add-representative screen: the base back-title activity supplies the page, newFragment
 * returns an AddRepresentativeFragment, and onCreate sets the nav bar caption after the base setup
 * has run.
 */
package com.valbetro.ui.projectLeader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

public class AddRepresentativeActivity extends BaseBackTitleFragmentActivity {

    public static Intent newIntent(Context cxt) {
        Intent intent = new Intent(cxt, AddRepresentativeActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("添加医药代表");
    }

    @Override
    protected Fragment newFragment() {
        // 添加代表
        return new AddRepresentativeFragment();
    }
}
