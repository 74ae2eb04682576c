/*
 * A title-bar screen titled 个人信息 whose body is a new UserInfoFragment. newIntent adds no extras,
 * and the fragment is created without arguments.
 */
package com.valbetro.ui.userSetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseBackTitleFragmentActivity {

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("个人信息");
    }

    @Override
    protected Fragment newFragment() {
        return new UserInfoFragment();
    }
}
