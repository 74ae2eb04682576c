/*
 * Lists the user's reports in a pull-to-refresh list paged from the server. Tapping a report leads
 * to login, a credit application form or the report web page, depending on the user's state.
 * onActivityCreated sets up the adapter and listeners and then triggers a refresh, and
 * loadReportData fetches one page per call. mPage records the last page that loaded, and mHandler
 * holds the request in flight, which a newer request or onDestroyView cancels.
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
import com.valbetro.adapter.ReportAdapter;
import com.valbetro.base.BaseFragment;
import com.valbetro.model.Report;
import com.valbetro.ui.login.LoginActivity;
import com.valbetro.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.ui.widget.PullRefreshListView;
import com.ixdavan.lib.util.ResponseUtil;

import java.util.List;

public class MyReportFragment extends BaseFragment {

	private PullRefreshListView mListView;
	private ReportAdapter mAdapter;
	private AsyncHttpResponseHandler mHandler;
	/**
	 * Last page that loaded successfully. Load-more asks for mPage + 1, so after a failure it
	 * retries the same page.
	 */
	private int mPage;

	@Override
	protected int getContentView() {
		return R.layout.fragment_my_report;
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
		mAdapter = new ReportAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setCanRefresh(true);
		mListView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
			@Override
			public void onListViewRefresh() {
				loadReportData(1);
			}

			@Override
			public void onListViewLoadMore() {
				loadReportData(mPage + 1);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List position 1 maps to adapter item 0. The item is read before the login check,
				// though only the two later branches use its id.
				Report item = mAdapter.getItem(position -1);
				// The checks run in order. With no login, the login screen opens. If logged in but
				// Util.checkApplyData returns false, the application form opens for this report's
				// id. Otherwise the report page URL, built from the user id and report id, opens
				// in a web view titled "个人报告".
				if (!Constants.hasLogin()) {// 未登录去登录
					startActivity(LoginActivity.newIntent(getActivity()));
				}	else if (!Util.checkApplyData()) {// 如果没有数据需完善，则跳转
					startActivity(ApplyForCreditActivity.newIntent(getActivity(),item.getId()));
				} else {
					startActivity(WebActivity.newIntent(getActivity(), false, "个人报告",
							APIClient.getUserReportPage(Constants.getUserInfo().getUserId(),item.getId())));
				}
			}
		});
		// The first load runs once the adapter and refresh listener exist.
		mListView.triggerRefresh(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadReportData(final int page) {

		// Without login, only the loading indicators are closed; no request is sent and the
		// current rows stay.
		if (!Constants.hasLogin()) {// 未登录，直接返回
			mListView.onLoadMoreComplete();
			mListView.onRefreshComplete(null);
		} else {
			String userId = Constants.getUserInfo().getUserId();
			APIClient.getUserReport(userId, page, Constants.LOAD_COUNT, new AsyncHttpResponseHandler() {
				@Override
				protected void onPreExecute() {
					// Only one report request is live at a time: the previous one is cancelled,
					// and this handler stays in mHandler until onFinish clears it.
					HttpHanderUtil.cancel(mHandler);
					mHandler = this;
				}

				@Override
				public void onFinish() {
					// Both indicators are closed however the request ends, because one method
					// serves both refresh and load-more.
					mHandler = null;
					mListView.onLoadMoreComplete();
					mListView.onRefreshComplete(null);
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					BaseResponse<List<Report>> response;
					try {
						response = new Gson().fromJson(content, new TypeToken<BaseResponse<List<Report>>>() {}.getType());
						ResponseUtil.checkResponse(response, content);// 可能抛出异常
					} catch (Exception e) {
						showShortToast(R.string.data_format_error);
						return;
					}
					if (response.isSuccess()) {
						mPage = page;
						// Page 1 clears the old rows first, and later pages append. Load-more
						// stays on only after a full page: with LOAD_COUNT at 20, a page of 20
						// items keeps it on, while 12 items or null data switch it off.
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
		// Cancels the pending request before the view goes away so its callbacks do not reach a
		// destroyed list.
		HttpHanderUtil.cancel(mHandler);
		super.onDestroyView();
	}
}
