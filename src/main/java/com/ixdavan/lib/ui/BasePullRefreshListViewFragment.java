/*
 * A list fragment base that gives BaseFragment the pull-refresh list layout. Once the activity
 * exists, it finds the list and registers itself as that list's item-click and refresh listener,
 * so subclasses only override the empty hooks below.
 */
package com.ixdavan.lib.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixdavan.lib.R;
import com.ixdavan.lib.ui.widget.PullRefreshListView;

/**
 * 带有下拉刷新的ListViewFragment
 */
public class BasePullRefreshListViewFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullRefreshListView.PullRefreshListener {

	protected PullRefreshListView mListView;

	@Override
	protected int getContentView() {

		return R.layout.fragment_pull_refresh_list_view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// The layout must give android.R.id.list to a PullRefreshListView, or the cast or the
		// listener calls fail.
		mListView = (PullRefreshListView) getView().findViewById(android.R.id.list);

		mListView.setOnItemClickListener(this);
		mListView.setPullRefreshListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * 下拉刷新
	 */
	public void onListViewRefresh() {

	}

	/**
	 * 加载更多
	 */
	public void onListViewLoadMore() {

	}

}
