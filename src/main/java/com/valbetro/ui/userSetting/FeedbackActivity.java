/*
 * A title-bar screen titled 意见反馈 whose body is a new FeedbackFragment. newIntent adds no extras,
 * and the fragment is created without arguments.
 */
package com.valbetro.ui.userSetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseBackTitleFragmentActivity {

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("意见反馈");
    }

    @Override
    protected Fragment newFragment() {
        return new FeedbackFragment();
    }
}
