/*
 * A title-bar screen titled 设置 whose body is a new SettingFragment. newIntent adds no extras, so
 * the fragment starts with no arguments.
 */
package com.valbetro.ui.userSetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

/**
 * 设置
 */
public class SettingActivity extends BaseBackTitleFragmentActivity {

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("设置");
    }

    @Override
    protected Fragment newFragment() {
        return new SettingFragment();
    }
}
