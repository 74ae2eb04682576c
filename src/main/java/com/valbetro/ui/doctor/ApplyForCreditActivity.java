/*
 * Hosts the credit application screen. newIntent packs a course id into the launch Intent's
 * extras, and newFragment hands those same extras, unchanged, to an ApplyForCreditFragment as its
 * arguments, so the fragment reads the id under the "courseId" key.
 */
package com.valbetro.ui.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

/**
 * 申请学分
 */
public class ApplyForCreditActivity extends BaseBackTitleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("申请学分");
    }

    /**
     * 跳转到申请学分页面
     *
     * @param context  上下文
     * @param courseId 课程编号
     * @return 页面Intent
     */
    public static Intent newIntent(Context context, String courseId) {
        Intent intent = new Intent(context, ApplyForCreditActivity.class);
        Bundle b = new Bundle();
        b.putString("courseId", courseId);
        intent.putExtras(b);
        return intent;
    }

    @Override
    protected Fragment newFragment() {
        ApplyForCreditFragment applyForCreditFragment = new ApplyForCreditFragment();
        // Extras set by newIntent, passed through as the fragment's arguments.
        Bundle b = getIntent().getExtras();
        applyForCreditFragment.setArguments(b);
        return applyForCreditFragment;
    }

}
