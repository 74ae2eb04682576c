/*
 * Opens the partner profile screen for one user. newIntent packs the UserInfo into the extras
 * under the key "obj", and onCreate shows that user's name as the title. newFragment hands the
 * same extras to RepresentativeInfoFragment, which reads the user from the same key.
 */
package com.valbetro.ui.projectLeader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;
import com.valbetro.model.UserInfo;

/**
 * 伴侣资料
 *
 */
public class RepresentativeInfoActivity extends BaseBackTitleFragmentActivity {

    public static Intent newIntent(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, RepresentativeInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj", userInfo);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are expected to be present because newIntent always adds them. The title uses
        // getUserName with no fallback to getUserUname.
        UserInfo userInfo = (UserInfo) getIntent().getExtras().getSerializable("obj");
        mNavTitle.setText(userInfo.getUserName());
    }

    @Override
    protected Fragment newFragment() {
        RepresentativeInfoFragment fragment = new RepresentativeInfoFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

}
