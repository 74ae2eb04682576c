/*
 * Hosts the password-recovery screen: the base activity supplies the back-button title bar and
 * content area, and this class sets the title and supplies a FindPasswordFragment to fill it.
 */
package com.valbetro.ui.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.R;
import com.valbetro.base.BaseBackTitleFragmentActivity;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseBackTitleFragmentActivity {

    /**
     * Callers start the screen with this intent, which carries no extras.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, FindPasswordActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText(R.string.find_password);
    }

    @Override
    protected Fragment newFragment() {
        return new FindPasswordFragment();
    }
}
