/*
 * Hosts the representative page fragment and passes the caller's representative id into it.
 * newIntent stores the id in the extras as "uid", and newFragment hands the whole extras bundle to
 * the fragment as its arguments.
 */
package com.valbetro.ui.projectLeader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.R;
import com.valbetro.base.BaseFragmentActivity;

/**
 *代表主页
 */
public class RepresentativeInfo2Activity extends BaseFragmentActivity {
    public static Intent newIntent(Context context, String uid) {
        Intent intent = new Intent(context, RepresentativeInfo2Activity.class);
        Bundle bun = new Bundle();
        bun.putString("uid", uid);
        intent.putExtras(bun);
        return intent;
    }

    @Override
    protected Fragment newFragment() {
        RepresentativeInfo2Fragment fragment = new RepresentativeInfo2Fragment();
        // Handing over the whole extras bundle gives the fragment the same "uid" key that
        // newIntent wrote.
        Bundle bundle = getIntent().getExtras();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.base_fragment_activity;
    }
}
