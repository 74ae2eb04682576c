/*
 * Loads a list of data-dictionary entries from the server for a fixed parent id and lets the user
 * pick one, then returns the picked entry's id and value to the caller. onActivityCreated wires up
 * the adapter and asks for an immediate refresh. Each refresh calls onListViewRefresh, which runs
 * loadData, and the response handler fills the adapter and ends the refresh. mHttpHandler tracks
 * the request in flight, so a new request cancels the earlier one and onDestroyView cancels
 * whatever is still running.
 */
package com.valbetro.ui.plugin.title;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.R;
import com.valbetro.base.BasePullRefreshListViewFragment;
import com.valbetro.model.CicDatadictionary;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.util.LogUtil;
import com.ixdavan.lib.util.ResponseUtil;

import java.util.List;

/**
 * 选择职称
 * 
 * 
 */
public class SelectTitleFragment extends BasePullRefreshListViewFragment {

    /**
     * Parent id sent with every load; it is set once in onActivityCreated and reused on each
     * refresh.
     */
    private String mParentId;
    private SelectTitleAdapter mAdapter;
    private AsyncHttpResponseHandler mHttpHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mParentId = "736";
        mAdapter = new SelectTitleAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setCanRefresh(true);
        // Requests a refresh right away, so the list loads without waiting for the user to pull.
        mListView.triggerRefresh(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are offset by one from the adapter data: a click at position 1
                // reads item 0.
                CicDatadictionary item = mAdapter.getData().get(position - 1);
                Intent intent = new Intent();
                // The caller receives the chosen entry as the extras parentId and parentName,
                // together with RESULT_OK.
                intent.putExtra("parentId", item.getDictId());
                intent.putExtra("parentName", item.getDictValue());
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
        APIClient.appViewUserPost(parentid, new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // Cancels any earlier request that is still tracked before this one takes its
                // place, so only the latest response fills the list.
                HttpHanderUtil.cancel(mHttpHandler);
                mHttpHandler = this;
            }

            @Override
            public void onFinish() {
                // The reference is cleared and the refresh completed here, so the refresh
                // indicator stops after both success and failure.
                mHttpHandler = null;
                mListView.onRefreshComplete(null);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                LogUtil.d(content);
                BaseResponse<List<CicDatadictionary>> response;
                try {
                    response =
                        new Gson().fromJson(content,
                            new TypeToken<BaseResponse<List<CicDatadictionary>>>() {}.getType());
                    // A parse error and a failed check both end in the data-format toast and leave
                    // the current list untouched.
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    LogUtil.w(e);
                    return;
                }
                if (response.isSuccess()) {
                    // A successful load replaces the whole list instead of appending to it.
                    mAdapter.clearData();
                    mAdapter.addAllData(response.getData());
                } else {
                    showShortToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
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
