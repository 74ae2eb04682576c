/*
 * Reuses the library's pull-to-refresh list fragment and only gives its list this app's item
 * selector drawable.
 */
package com.valbetro.base;

import android.os.Bundle;

import com.valbetro.R;

/**
 * 自带下拉刷新的ListView的Fragment基类
 * 
 */
public class BasePullRefreshListViewFragment extends com.ixdavan.lib.ui.BasePullRefreshListViewFragment{

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated, so the selector is applied to whatever list the base
        // class has prepared.
        mListView.setSelector(R.drawable.bg_list_item);
    }
}
