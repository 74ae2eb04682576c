/*
 * A title-bar screen titled 登录 whose body is a new LoginFragment. newIntent adds no extras and
 * newFragment sets no arguments, so the fragment starts with none.
 */
package com.valbetro.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

/**
 * 登录
 */
public class LoginActivity extends BaseBackTitleFragmentActivity {

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("登录");
    }

    @Override
    protected Fragment newFragment() {
        return new LoginFragment();
    }
}
