/*
 * Lists one representative's doctor applications with pull-to-refresh and paging. loadData reads
 * the representative id from the fragment arguments under "uid" on every call, so the arguments
 * must be set before the first refresh. Refresh asks loadData for page 1, which clears the list,
 * and load-more asks for mPage + 1, which appends. Only one list request runs at a time: each new
 * one cancels the handler kept in mHandler, and onDestroyView cancels whatever is still running.
 */
package com.valbetro.ui.projectLeader;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.R;
import com.valbetro.adapter.RepresentativeDoctorApplyAdapter;
import com.valbetro.base.BaseFragment;
import com.valbetro.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.ui.widget.PullRefreshListView;
import com.ixdavan.lib.util.ResponseUtil;

import java.util.List;

/**
 * 某个代表的医生推荐申请列表
 */
public class RepresentativeDoctorApplyFragment extends BaseFragment {

    private RepresentativeDoctorApplyAdapter mAdapter;
    private PullRefreshListView mListView;
    /**
     * Handler of the list request in flight; onPreExecute sets it and onFinish clears it.
     */
    private AsyncHttpResponseHandler mHandler;
    /**
     * Last page loaded successfully; load-more asks for the page after this one.
     */
    private int mPage;

    @Override
    protected int getContentView() {
        return R.layout.fragment_representative_doctor_apply;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView = (PullRefreshListView) view.findViewById(R.id.list_view);
        mAdapter = new RepresentativeDoctorApplyAdapter(getActivity());
        // A BitmapDrawable with no bitmap draws nothing, so pressed rows show no selection
        // highlight.
        mListView.setSelector(new BitmapDrawable());
        mListView.setCanRefresh(true);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
            @Override
            public void onListViewRefresh() {
                loadData(1);
            }

            @Override
            public void onListViewLoadMore() {
                loadData(mPage + 1);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views exist by now, so the first refresh can start here.
        mListView.triggerRefresh(true);
    }

    private void loadData(final int page) {
        // Read again on every call instead of being cached in a field.
        String uid =getArguments().getString("uid");
        APIClient.getProjectLeaderDoctorForApplication(uid, page, Constants.LOAD_COUNT, new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // Cancels any earlier list request, so a late reply for an old page cannot
                // overwrite newer data.
                HttpHanderUtil.cancel(mHandler);
                mHandler = this;
            }

            @Override
            public void onFinish() {
                mHandler = null;
                // Ends both indicators, since either refresh or load-more may have started this
                // request.
                mListView.onRefreshComplete(null);
                mListView.onLoadMoreComplete();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                BaseResponse<List<UserInfo>> response;
                try {
                    response = new Gson().fromJson(content, new TypeToken<BaseResponse<List<UserInfo>>>() {
                    }.getType());
                    // A parse failure or a failed check shows the format error and leaves the list
                    // untouched.
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }
                if (response.isSuccess()) {
                    // mPage advances only on success, so a failed load-more asks for the same page
                    // again.
                    mPage = page;
                    if (page == 1) {
                        mAdapter.clearData();
                    }
                    boolean isMore = false;
                    if (response.getData() != null) {
                        mAdapter.addAllData(response.getData());
                        // A full page keeps load-more on. With a LOAD_COUNT of 10, a page of 10
                        // rows allows another page and 7 rows ends paging. A null data list also
                        // ends it.
                        if (response.getData().size() >= Constants.LOAD_COUNT)
                            isMore = true;
                    }
                    mListView.setCanLoadMore(isMore);
                    mAdapter.notifyDataSetChanged();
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
        // Cancels the list request still in flight before the view is torn down.
        HttpHanderUtil.cancel(mHandler);
        super.onDestroyView();
    }
}
