/*
 * Lists hospitals for the id passed in by the hosting activity and returns the chosen one. The
 * list view is found when the view is created. After the activity is created, the adapter and tap
 * listener are attached and the hospital query runs. Its handler swaps the adapter contents on
 * success and shows a toast on a parse or network failure. mHandler tracks the one live request so
 * it can be cancelled by the next request or by onDestroyView. The result reuses the keys
 * "regionId" and "regionName" for the hospital's id and name, so callers read the same keys as for
 * regions.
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
import com.valbetro.adapter.ChooseHospitalAdapter;
import com.valbetro.base.BaseFragment;
import com.valbetro.model.ChooseHopital;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.util.ResponseUtil;

import java.util.List;

public class ChooseHospitalFragment extends BaseFragment {

	private ListView mListview;
	/**
	 * Set in onPreExecute and cleared in onFinish, so it is non-null only while a request is
	 * running.
	 */
	private AsyncHttpResponseHandler mHandler;
	private ChooseHospitalAdapter mAdapter;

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
		mAdapter = new ChooseHospitalAdapter(getActivity());
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChooseHopital item = mAdapter.getItem(position);
				Intent intent = new Intent();
				// The hospital id and hospital name are sent under the region keys, matching what
				// the other choosers return.
				intent.putExtra("regionId", item.getId());
				intent.putExtra("regionName", item.getYyHospital());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// The hospital query is keyed by the "regionId" argument supplied through
		// ChooseHospitalActivity.newIntent.
		String regionId = getArguments().getString("regionId");
		getInformation(regionId);
	}

	private void getInformation(String hospitalId) {
		APIClient.queryHospital(hospitalId, new AsyncHttpResponseHandler() {
			@Override
			protected void onPreExecute() {
				// Any prior request is cancelled first, so two responses cannot both write into
				// the adapter.
				HttpHanderUtil.cancel(mHandler);
				mHandler = this;
				showActivityLoadingView();
			}

			@Override
			public void onSuccess(String content) {
				List<ChooseHopital> data;
				// On a malformed body or a failed ResponseUtil.checkResponse, the method returns
				// after the toast and keeps the old rows.
				try {
					data = new Gson().fromJson(content, new TypeToken<List<ChooseHopital>>() {}.getType());
					ResponseUtil.checkResponse(data, content);
				} catch (Exception e) {
					showShortToast(R.string.data_format_error);
					return;
				}
				// The old rows are dropped before the new ones go in, so the list shows exactly
				// the latest response.
				mAdapter.clearData();
				mAdapter.addAllDataAndNotify(data);
			}

			@Override
			public void onFinish() {
				// Resetting mHandler here leaves onDestroyView nothing to cancel once the request
				// is over.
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
		// Cancellation happens before the superclass destroys the view.
		HttpHanderUtil.cancel(mHandler);
		super.onDestroyView();
	}

}
