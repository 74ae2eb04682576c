/*
 * Shows the signed-in user's team list with pull-to-refresh and paging, plus a summary line of
 * counts taken from each page response. onCreateView wires the list: refresh calls loadData with
 * page 1 and load-more with mPage + 1, a tap opens the member's page, and a long press offers
 * editing the remark or deleting through delUser. Results from the add and edit screens come back
 * through onActivityResult, which patches the adapter in place instead of reloading. Each network
 * call keeps its handler in a field, so a newer call cancels the older one and onDestroyView can
 * cancel all of them.
 */
package com.valbetro.ui.projectLeader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.Http.net.LoginRequest;
import com.valbetro.R;
import com.valbetro.adapter.ProjectLeaderAdapter;
import com.valbetro.base.BaseFragment;
import com.valbetro.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.ui.widget.PullRefreshListView;
import com.ixdavan.lib.util.ResponseUtil;

import java.util.List;

/**
 * 项目组
 */
public class ProjectLeaderFragment extends BaseFragment {

    private ProjectLeaderAdapter mAdapter;
    private PullRefreshListView mListView;
    /**
     * Handler of the list request in flight. onPreExecute sets it and onFinish clears it, so at
     * most one page load runs at a time.
     */
    private AsyncHttpResponseHandler mHandler;
    /**
     * Last page loaded successfully; load-more asks for the page after this one.
     */
    private int mPage;
    private TextView mInfo;
    /**
     * Handler of the delete request in flight, tracked the same way as mHandler.
     */
    private AsyncHttpResponseHandler mDelHandler;
    /**
     * Row sent to the remark editor under request code 3. onActivityResult writes the returned
     * values into this object and then clears the field.
     */
    private UserInfo mTmpInfo;
    /**
     * Adapter index of the last tapped row; request code 2 removes the row at this index.
     */
    private int mPosiTmp;

