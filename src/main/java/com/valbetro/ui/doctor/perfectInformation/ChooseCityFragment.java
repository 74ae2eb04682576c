/*
 * Lists the cities under one region and returns the tapped city to the caller. onCreateView finds
 * the list. onActivityCreated then attaches the adapter and the click listener and starts one
 * request with the "regionId" argument. The response handler refills the adapter. The handler of
 * the request in flight is kept in mHandler, so that a newer request or the view's teardown can
 * cancel it. A tap sends back the item's id and name under "regionId" and "regionName" with
 * RESULT_OK, then closes the screen.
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

public class ChooseCityFragment extends BaseFragment {

	private ListView mListview;
	/**
	 * Handler of the request in flight, or null once onFinish has run; shared by the callbacks and
	 * onDestroyView.
	 */
	private AsyncHttpResponseHandler mHandler;
	private ChooseInfoAdapter mAdapter;

	@Override
	protected int getContentView() {
		return R.layout.fragment_choose_provicens;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The list is looked up here because onActivityCreated, which runs after this, needs it
		// already set.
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
				ChooseProvicensInfo item = mAdapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("regionId", item.getRegionId());
				intent.putExtra("regionName", item.getRegionName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Needs the arguments the hosting activity copies in; the adapter already exists, so a
		// response has somewhere to go.
		String regionId = getArguments().getString("regionId");
		getInformation(regionId);
	}

	private void getInformation(String regionId) {
		APIClient.queryAreaCity(regionId, new AsyncHttpResponseHandler() {
			@Override
			protected void onPreExecute() {
				// Any earlier request is cancelled before this handler takes the slot, so only one
				// query fills the list.
				HttpHanderUtil.cancel(mHandler);
				mHandler = this;
				showActivityLoadingView();
			}

			@Override
			public void onSuccess(String content) {
				List<ChooseProvicensInfo> data;
				// A parse error, or an exception thrown by ResponseUtil.checkResponse, shows a
				// format toast and leaves the current list as it was.
				try {
					data = new Gson().fromJson(content, new TypeToken<List<ChooseProvicensInfo>>() {}.getType());
					ResponseUtil.checkResponse(data,content);
				} catch (Exception e) {
					showShortToast(R.string.data_format_error);
					return;
				}
				// Clearing before adding means a repeated load replaces the rows instead of
				// duplicating them.
				mAdapter.clearData();
				mAdapter.addAllDataAndNotify(data);
			}

			@Override
			public void onFinish() {
				// Clearing the slot here stops onDestroyView from cancelling a request that has
				// already ended.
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
		// Any pending request is cancelled before the view is torn down.
		HttpHanderUtil.cancel(mHandler);
		super.onDestroyView();
	}

}
