/*
 * Lists departments and returns the tapped one. The list is found in onCreateView.
 * onActivityCreated attaches the adapter and tap listener, then requests departments. Unlike the
 * sibling choosers, this one parses the response as a BaseResponse wrapper and takes its data
 * list. mHandler tracks the one request in flight so the next request or onDestroyView can cancel
 * it. The chosen department's id and name go back under "regionId" and "regionName" with
 * RESULT_OK.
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
import com.valbetro.Http.BaseResponse;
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

public class ChooseRoomFragment extends BaseFragment {

	private ListView mListview;
	private AsyncHttpResponseHandler mHandler;
	/**
	 * This is the same adapter type that ChooseReRoomFragment uses for ChooseRoom items.
	 */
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
				intent.putExtra("regionId", item.getId());
				intent.putExtra("regionName", item.getYyDesk());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// The argument is read and passed to getInformation, but the request below sends a fixed
		// id instead.
		String regionId = getArguments().getString("regionId");
		getInformation(regionId);
	}

	private void getInformation(String regionId) {
		// The query sends the fixed id "0"; the regionId parameter does not reach APIClient.
		APIClient.viewDesk("0", new AsyncHttpResponseHandler() {
			@Override
			protected void onPreExecute() {
				// Any earlier request is cancelled so a single response fills the list.
				HttpHanderUtil.cancel(mHandler);
				mHandler = this;
				showActivityLoadingView();
			}

			@Override
			public void onSuccess(String content) {
				List<ChooseRoom> data;
				try {
					// The JSON is read as an object whose data field holds the list. A parse
					// error, or an exception from getData or ResponseUtil.checkResponse, ends in
					// the catch below.
					data = new Gson().<BaseResponse<List<ChooseRoom>>>fromJson(content, new TypeToken<BaseResponse<List<ChooseRoom>>>() {}.getType()).getData();
					ResponseUtil.checkResponse(data, content);
				} catch (Exception e) {
					showShortToast(R.string.data_format_error);
					return;
				}
				// Replacing the adapter contents keeps a reload from stacking rows.
				mAdapter.clearData();
				mAdapter.addAllDataAndNotify(data);
			}

			@Override
			public void onFinish() {
				// Clearing here means onDestroyView will not cancel a request that has already
				// ended.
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
		// Any live request is cancelled before the view is destroyed.
		HttpHanderUtil.cancel(mHandler);
		super.onDestroyView();
	}

}
