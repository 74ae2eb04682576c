/*
 * Hosts SelectCityFragment for one level of the place list. newIntent packs the parent id and the
 * title, onCreate shows the title in the bar, and newFragment passes all extras to the fragment as
 * its arguments.
 */
package com.valbetro.ui.plugin.selcetCity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valbetro.base.BaseBackTitleFragmentActivity;

/**
 * 选择省份、城市
 */
public class SelectCityActivity extends BaseBackTitleFragmentActivity {

    /**
     * @param parentId 上级编号，SelectCityFragment 从参数 "parentId" 读取
     * @param title    标题
     */
    public static Intent newIntent(Context context, String parentId, String title) {
        Intent intent = new Intent(context, SelectCityActivity.class);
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
        // Every new fragment gets the full extras bundle, so "parentId" alone decides which
        // entries it lists.
        SelectCityFragment fragment = new SelectCityFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
