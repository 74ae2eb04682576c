/*
 * Lists the sub-departments under the id passed by the hosting activity and returns the tapped
 * one. The list is found in onCreateView. In onActivityCreated, the adapter and tap listener are
 * attached before the viewDeskSub request is started with the "regionId" argument. On success the
 * handler replaces the adapter contents, and on failure it shows a toast. mHandler holds the live
 * request for cancellation. The result returns the department id and name under "regionId" and
 * "regionName" with RESULT_OK.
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
import com.valbetro.adapter.ChooseRoomAdapter;
import com.valbetro.base.BaseFragment;
import com.valbetro.model.ChooseRoom;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.util.ResponseUtil;

import java.util.List;

public class ChooseReRoomFragment extends BaseFragment {

	private ListView mListview;
	/**
	 * Non-null only between onPreExecute and onFinish of the current request.
	 */
	private AsyncHttpResponseHandler mHandler;
	private ChooseRoomAdapter mAdapter;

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
		mAdapter = new ChooseRoomAdapter(getActivity());
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChooseRoom item = mAdapter.getItem(position);
				Intent intent = new Intent();
				// The department's id and name are sent under the region keys, like the other
				// choosers.
				intent.putExtra("regionId", item.getId());
				intent.putExtra("regionName", item.getYyDesk());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// The value comes from ChooseReRoomActivity.newIntent through the copied extras.
		String regionId = getArguments().getString("regionId");
		getInformation(regionId);
	}

	private void getInformation(String regionId) {
		APIClient.viewDeskSub(regionId, new AsyncHttpResponseHandler() {
			@Override
			protected void onPreExecute() {
				// The prior request is cancelled so the adapter reflects only the latest query.
				HttpHanderUtil.cancel(mHandler);
				mHandler = this;
				showActivityLoadingView();
			}

			@Override
			public void onSuccess(String content) {
				List<ChooseRoom> data;
				// The body is parsed as a bare JSON array. A parse error or an exception from
				// ResponseUtil.checkResponse triggers the toast and keeps the current rows.
				try {
					data = new Gson().fromJson(content, new TypeToken<List<ChooseRoom>>() {}.getType());
					ResponseUtil.checkResponse(data, content);
				} catch (Exception e) {
					showShortToast(R.string.data_format_error);
					return;
				}
				// Clearing first keeps a reload from duplicating rows.
				mAdapter.clearData();
				mAdapter.addAllDataAndNotify(data);
			}

			@Override
			public void onFinish() {
				// Nulling here leaves onDestroyView nothing to cancel once the request has
				// completed.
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
		// Any pending request is cancelled before the superclass tears the view down.
		HttpHanderUtil.cancel(mHandler);
		super.onDestroyView();
	}

}
