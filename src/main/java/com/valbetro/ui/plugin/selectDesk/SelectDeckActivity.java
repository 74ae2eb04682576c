/*
 * Hosts SelectDeskFragment for one level of the two-level desk list. newIntent packs the parent id
 * and the title, onCreate shows the title in the bar, and newFragment gives the fragment all
 * extras as its arguments.
 */
package com.valbetro.ui.plugin.selectDesk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

/**
 * 选择科室（两级）
 */
public class SelectDeckActivity extends BaseBackTitleFragmentActivity {

    /**
     * @param parentId 上级编号，SelectDeskFragment 从参数 "parentId" 读取
     * @param title    标题
     */
    public static Intent newIntent(Context context, String parentId, String title) {
        Intent intent = new Intent(context, SelectDeckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("parentId", parentId);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected Fragment newFragment() {
        // The fragment sees exactly the keys newIntent put in, "parentId" and "title", so a caller
        // moves between levels by changing those two values.
        SelectDeskFragment fragment = new SelectDeskFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
