/*
 * Shows one level of regions from the server and returns the tapped one to the caller.
 * onActivityCreated reads the parent id, attaches the adapter and triggers a refresh. The refresh
 * callback calls loadData, whose response handler refills the adapter. mHttpHandler holds the
 * request in flight, so a newer load or a destroyed view cancels it.
 */
package com.valbetro.ui.plugin.selcetCity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.R;
import com.valbetro.base.BasePullRefreshListViewFragment;
import com.valbetro.model.Region;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.util.LogUtil;
import com.ixdavan.lib.util.ResponseUtil;

import java.lang.reflect.Type;
import java.util.List;

public class SelectCityFragment extends BasePullRefreshListViewFragment {

    /**
     * Parent region id sent with the query; "1" when the arguments carry none.
     */
    private String mParentId;

    private SelectCityAdapter mAdapter;

    /**
     * Handler of the running request, or null; set in onPreExecute and cleared in onFinish.
     */
    private AsyncHttpResponseHandler mHttpHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mParentId = getArguments().getString("parentId");
        if (mParentId == null) {
            mParentId = "1";
        }

        mAdapter = new SelectCityAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setCanRefresh(true);
        mListView.triggerRefresh(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because the list reports positions one ahead of the adapter data:
                // position 1 reads index 0. The id and name go back under "parentId" and
                // "parentName".
                Region item = mAdapter.getData().get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("parentId", item.getRegionId());
                intent.putExtra("parentName", item.getRegionName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from a launched activity ends this screen with OK and no extras; other
        // result codes are ignored.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onListViewRefresh() {
        loadData(mParentId);
    }


    private void loadData(String parentid) {
        APIClient.queryArea(parentid, new AsyncHttpResponseHandler() {

            @Override
            protected void onPreExecute() {
                // Cancels the previous handler before storing this one, so a newer refresh
                // supersedes an older request still in flight.
                HttpHanderUtil.cancel(mHttpHandler);
                mHttpHandler = this;
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the refresh indicator stops in both cases.
                mHttpHandler = null;
                mListView.onRefreshComplete(null);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                LogUtil.d(content);
                BaseResponse<List<Region>> response;
                try {
                    Gson gson = new Gson();
                    Type jsonType = new TypeToken<BaseResponse<List<Region>>>() {
                    }.getType();
                    // A malformed body, or a response rejected by checkResponse, lands in the
                    // catch. The catch shows a format error and leaves the current rows untouched.
                    response = gson.fromJson(content, jsonType);
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    LogUtil.w(e);
                    return;
                }
                // Only a successful response replaces the rows; otherwise the server's message is
                // shown and the old list stays.
                if (response.isSuccess()) {
                    mAdapter.clearData();
                    mAdapter.addAllData(response.getData());
                } else {
                    showShortToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                LogUtil.d(content);
                showShortToast(R.string.load_server_failure);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HttpHanderUtil.cancel(mHttpHandler);
    }
}
