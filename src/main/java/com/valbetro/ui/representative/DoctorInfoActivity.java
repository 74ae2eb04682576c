/*
 * Opens the doctor profile screen. newIntent stores the UserInfo in the extras under "obj", and
 * newFragment passes those extras to DoctorInfoFragment. That fragment reads the user from the
 * same key and may set a result for the caller.
 */
package com.valbetro.ui.representative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;
import com.valbetro.model.UserInfo;

/**
 * 医生资料界面
 *
 */
public class DoctorInfoActivity extends BaseBackTitleFragmentActivity {

    public static Intent newIntent(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, DoctorInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj", userInfo);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected Fragment newFragment() {
        DoctorInfoFragment fragment = new DoctorInfoFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

}
