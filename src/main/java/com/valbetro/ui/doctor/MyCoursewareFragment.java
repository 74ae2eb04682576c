/*
 * Shows the logged-in user's coursewares in a pull-to-refresh list, fetched from the server one
 * page at a time, and opens a detail screen when a row is tapped. onCreateView finds the list, and
 * onActivityCreated wires the adapter and listeners and then fires the first refresh. Every
 * refresh or load-more goes through loadCoursewareData. The callbacks share two fields: mPage
 * holds the last page that loaded successfully, and mHandler holds the request in flight, which a
 * newer request or onDestroyView cancels.
 */
package com.valbetro.ui.doctor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.R;
import com.valbetro.adapter.CoursewareAdapter;
import com.valbetro.base.BaseFragment;
import com.valbetro.model.Courseware;
import com.valbetro.ui.main.CoursewareInfoActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.ui.widget.PullRefreshListView;
import com.ixdavan.lib.util.ResponseUtil;

import java.util.List;

public class MyCoursewareFragment extends BaseFragment {

	private PullRefreshListView mListView;
	private CoursewareAdapter mAdapter;
	private AsyncHttpResponseHandler mHandler;
	/**
	 * Last page number that loaded successfully. It is not changed when a request fails, so
	 * load-more then retries the same next page.
	 */
	private int mPage;

	@Override
	protected int getContentView() {
		return R.layout.fragment_my_courseware;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mListView = (PullRefreshListView) view.findViewById(R.id.list_view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new CoursewareAdapter(getActivity(), true);
		mListView.setAdapter(mAdapter);
		mListView.setCanRefresh(true);
		mListView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
			@Override
			public void onListViewRefresh() {
				loadCoursewareData(1);
			}

			@Override
			public void onListViewLoadMore() {
				// Requests the page after the last successful one; with mPage at 2 this asks for
				// page 3.
				loadCoursewareData(mPage + 1);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one from the list position before reading the adapter, so list
				// position 1 reads adapter item 0.
				Courseware item = mAdapter.getItem(position - 1);
				startActivity(CoursewareInfoActivity.newIntent(getActivity(), item));
			}
		});
		// The first load starts only after the adapter and refresh listener are in place, so its
		// results have an adapter to land in.
		mListView.triggerRefresh(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadCoursewareData(final int page) {

		// With no login no request is sent, but both loading indicators are still closed so the
		// list does not stay stuck loading; existing rows are kept.
		if (!Constants.hasLogin()) {// 未登录，直接返回
			mListView.onLoadMoreComplete();
			mListView.onRefreshComplete(null);
		} else {
			String userId = Constants.getUserInfo().getUserId();
			APIClient.getPersonCenter(userId, page, Constants.LOAD_COUNT, new AsyncHttpResponseHandler() {
				@Override
				protected void onPreExecute() {
					// Cancels any earlier request and records this one, so only the latest refresh
					// or load-more can fill the adapter.
					HttpHanderUtil.cancel(mHandler);
					mHandler = this;
				}

				@Override
				public void onFinish() {
					mHandler = null;
					// Both indicators are closed however the request ends, because one method
					// serves both refresh and load-more.
					mListView.onLoadMoreComplete();
					mListView.onRefreshComplete(null);
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					BaseResponse<List<Courseware>> response;
					try {
						response = new Gson().fromJson(content, new TypeToken<BaseResponse<List<Courseware>>>() {}.getType());
						ResponseUtil.checkResponse(response, content);// 可能抛出异常
					} catch (Exception e) {
						showShortToast(R.string.data_format_error);
						return;
					}
					if (response.isSuccess()) {
						mPage = page;
						// Page 1 replaces the rows and later pages append. Load-more stays on only
						// after a full page: if LOAD_COUNT were 10, a page of 10 items keeps it
						// on, while 7 items or null data switch it off.
						if (page == 1) {
							mAdapter.clearData();
						}
						boolean isMore = false;
						if (response.getData() != null) {
							mAdapter.addAllData(response.getData());
							if (response.getData().size() >= Constants.LOAD_COUNT) {
								isMore = true;
							}
						}
						mListView.setCanLoadMore(isMore);
						mAdapter.notifyDataSetChanged();
					} else {
						// A rejection from the server shows the server's message, and mPage is not
						// advanced.
						showShortToast(response.getMsg());
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					showShortToast(R.string.load_server_failure);
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		// Cancels any request still running so its callbacks do not reach a list view that is
		// being torn down.
		HttpHanderUtil.cancel(mHandler);
		super.onDestroyView();
	}
}
