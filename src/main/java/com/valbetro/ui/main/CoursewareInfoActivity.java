/*
 * Opens the detail screen for one Courseware: newIntent stores it in the intent, and newFragment
 * moves it into the arguments of a CoursewareInfoFragment under KEY_COURSE.
 */
package com.valbetro.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;
import com.valbetro.model.Courseware;

public class CoursewareInfoActivity extends BaseBackTitleFragmentActivity {

    public static Intent newIntent(Context context, Courseware courseware) {
        Intent intent = new Intent(context, CoursewareInfoActivity.class);
        // newFragment below reads the extra back by the same key.
        intent.putExtra(CoursewareInfoFragment.KEY_COURSE, courseware);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("详情");
    }

    @Override
    protected Fragment newFragment() {
        CoursewareInfoFragment fragment = new CoursewareInfoFragment();
        Bundle args = new Bundle();
        // The extra is copied as is; an intent built without newIntent gives a null argument,
        // which CoursewareInfoFragment cannot display.
        args.putSerializable(CoursewareInfoFragment.KEY_COURSE,
                getIntent().getSerializableExtra(CoursewareInfoFragment.KEY_COURSE));
        fragment.setArguments(args);
        return fragment;
    }
}