    @Override
    protected int getContentView() {
        return R.layout.fragment_project_leader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView = (PullRefreshListView) view.findViewById(R.id.list_view);
        mInfo = (TextView) view.findViewById(R.id.tv_info);
        mAdapter = new ProjectLeaderAdapter(getActivity());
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

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is one less than the list position, so a long press on list
                // position 1 reads adapter item 0.
                final UserInfo info = mAdapter.getItem(position - 1);
                // The dialog title falls back to getUserUname when the user name is empty.
                String name = TextUtils.isEmpty(info.getUserName()) ? info.getUserUname() : info.getUserName();
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(name)
                        .setItems(new String[]{"修改备注", "删除"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // The row is kept so the edit result can be written back
                                        // into it; request code 3 matches the case in
                                        // onActivityResult.
                                        mTmpInfo = info;
                                        startActivityForResult(EditRepresentativeInfoActivity.newIntent(getActivity(), mTmpInfo), 3);
                                        break;
                                    case 1:
                                        delUser(info);
                                        break;
                                }
                            }
                        }).create();
                dialog.show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same one-position offset as the long press. The index is kept in mPosiTmp for
                // request code 2.
                mPosiTmp = position - 1;
                UserInfo info = mAdapter.getItem(mPosiTmp);
                startActivity(RepresentativeInfo2Activity.newIntent(getActivity(), info.getUserId()));
            }
        });

        return view;
    }

    /**
     * Opens the add screen with request code 1. Its result puts the new member at the top of the
     * list in onActivityResult.
     */
    public void addRepresentativeAction() {
        startActivityForResult(AddRepresentativeActivity.newIntent(getActivity()), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results change the list; a cancelled screen leaves it as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        UserInfo userInfo = (UserInfo) data.getSerializableExtra("obj");
                        // Inserting at index 0 shows the new member at the top without reloading
                        // from the server.
                        mAdapter.getData().add(0, userInfo);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    mAdapter.getData().remove(mPosiTmp);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // Skips the update when no row was recorded or the screen returned no data.
                    if (mTmpInfo != null && data != null) {
                        String diqu = data.getStringExtra("diqu");
                        String yiyuan = data.getStringExtra("yiyuan");
                        // The returned "diqu" becomes the province and "yiyuan" the remark of
                        // mTmpInfo; the list is redrawn without a new request.
                        mTmpInfo.setProvince(diqu);
                        mTmpInfo.setUserRemarks(yiyuan);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
        // Cleared after every result, whatever its code or outcome, so a later result cannot edit
        // a stale row.
        mTmpInfo = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views exist by now, so the first refresh can start here. updateInfo runs alongside
        // it.
        mListView.triggerRefresh(true);
        updateInfo();
    }

    /**
     * Requests one page of team members for the signed-in user. Page 1 replaces the list, and
     * higher pages append to it.
     */
    private void loadData(final int page) {
        String uid = Constants.getUserInfo().getUserId();
        APIClient.getProjectLeaderData(uid, page, Constants.LOAD_COUNT, new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // Cancels any earlier list request before this one registers itself, so a late
                // reply for an old page cannot overwrite newer data.
                HttpHanderUtil.cancel(mHandler);
                mHandler = this;
            }

            @Override
            public void onFinish() {
                mHandler = null;
                // Ends both the refresh and the load-more indicators, since either gesture may
                // have started this request, and runs after success and failure alike.
                mListView.onRefreshComplete(null);
                mListView.onLoadMoreComplete();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                BaseResponse<List<UserInfo>> response;
                try {
                    response = new Gson().fromJson(content, new TypeToken<BaseResponse<List<UserInfo>>>() {
                    }.getType());
                    // A parse failure or a failed check both land in the catch, which shows the
                    // format error and leaves the list untouched.
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }
                if (response.isSuccess()) {
                    // mPage advances only on success, so a failed load-more asks for the same page
                    // again next time.
                    mPage = page;
                    // The summary line shows the response's count and study totals and is
                    // refreshed by every successful page.
                    mInfo.setText("设定医生:" + response.getCount() + " 已学习医生:" + response.getStudy());
                    if (page == 1) {
                        mAdapter.clearData();
                    }
                    boolean isMore = false;
                    if (response.getData() != null) {
                        mAdapter.addAllData(response.getData());
                        // A full page means more may follow. With a LOAD_COUNT of 10, a page of 10
                        // rows keeps load-more on and a page of 7 turns it off. A null data list
                        // also turns it off.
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

    private AsyncHttpResponseHandler mUpdateInfo;

    /**
     * Logs in again with the stored user name and password to refresh the cached user info.
     * Nothing is sent when no one is logged in.
     */
    private void updateInfo() {
        if (Constants.hasLogin()) {
            APIClient.login(new LoginRequest(Constants.getUserInfo().getUserUname(), Constants.getUserInfo().getUserPwd()), new AsyncHttpResponseHandler() {
                @Override
                protected void onPreExecute() {
                    // Tracked like mHandler, so only one refresh login runs at a time.
                    HttpHanderUtil.cancel(mUpdateInfo);
                    mUpdateInfo = this;
                }

                @Override
                public void onFinish() {
                    mUpdateInfo = null;
                }

                @Override
                public void onSuccess(String content) {
                    BaseResponse<UserInfo> response;
                    try {
                        response = new Gson().fromJson(content, new TypeToken<BaseResponse<UserInfo>>() {
                        }.getType());
                        ResponseUtil.checkResponse(response, content);
                    } catch (Exception e) {
                        // A bad response is dropped without a message, and so is a network failure
                        // below.
                        return;
                    }
                    // Saves only while still logged in and only when the returned id matches the
                    // cached one, so a reply that arrives after a change of account does not
                    // overwrite the new user.
                    if (response.isSuccess() && response.getData() != null && Constants.hasLogin() &&
                            Constants.getUserInfo().getUserId().equals(response.getData().getUserId())) {
                        Constants.saveUserInfo(response.getData());
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {

                }
            });
        }
    }

    /**
     * Deletes the given member on the server on behalf of the signed-in user and, on success,
     * removes that object from the adapter.
     */
    private void delUser(final UserInfo info) {
        String uid = info.getUserId();
        String myUid = Constants.getUserInfo().getUserId();
        APIClient.delRepresentative(uid, myUid, new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                HttpHanderUtil.cancel(mDelHandler);
                mDelHandler = this;
                // A loading view covers the screen from the start of the request until onFinish.
                showActivityLoadingView(R.string.deling);
            }

            @Override
            public void onFinish() {
                mDelHandler = null;
                hideActivityLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                BaseResponse response;
                try {
                    response = new Gson().fromJson(content, new TypeToken<BaseResponse>() {
                    }.getType());
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }
                if (response.isSuccess()) {
                    // Removes by object rather than by index, so rows that moved since the long
                    // press do not matter.
                    mAdapter.getData().remove(info);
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
        // Cancels any list, login or delete request still in flight before the view is torn down.
        HttpHanderUtil.cancel(mHandler, mUpdateInfo,mDelHandler);
        super.onDestroyView();
    }
}
