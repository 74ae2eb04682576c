/*
 * Lists the doctors linked to the logged-in representative, paged with pull-to-refresh, with a
 * search bar and a header row that opens NewDoctorActivity. Loading follows the same page scheme
 * as NewDoctorFragment: page 1 clears the list, later pages append, and mPage advances only on
 * success. Rows open DoctorInfoActivity with request code 1, and RepressentativeActivity's add
 * button calls addDoctorActivity with request code 2. onActivityResult then removes or prepends
 * rows locally instead of reloading. On start the screen also logs in again with the stored
 * credentials to refresh the saved UserInfo.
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
import com.valbetro.Http.net.LoginRequest;
import com.valbetro.R;
import com.valbetro.adapter.RepressentativeAdapter;
import com.valbetro.base.BaseFragment;
import com.valbetro.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.ui.widget.PullRefreshListView;
import com.ixdavan.lib.util.ResponseUtil;

import java.lang.reflect.Type;
import java.util.List;

public class RepressentativeFragment extends BaseFragment {
    private PullRefreshListView mListView;

    @Override
    protected int getContentView() {
        return R.layout.fragment_repressentative;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView = (PullRefreshListView) view.findViewById(R.id.list_view);
        return view;
    }


    private View getHeader() {
        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        return LayoutInflater.from(getActivity()).inflate(R.layout.view_add_repressentative_item, null);

    }

    private RepressentativeAdapter mAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchDoctorActivity.newIntent(getActivity()));
            }
        });
        View header = getHeader();
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(NewDoctorActivity.newIntent(getActivity()));
            }
        });
        // This header shifts the list positions, which is why onItemClick uses a larger offset.
        mListView.addHeaderView(header);


        mAdapter = new RepressentativeAdapter(getActivity());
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

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts 2, one more than NewDoctorFragment, to account for the header added
                // above, so position 2 reads adapter item 0.
                UserInfo userInfo = mAdapter.getItem(position - 2);
                // Kept so a "del" result from the details screen can remove this exact object from
                // the adapter.
                mUserTmp = userInfo;
                startActivityForResult(
                        DoctorInfoActivity.newIntent(getActivity(), userInfo),
                        1);
            }
        });
        mListView.triggerRefresh(true);
        // Runs alongside the first list load and refreshes the stored profile in the background.
        updateInfo();

    }

    /**
     * Called by RepressentativeActivity's title button. Request code 2 sends the result to the
     * prepend branch of onActivityResult.
     */
    public void addDoctorActivity() {
        startActivityForResult(AddDoctorActivity.newIntent(getActivity()), 2);

    }

    /**
     * Unlike in NewDoctorFragment, this is not cleared after a result, so it holds the last opened
     * row.
     */
    private UserInfo mUserTmp;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // DoctorInfoActivity reports a removal with a "del" flag. The row is
                        // removed by object identity from the adapter's list, and a missing or
                        // false flag leaves the list as it is.
                        boolean del = data.getBooleanExtra("del", false);
                        if (del) {
                            if (mUserTmp != null) {
                                mAdapter.getData().remove(mUserTmp);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 2:
                    if (data != null) {
                        UserInfo userInfo = (UserInfo) data.getSerializableExtra("obj");
                        // The returned doctor is placed at the top of the list without a reload.
                        mAdapter.getData().add(0, userInfo);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Last page number that loaded successfully. It stays 0 until the first load succeeds.
     */
    private int mPage;

    private AsyncHttpResponseHandler mHandler;

    private void loadData(final int page) {
        String uid = Constants.getUserInfo().getUserId();
        // Same request flow as NewDoctorFragment.loadData, but against getLeaderData.
        APIClient.getLeaderData(uid, page, Constants.LOAD_COUNT, new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // Hands any earlier list request to HttpHanderUtil.cancel before tracking this
                // one.
                HttpHanderUtil.cancel(mHandler);
                mHandler = this;
            }

            @Override
            public void onFinish() {
                mHandler = null;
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
                    showShortToast(R.string.data_format_error);
                    return;
                }
                if (response.isSuccess()) {
                    mPage = page;
                    if (page == 1) {
                        mAdapter.clearData();
                    }
                    boolean hasMore = false;
                    if (response.getData() != null) {
                        mAdapter.addAllData(response.getData());
                        // A full page enables load-more. If LOAD_COUNT were 10, a page of 10 rows
                        // would allow another request and a page of 7 would stop it.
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
     * The in-flight profile refresh, cancelled in onDestroyView together with mHandler.
     */
    private AsyncHttpResponseHandler mUpdateInfo;

    private void updateInfo() {
        // Runs only when a user is stored, and logs in again with the saved user name and password
        // to fetch fresh profile data.
        if (Constants.hasLogin()) {
            APIClient.login(new LoginRequest(Constants.getUserInfo().getUserUname(), Constants.getUserInfo().getUserPwd()), new AsyncHttpResponseHandler() {
                @Override
                protected void onPreExecute() {
                    HttpHanderUtil.cancel(mUpdateInfo);
                    mUpdateInfo = this;
                }

                @Override
                public void onFinish() {
                    mUpdateInfo = null;
                }

                @Override
                public void onSuccess(String content) {
                    BaseResponse<UserInfo> response = null;
                    try {
                        Gson mGson = new Gson();
                        Type type = new TypeToken<BaseResponse<UserInfo>>() {
                        }.getType();
                        response = mGson.fromJson(content, type);
                        ResponseUtil.checkResponse(response, content);
                    } catch (Exception e) {
                        // Parse failures are dropped silently because this refresh gives no
                        // visible feedback.
                        return;
                    }
                    if (response.isSuccess() && response.getData() != null) {
                        // Checks login again and compares user ids, since the user may have logged
                        // out or switched accounts while the request was running. Only a matching
                        // id overwrites the saved info.
                        if (Constants.hasLogin()) {
                            if (Constants.getUserInfo().getUserId().equals(response.getData().getUserId()))
                                Constants.saveUserInfo(response.getData());
                        }

                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Both pending requests are handed to cancel before the view is torn down.
        HttpHanderUtil.cancel(mHandler, mUpdateInfo);
        super.onDestroyView();
    }
}
