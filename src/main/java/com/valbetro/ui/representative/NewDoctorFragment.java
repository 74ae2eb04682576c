/*
 * Shows a paged, pull-to-refresh list of doctors fetched from the server for the logged-in user,
 * and lets the user add a doctor or open a doctor's details. Pull-to-refresh loads page 1 and
 * clears the adapter, load-more requests mPage + 1, and mPage advances only after a successful
 * response. A row's button triggers addDoctor, whose response copies the returned pid into the
 * tapped UserInfo. Opening details records the row in mUserTmp so onActivityResult can copy back
 * the pid returned from that screen. Both requests keep their handler in a field so onDestroyView
 * can cancel them.
 */
package com.valbetro.ui.representative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.R;
import com.valbetro.adapter.AddRepressentativeAdapter;
import com.valbetro.base.BaseFragment;
import com.valbetro.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.ui.widget.PullRefreshListView;
import com.ixdavan.lib.util.ResponseUtil;

import java.lang.reflect.Type;
import java.util.List;

public class NewDoctorFragment extends BaseFragment {
    private PullRefreshListView mListView;

    @Override
    protected int getContentView() {
        return R.layout.fragment_new_doctor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // mListView must be found here because onActivityCreated, which runs afterwards,
        // configures it.
        mListView = (PullRefreshListView) view.findViewById(R.id.list_view);
        return view;
    }


    /**
     * Created in onActivityCreated. The click listener passed in reads the row's UserInfo from the
     * clicked view's tag and sends it to addDoctor.
     */
    private AddRepressentativeAdapter mAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new AddRepressentativeAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = (UserInfo) v.getTag();
                addDoctor(userInfo);
            }
        });
        mListView.setCanRefresh(true);

        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
            @Override
            public void onListViewRefresh() {
                loadData(1);
            }

            @Override
            public void onListViewLoadMore() {
                // mPage is the last page that loaded successfully, so a failed load-more asks for
                // the same page again next time.
                loadData(mPage + 1);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the adapter index, so position 1 reads item
                // 0.
                UserInfo userInfo = mAdapter.getItem(position - 1);
                mUserTmp = userInfo;
                startActivityForResult(
                        DoctorInfoActivity.newIntent(getActivity(), userInfo),
                        1);
            }
        });
        // Starts the initial refresh once the adapter and listeners are in place.
        mListView.triggerRefresh(true);
    }

    /**
     * The row whose details screen is open. onActivityResult reads it and then clears it, whatever
     * the result was.
     */
    private UserInfo mUserTmp;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (mUserTmp != null) {
                        // The details screen returns an updated UserInfo under "obj". Only its pid
                        // is copied into the row object the adapter already holds, so the list
                        // redraws without a reload.
                        UserInfo userInfo = (UserInfo) data.getSerializableExtra("obj");
                        mUserTmp.setUserPid(userInfo.getUserPid());
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
        // Cleared for every result, including a cancelled one, so a stale row cannot receive a
        // later result.
        mUserTmp = null;
    }

    /**
     * Last page number that loaded successfully. It stays 0 until the first load succeeds.
     */
    private int mPage;

    private AsyncHttpResponseHandler mHandler;

    private void loadData(final int page) {
        String uid = Constants.getUserInfo().getUserId();
        APIClient.getNewDoctor(uid, page, Constants.LOAD_COUNT, new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // Hands any earlier list request to HttpHanderUtil.cancel before this one becomes
                // the tracked handler, so only one list request is recorded at a time.
                HttpHanderUtil.cancel(mHandler);
                mHandler = this;
            }

            @Override
            public void onFinish() {
                mHandler = null;
                // Both the refresh and load-more indicators are completed because either gesture
                // could have started this request.
                mListView.onRefreshComplete(null);
                mListView.onLoadMoreComplete();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                BaseResponse<List<UserInfo>> response = null;
                try {
                    Gson mGson = new Gson();
                    Type type = new TypeToken<BaseResponse<List<UserInfo>>>() {
                    }.getType();
                    response = mGson.fromJson(content, type);
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    // On a parse or check failure the method returns early, leaving mPage and the
                    // list untouched.
                    showShortToast(R.string.data_format_error);
                    return;
                }
                if (response.isSuccess()) {
                    // mPage moves only here, on success. Page 1 replaces the list, while later
                    // pages are appended.
                    mPage = page;
                    if (page == 1) {
                        mAdapter.clearData();
                    }
                    boolean hasMore = false;
                    if (response.getData() != null) {
                        mAdapter.addAllData(response.getData());
                        // A full page means more rows may exist. If LOAD_COUNT were 10, a page of
                        // 10 rows would enable load-more and a page of 7 would disable it; null
                        // data also leaves it disabled.
                        if (response.getData().size() >= Constants.LOAD_COUNT) {
                            hasMore = true;
                        }
                    }
                    mListView.setCanLoadMore(hasMore);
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

    /**
     * Tracks the in-flight add request separately from mHandler so list loading and adding do not
     * cancel each other.
     */
    private AsyncHttpResponseHandler mAddHandler;

    private void addDoctor(final UserInfo userInfo) {
        String uid = Constants.getUserInfo().getUserId();
        // userInfo is the adapter's own row object, so setting its pid on success updates the
        // visible row in place.
        APIClient.addDoctor(uid, userInfo.getUserId(), new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                HttpHanderUtil.cancel(mAddHandler);
                mAddHandler = this;
                // The loading overlay is shown here and hidden in onFinish.
                showActivityLoadingView();
            }

            @Override
            public void onFinish() {
                mAddHandler = null;
                hideActivityLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                BaseResponse<UserInfo> response = null;
                try {
                    Gson mGson = new Gson();
                    Type type = new TypeToken<BaseResponse<UserInfo>>() {
                    }.getType();
                    response = mGson.fromJson(content, type);
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }
                // Both a success flag and non-null data are required; otherwise the server's
                // message is shown.
                if (response.isSuccess() && response.getData() != null) {
                    userInfo.setUserPid(response.getData().getUserPid());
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
        // Pending list and add requests are handed to cancel before the view is torn down, so
        // their callbacks no longer target this fragment's views.
        HttpHanderUtil.cancel(mHandler, mAddHandler);
        super.onDestroyView();
    }
}
