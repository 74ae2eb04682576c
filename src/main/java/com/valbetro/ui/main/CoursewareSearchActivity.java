/*
 * Hosts a CoursewareSearchFragment under the back-and-title bar of BaseBackTitleFragmentActivity,
 * titled with the courseware_search string; newIntent adds no extras.
 */
package com.valbetro.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.R;
import com.valbetro.base.BaseBackTitleFragmentActivity;

public class CoursewareSearchActivity extends BaseBackTitleFragmentActivity {

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, CoursewareSearchActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText(R.string.courseware_search);
    }

    @Override
    protected Fragment newFragment() {
        // A new fragment with no arguments.
        return new CoursewareSearchFragment();
    }
}
