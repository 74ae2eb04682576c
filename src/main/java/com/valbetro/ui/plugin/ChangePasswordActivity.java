/*
 * A title-bar screen titled 修改密码 whose body is a new ChangePasswordFragment. newIntent adds no
 * extras, so the fragment gets no arguments.
 */
package com.valbetro.ui.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseBackTitleFragmentActivity {

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("修改密码");
    }

    @Override
    protected Fragment newFragment() {
        return new ChangePasswordFragment();
    }
}
