/*
 * Shows the edit screen for one representative. newIntent packs the UserInfo into the extras under
 * obj, onCreate titles the page with that user's name, and newFragment passes the same extras to
 * EditRepresentativeInfoFragment as its arguments.
 */
package com.valbetro.ui.projectLeader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.valbetro.base.BaseBackTitleFragmentActivity;
import com.valbetro.model.UserInfo;

public class EditRepresentativeInfoActivity extends BaseBackTitleFragmentActivity {

    public static Intent newIntent(Context cxt, UserInfo info) {
        Intent intent = new Intent(cxt, EditRepresentativeInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj", info);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must hold a UserInfo under obj, as newIntent puts it there.
        UserInfo info = (UserInfo)getIntent().getExtras().getSerializable("obj");
        // Falls back to the getUserUname value when the user name is empty, so that value becomes
        // the title.
        String s = TextUtils.isEmpty(info.getUserName()) ? info.getUserUname() : info.getUserName();
        mNavTitle.setText(s);
    }

    @Override
    protected Fragment newFragment() {
        EditRepresentativeInfoFragment fragment = new EditRepresentativeInfoFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
