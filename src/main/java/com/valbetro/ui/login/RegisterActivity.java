/*
 * A title-bar screen titled 注册 whose body is a new RegisterFragment. The intent carries no extras,
 * and the fragment is built without arguments.
 */
package com.valbetro.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

/**
 * 注册
 */
public class RegisterActivity extends BaseBackTitleFragmentActivity {

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("注册");
    }

    @Override
    protected Fragment newFragment() {
        return new RegisterFragment();
    }
}
