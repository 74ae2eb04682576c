/*
 * Hospital picker with a search box. It builds its own pull-refresh list from the
 * fragment_select_hospital layout. Every refresh calls loadData, which sends the parent id with
 * the trimmed search text, so a keyboard search simply triggers a refresh. Tapping a hospital
 * returns its id and name to the caller. mHttpHandler tracks the request in flight, so a new
 * search or a destroyed view cancels the old one.
 */
package com.valbetro.ui.plugin.selectHospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.R;
import com.valbetro.base.BaseFragment;
import com.valbetro.model.CcmeYydq;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.ui.widget.PullRefreshListView;
import com.ixdavan.lib.util.LogUtil;
import com.ixdavan.lib.util.ResponseUtil;

import java.lang.reflect.Type;
import java.util.List;

public class SelectHospitalFragment extends BaseFragment {

    /**
     * Parent id sent with each search; "1" when the arguments carry none.
     */
    private String mParentId;

    private PullRefreshListView mListView;
    private SelectHospitalAdapter mAdapter;
    private EditText mEditName;
    private AsyncHttpResponseHandler mHttpHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView = (PullRefreshListView) getView().findViewById(R.id.list_view);
        mEditName = (EditText) getView().findViewById(R.id.edit_name_edit);
        mEditName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed and starts a refresh. Other
                // actions return false and keep their default behaviour.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mListView.triggerRefresh(true);
                    handled = true;
                }
                return handled;
            }
        });

        getView().findViewById(R.id.text_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text does not reload; the list stays until the next refresh or
                // search.
                mEditName.setText(null);
            }
        });

        mParentId = getArguments().getString("parentId");
        if (mParentId == null) {
            mParentId = "1";
        }

        mAdapter = new SelectHospitalAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Refresh loads page data. Load-more is left empty, so only a full refresh changes the
        // list.
        mListView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
            @Override
            public void onListViewRefresh() {
                loadData(mParentId);
            }

            @Override
            public void onListViewLoadMore() {

            }
        });
        mListView.setCanRefresh(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position minus one maps the list position to the adapter index: position 1 is
                // index 0.
                CcmeYydq item = mAdapter.getData().get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("parentId", item.getId());
                intent.putExtra("parentName", item.getYyHospital());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Runs last, after the refresh listener and adapter are set, so the first load finds both
        // in place. That load sends the current, empty-by-default search text.
        mListView.triggerRefresh(true);
    }

    private void loadData(String parentid) {
        // Read at request time, so the query always uses the box's current trimmed contents.
        String search = mEditName.getText().toString().trim();
        APIClient.appQueryHospital(parentid, search, new AsyncHttpResponseHandler() {

            @Override
            protected void onPreExecute() {
                // Cancelling the earlier handler stops a slower older search from being tracked
                // alongside the new one.
                HttpHanderUtil.cancel(mHttpHandler);
                mHttpHandler = this;
            }

            @Override
            public void onFinish() {
                // Runs after success or failure: it clears the handle and ends the refresh
                // animation.
                mHttpHandler = null;
                mListView.onRefreshComplete(null);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                LogUtil.d(content);
                BaseResponse<List<CcmeYydq>> response;
                try {
                    Gson gson = new Gson();
                    Type jsonType = new TypeToken<BaseResponse<List<CcmeYydq>>>() {
                    }.getType();
                    // Bad JSON, or a response rejected by checkResponse, shows a format error and
                    // returns, keeping the old rows.
                    response = gson.fromJson(content, jsonType);
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    LogUtil.w(e);
                    return;
                }
                // A successful response replaces all rows; otherwise the server's message is
                // shown.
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
        // Cancels any unfinished search when the view goes away.
        HttpHanderUtil.cancel(mHttpHandler);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_select_hospital;
    }
}
