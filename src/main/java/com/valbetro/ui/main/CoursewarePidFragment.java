/*
 * Shows a pull-to-refresh, paged courseware list limited to the logged-in user's pid, with no
 * filter menu, avatar or search. onActivityCreated wires up the list and triggers the first
 * refresh. Refresh and load-more both call getData, whose handler clears or appends adapter rows
 * and records mPage. Tapping a row opens CoursewareInfoActivity.
 */
package com.valbetro.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.Http.net.HomeRequest;
import com.valbetro.R;
import com.valbetro.adapter.CoursewareAdapter;
import com.valbetro.model.Courseware;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.ui.BaseFragment;
import com.ixdavan.lib.ui.widget.PullRefreshListView;
import com.ixdavan.lib.util.LogUtil;
import com.ixdavan.lib.util.ResponseUtil;

import java.util.List;

/**
 * 自己所在产品的 课程
 */
public class CoursewarePidFragment extends BaseFragment {


    private PullRefreshListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView = (PullRefreshListView) view.findViewById(R.id.list_view);
        return view;
    }

    private CoursewareAdapter mAdapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_courseware;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new CoursewareAdapter(getActivity(), false);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
            @Override
            public void onListViewRefresh() {
                getData(1);
            }

            @Override
            public void onListViewLoadMore() {
                // Requests the page after the last successful one; failures leave mPage alone, so
                // a retry asks for the same page.
                getData(mPage + 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Offset by one: list position 1 is adapter item 0.
                Courseware courseware = mAdapter.getItem(position - 1);
                startActivity(CoursewareInfoActivity.newIntent(getActivity(), courseware));
            }
        });
        mListView.setCanRefresh(true);
        mListView.triggerRefresh(true);
    }


    private AsyncHttpResponseHandler mHandler;
    /**
     * Page number of the most recent successful load.
     */
    private int mPage;

    private void getData(final int page) {
        // A logged-out user and a stored pid of "0" both end up sending a null pid.
        String pidTmp = null;
        if (Constants.hasLogin()) {
            pidTmp = Constants.getUserInfo().getUserPid();
            if ("0".equals(pidTmp)) {
                pidTmp = null;
            }
        }
        final String pid = pidTmp;
        // Only the pid is set here; the user id and the filter ids are null.
        APIClient.home(new HomeRequest(page, Constants.LOAD_COUNT, pid, null, null), new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // Any earlier tracked handler goes to HttpHanderUtil.cancel and this one is
                // tracked, so only the latest request is held in mHandler.
                HttpHanderUtil.cancel(mHandler);
                mHandler = this;
            }

            @Override
            public void onFinish() {
                // Called after success or failure; both list indicators are reset, whichever
                // gesture started the load.
                mHandler = null;
                mListView.onLoadMoreComplete();
                mListView.onRefreshComplete(null);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                LogUtil.d(content);
                BaseResponse<List<Courseware>> response;
                try {
                    response = new Gson().fromJson(content, new TypeToken<BaseResponse<List<Courseware>>>() {
                    }.getType());
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }
                if (response.isSuccess()) {
                    mPage = page;
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        mAdapter.clearData();
                    }
                    boolean isMore = false;
                    if (response.getData() != null) {
                        mAdapter.addAllData(response.getData());
                        // Load-more stays on only for a full page: if LOAD_COUNT were 20, 20 rows
                        // leave it on, while 5 rows or null data turn it off.
                        isMore = response.getData().size() >= Constants.LOAD_COUNT;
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
        // Cancels the tracked request so its callbacks do not update views that are being
        // destroyed.
        HttpHanderUtil.cancel(mHandler);
        mHandler = null;
        super.onDestroyView();
    }
}
