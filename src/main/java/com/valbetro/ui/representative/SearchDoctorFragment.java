/*
 * Lets the user search doctors by keyword into a pull-to-refresh list, open a doctor's detail
 * screen, or add a doctor straight from a row. The keyword is captured only when the keyboard's
 * search action fires. Refresh then reloads page 1 and load-more asks for mPage + 1, where mPage
 * advances only after a successful response. Both the add request and the detail screen's result
 * write a new user pid into the UserInfo shown in the list, then redraw it. mHandler and
 * mAddHandler hold the request in flight so that a newer one can be cancelled against it and
 * onDestroyView can cancel both.
 */
package com.valbetro.ui.representative;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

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
import com.ixdavan.lib.util.ListUtil;
import com.ixdavan.lib.util.ResponseUtil;

import java.util.List;

public class SearchDoctorFragment extends BaseFragment {
    private PullRefreshListView mListView;
    private EditText mSearch;
    private AddRepressentativeAdapter mAdapter;
    /**
     * Last page that loaded successfully, so load-more asks for the page after it.
     */
    private int mPage;
    private AsyncHttpResponseHandler mHandler;
    /**
     * Set only by the keyboard search action, so refresh and load-more reuse the last submitted
     * keyword even if the box text was edited since.
     */
    private String mSearchKey;
    private AsyncHttpResponseHandler mAddHandler;

    /**
     * Row opened in the detail screen, kept so its result can be written back into the same object
     * the adapter shows.
     */
    private UserInfo mUserTmp;

    @Override
    protected int getContentView() {
        return R.layout.fragment_search_repressentative;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView = (PullRefreshListView) view.findViewById(R.id.list_view);
        mSearch = (EditText) view.findViewById(R.id.et_search);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The add button's view must carry its UserInfo as the tag, since this listener reads the
        // doctor from there.
        mAdapter = new AddRepressentativeAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo user = (UserInfo) v.getTag();
                addDoctor(user);
            }
        });
        mListView.setCanRefresh(true);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
            @Override
            public void onListViewRefresh() {
                search(1);
            }

            @Override
            public void onListViewLoadMore() {
                search(mPage + 1);
            }
        });
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every action is consumed by returning true, but only the search action reads the
                // box and starts a search from page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchKey = mSearch.getText().toString().trim();
                    search(1);
                    return true;
                }
                return true;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one, so list position 1 maps to adapter item 0 and list position 0 is
                // not read as an adapter row.
                UserInfo user = mAdapter.getItem(position - 1);
                mUserTmp = user;
                // Request code 1 is the case that onActivityResult matches.
                startActivityForResult(DoctorInfoActivity.newIntent(getActivity(), user), 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1 copies the returned pid; mUserTmp is cleared afterwards
        // on every return so a stale row is never updated later.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (mUserTmp != null) {
                        // Only the pid is copied from the returned "obj" extra, so the rest of the
                        // row keeps its own data.
                        UserInfo user = (UserInfo) data.getSerializableExtra("obj");
                        mUserTmp.setUserPid(user.getUserPid());
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
        mUserTmp = null;
    }

    /**
     * With an empty key this shows a toast, sends no request and stops both spinners.
     */
    private void search(final int page) {
        if (TextUtils.isEmpty(mSearchKey)) {
            showShortToast("请输入搜索内容");
            mListView.onRefreshComplete(null);
            mListView.onLoadMoreComplete();
        } else {
            String uid = Constants.getUserInfo().getUserId();
            APIClient.searchDoctor(mSearchKey, uid, page, Constants.LOAD_COUNT, new AsyncHttpResponseHandler() {
                @Override
                protected void onPreExecute() {
                    // The previous search handler is passed to HttpHanderUtil.cancel before this
                    // one takes its place, so a refresh started during a load-more is the one that
                    // fills the list.
                    HttpHanderUtil.cancel(mHandler);
                    mHandler = this;
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, so both spinners stop whatever the outcome.
                    mHandler = null;
                    mListView.onRefreshComplete(null);
                    mListView.onLoadMoreComplete();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    BaseResponse<List<UserInfo>> response = null;
                    try {
                        response = new Gson().fromJson(content, new TypeToken<BaseResponse<List<UserInfo>>>() {
                        }.getType());
                        // Parsing and the check share one try, so any exception ends with the
                        // format-error toast, and past this point response is non-null.
                        ResponseUtil.checkResponse(response, content);
                    } catch (Exception e) {
                        showShortToast(R.string.data_format_error);
                        return;
                    }
                    if (response.isSuccess()) {
                        // mPage moves only here: with mPage at 2, a failed load-more for page 3
                        // leaves it at 2, so the next load-more asks for 3 again.
                        mPage = page;
                        if (page == 1) {
                            mAdapter.clearData();
                        }
                        boolean isMore = false;
                        if (response.getData() != null) {
                            mAdapter.addAllData(response.getData());
                            // A page holding at least LOAD_COUNT items keeps load-more on, and one
                            // fewer turns it off; null data leaves isMore false.
                            isMore = response.getData().size() >= Constants.LOAD_COUNT;
                            // The no-results toast appears only for page 1, so an empty later page
                            // just ends load-more.
                            if (page == 1 && ListUtil.isEmpty(response.getData())) {
                                showShortToast("无搜索结果");
                            }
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
    }

    /**
     * userInfo is the adapter's own object, so setting its pid in the callback changes the row
     * once the list is redrawn.
     */
    private void addDoctor(final UserInfo userInfo) {
        String uid = Constants.getUserInfo().getUserId();
        String doctorId = userInfo.getUserId();
        APIClient.addDoctor(uid, doctorId, new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                HttpHanderUtil.cancel(mAddHandler);
                mAddHandler = this;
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
                    response = new Gson().fromJson(content, new TypeToken<BaseResponse<UserInfo>>() {
                    }.getType());
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }
                // Success also needs a non-null data object, because the pid is read from it;
                // otherwise the server message is toasted.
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
        // Both requests are cancelled before the view goes away, so no callback touches mListView
        // or mAdapter afterwards.
        HttpHanderUtil.cancel(mHandler, mAddHandler);
        super.onDestroyView();
    }
}
