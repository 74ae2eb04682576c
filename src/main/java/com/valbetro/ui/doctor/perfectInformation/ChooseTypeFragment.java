/*
 * Shows a list of course types fetched from the server and returns the tapped one to the caller as
 * an activity result. onCreateView finds the list view, and onActivityCreated then attaches the
 * adapter and click listener and starts the request, so the list must exist before the request
 * fills it. The response handler keeps itself in mHandler while running, which lets a newer
 * request or onDestroyView cancel it.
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
import com.valbetro.adapter.ChooseTypeAdapter;
import com.valbetro.base.BaseFragment;
import com.valbetro.model.ChooseType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.util.ResponseUtil;

import java.util.List;

public class ChooseTypeFragment extends BaseFragment{

    /**
     * The request in flight, set in onPreExecute and cleared in onFinish; null when nothing is
     * loading.
     */
    private AsyncHttpResponseHandler mHandler;
    private ListView mListview;
    private ChooseTypeAdapter mAdapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_choose_provicens;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListview = (ListView) view.findViewById(R.id.list_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new ChooseTypeAdapter(getActivity());
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChooseType item = mAdapter.getItem(position);
                final Intent data = new Intent();
                // The item's dictId and dictValue are returned under the keys regionId and
                // regionName, so the caller must read those keys.
                data.putExtra("regionId",item.getDictId());
                data.putExtra("regionName",item.getDictValue());
                setResult(RESULT_OK,data);
                ChooseTypeFragment.this.finish();
            }
        });
        getInformation();
    }

    private void getInformation(){
        APIClient.viewListPageCourseType(new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // Cancels any earlier load before registering this one, so at most one list
                // request is tracked at a time.
                HttpHanderUtil.cancel(mHandler);
                mHandler = this;
                //开启加载框
                showActivityLoadingView();
            }

            @Override
            public void onSuccess(String content) {
                List<ChooseType> reply;
                try {
                    reply = new Gson().fromJson(content, new TypeToken<List<ChooseType>>() {
                    }.getType());
                    ResponseUtil.checkResponse(reply, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }

                // Clearing first means a repeated load replaces the list instead of appending
                // duplicates.
                mAdapter.clearData();
                mAdapter.addAllDataAndNotify(reply);
            }

            @Override
            public void onFinish() {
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
        HttpHanderUtil.cancel(mHandler);
        super.onDestroyView();
    }
}
