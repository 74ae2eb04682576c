/*
 * Lists provinces and returns the tapped one to the caller. onCreateView finds the list, and
 * onActivityCreated attaches the adapter and tap listener, then loads provinces with a fixed
 * parent id instead of reading arguments. The loader's handler refills the adapter on success and
 * shows a toast on a parse or server failure. mHandler holds the one request in flight so it can
 * be cancelled. The chosen item's id and name go back as "regionId" and "regionName" with
 * RESULT_OK, and the screen then finishes.
 */
package com.valbetro.ui.doctor.perfectInformation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valbetro.Http.APIClient;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.R;
import com.valbetro.adapter.ChooseInfoAdapter;
import com.valbetro.base.BaseFragment;
import com.valbetro.model.ChooseProvicensInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.util.ResponseUtil;

import java.util.List;

public class ChooseProvicensFragment extends BaseFragment {

	private ListView mListview;
	private AsyncHttpResponseHandler mHandler;
	/**
	 * Reused by ChooseCityFragment, since provinces and cities share the ChooseProvicensInfo
	 * model.
	 */
	private ChooseInfoAdapter mAdapter;
	private String parentId;

	@Override
	protected int getContentView() {
		return R.layout.fragment_choose_provicens;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mListview = (ListView) view.findViewById(R.id.list_view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new ChooseInfoAdapter(getActivity());
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem is given the tapped row's position in the adapter.
				ChooseProvicensInfo item = mAdapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("regionId", item.getRegionId());
				intent.putExtra("regionName", item.getRegionName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// The fixed parent id "1" is used because the hosting activity supplies no arguments to
		// read.
		getInformation("1");
	}

	private void getInformation(String parentId) {
		APIClient.queryAreaProvicens(parentId, new AsyncHttpResponseHandler() {
			@Override
			protected void onPreExecute() {
				// Any earlier query is cancelled so only the newest one updates the adapter.
				HttpHanderUtil.cancel(mHandler);
				mHandler = this;
				showActivityLoadingView();
			}

			@Override
			public void onSuccess(String content) {
				List<ChooseProvicensInfo> data;
				// A Gson failure or an exception from ResponseUtil.checkResponse ends here with a
				// format toast, and the list is left untouched.
				try {
					data = new Gson().fromJson(content, new TypeToken<List<ChooseProvicensInfo>>() {}.getType());
					ResponseUtil.checkResponse(data,content);
				} catch (Exception e) {
					showShortToast(R.string.data_format_error);
					return;
				}
				// The adapter is cleared and then refilled, so a reload replaces rather than
				// appends.
				mAdapter.clearData();
				mAdapter.addAllDataAndNotify(data);
			}

			@Override
			public void onFinish() {
				// With the slot cleared, onDestroyView has nothing to cancel after a finished
				// request.
				mHandler = null;
				hideActivityLoadingView();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				showShortToast(R.string.load_server_failure);
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Any live request is cancelled before the view goes away.
		HttpHanderUtil.cancel(mHandler);
		super.onDestroyView();
	}

}
