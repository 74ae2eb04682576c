/*
 * Screen for editing the user's personal information: the back-and-title base activity hosts the
 * EditUserInfoFragment that newFragment() supplies, and onCreate sets the navigation title.
 */
package com.valbetro.ui.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

public class EditUserInfoActivity extends BaseBackTitleFragmentActivity {

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, EditUserInfoActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mNavTitle comes from the base class and is used only after super.onCreate has run.
        mNavTitle.setText("个人信息修改");
    }

    @Override
    protected Fragment newFragment() {
        return new EditUserInfoFragment();
    }
}
