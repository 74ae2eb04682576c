/*
 * Lists desks for a parent id and returns the choice. With parent id "0" the picker has two
 * levels. A tap stores the first-level item and opens a second picker; that picker's result is
 * merged with the stored pair and sent back. Other parent ids return the tapped item at once.
 * Loading matches the other pickers: refresh, then loadData, then refill the adapter, with
 * mHttpHandler tracking the request in flight.
 */
package com.valbetro.ui.plugin.selectDesk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.R;
import com.valbetro.base.BasePullRefreshListViewFragment;
import com.valbetro.model.ChooseRoom;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.util.LogUtil;
import com.ixdavan.lib.util.ResponseUtil;

import java.lang.reflect.Type;
import java.util.List;

public class SelectDeskFragment extends BasePullRefreshListViewFragment {

    /**
     * Id used for the query; "1" when absent. The value "0" selects the two-level flow.
     */
    private String mParentId;

    /**
     * First-level id and name saved on a tap, read back in onActivityResult once the second picker
     * returns.
     */
    private String parentId;

    private String parentName;

    private SelectDeskAdapter mAdapter;

    private AsyncHttpResponseHandler mHttpHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mParentId = getArguments().getString("parentId");
        if (mParentId == null) {
            mParentId = "1";
        }

        mAdapter = new SelectDeskAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setCanRefresh(true);
        mListView.triggerRefresh(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position minus one gives the adapter index, e.g. position 1 reads index 0.
                ChooseRoom item = mAdapter.getData().get(position - 1);
                // Top level: the tapped item becomes the parent of a nested picker opened with
                // request code 1. This screen stays open until that picker answers.
                if ("0".equals(mParentId)) {
                    parentId = item.getId();
                    parentName = item.getYyDesk();
                    startActivityForResult(SelectDeckActivity.newIntent(getActivity(),
                            parentId, "选择科室"), 1);
                    return;
                }

                // Single level: the tapped item is returned directly under "parentId" and
                // "parentName".
                Intent intent = new Intent();
                intent.putExtra("parentId", item.getId());
                intent.putExtra("parentName", item.getYyDesk());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Combines the saved first-level pair ("parent1Id" and "parent1Name") with the second
        // picker's "parentId" and "parentName" (as "parent2Id" and "parent2Name"). The combined
        // result goes back in one intent.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("parent1Id", parentId);
            intent.putExtra("parent1Name", parentName);
            intent.putExtra("parent2Id", data.getStringExtra("parentId"));
            intent.putExtra("parent2Name", data.getStringExtra("parentName"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public void onListViewRefresh() {
        loadData(mParentId);
    }


    private void loadData(String parentid) {
        APIClient.viewDesk(parentid, new AsyncHttpResponseHandler() {

            @Override
            protected void onPreExecute() {
                // Cancels any earlier request before registering this one as current.
                HttpHanderUtil.cancel(mHttpHandler);
                mHttpHandler = this;
            }

            @Override
            public void onFinish() {
                // Clears the handle and stops the refresh indicator after either outcome.
                mHttpHandler = null;
                mListView.onRefreshComplete(null);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                LogUtil.d(content);
                BaseResponse<List<ChooseRoom>> response;
                try {
                    Gson gson = new Gson();
                    Type jsonType = new TypeToken<BaseResponse<List<ChooseRoom>>>() {
                    }.getType();
                    // Parse or check failures show a format error and return early, so the list is
                    // not cleared.
                    response = gson.fromJson(content, jsonType);
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    LogUtil.w(e);
                    return;
                }
                // On success the rows are replaced wholesale; otherwise the server message is
                // toasted.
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
        // Cancels a pending request so its callbacks do not touch a destroyed view.
        HttpHanderUtil.cancel(mHttpHandler);
    }
}
